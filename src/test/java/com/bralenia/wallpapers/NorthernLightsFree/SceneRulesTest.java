/*
 * Checks the scene's plain rules without Android: star twinkling, shooting-star flight, rising
 * smoke, and seed paths with their control points. Each test sets state directly and steps it with
 * fixed time steps, so every expected value can be worked out by hand. SeedPath keeps its settings
 * in static fields, so each path test calls shiftPaths first, and values such as CONVERSION_FACTOR
 * stay set for later tests.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SceneRulesTest {

	@Test
	public void starsAreSpreadOverTheFieldThenBrightenFadeAndSleep() {
		StarField field = new StarField(20);
		// With arguments 1, 0.5, 4, 2, every star must lie in x [-1, 3) and y [-0.5, 1.5), a 4 x 2
		// field centred on (1, 0.5).
		field.setDimensions(1, 0.5f, 4, 2);
		for (StarField.Star star : field.stars) {
			assertTrue(star.x >= -1 && star.x < 3 && star.y >= -0.5f && star.y < 1.5f);
		}
		StarField.Star star = field.stars[0];
		star.sleepTime = 0;
		// Alpha rises 2 per second here: 0.5 after the first quarter step, and full brightness
		// after the second, which turns destAlpha to 0.
		field.twinkle(0.25f);
		assertEquals(0.5f, star.alpha, 1e-6);
		field.twinkle(0.25f);
		assertEquals("bright, it starts to fade", 0f, star.destAlpha, 0);
		// A half step takes alpha from 1 back down to 0, where destAlpha returns to 1.
		field.twinkle(0.5f);
		assertEquals("dark, it sleeps again", 1f, star.destAlpha, 0);
		// A sleep of [1, 11) is drawn in that same step, which then takes its 0.5 off.
		assertTrue(star.sleepTime >= 0.5f && star.sleepTime < 10.5f);
	}

	@Test
	public void shootingStarFliesAlongItsAngleFadesAndFinishes() {
		ShootingStar2 star = new ShootingStar2();
		star.setStar(0, 1, -90, 0.2f, 1);
		assertFalse(star.isFinished);
		star.update(0.1f);
		assertEquals(0, star.x, 1e-6);
		// At -90 degrees the star moves straight down, x staying 0, by 0.2 * 0.1 * 9 = 0.018 each
		// step.
		assertEquals(1 - 0.2f * 0.1f * 9, star.y, 1e-6);
		assertEquals(1f, star.alpha, 0);
		for (int i = 0; i < 3; i++)
			star.update(0.1f);
		float y = star.y;
		star.update(0.1f);
		assertEquals("below half way it fades with y", y / ((1 + 0.2f) / 2), star.alpha, 1e-5);
		// Steps until y falls below destY; the star must then be finished with alpha 0.
		while (star.y >= star.destY)
			star.update(0.1f);
		assertTrue(star.isFinished);
		assertEquals(0f, star.alpha, 0);
	}

	@Test
	public void smokeRisesFadesAndStartsAgainAtTheTop() {
		Smoke smoke = new Smoke(0.5f, 0, 0.3f, 0, 0.01f);
		smoke.y = 0.15f;
		smoke.update();
		assertEquals(0.15f + smoke.vY, smoke.y, 1e-6);
		// Alpha falls linearly with height, 0.2 at y 0 and 0 at y 0.3.
		assertEquals((1 - smoke.y / 0.3f) * 0.2f, smoke.alpha, 1e-6);
		// Reaching the top at 0.3 sends it back to y 0 at its starting x of 0.5.
		smoke.y = 0.3f;
		smoke.update();
		assertEquals(0f, smoke.y, 0);
		assertEquals(0.5f, smoke.x, 0);
	}

	@Test
	public void pathsAreLaidDeeperAndHigherSeedBySeedAndDriftWithTheWind() {
		// The first two arguments give seed i a y of -35 + i * 0.5, so seed 10 sits at -30.
		SeedPath.shiftPaths(-35, 0.5f, -35, 0, 0, 80, 80, 80, 40, 40, 0.1f, 0.005f, 0);
		SeedPath path = new SeedPath();
		SeedPath.Seed[] seeds = path.seedPoints;
		assertEquals(0f, seeds[0].z, 0);
		for (int i = 1; i < SeedPath.PATH_LENGTH; i++) {
			assertTrue(seeds[i].z >= seeds[i - 1].z && seeds[i].z < 24);
			assertEquals(-35 + i * 0.5f, seeds[i].y, 1e-5);
		}
		float x = seeds[0].x;
		float z = seeds[0].z;
		// With factor 20, one shake moves seed 0's depth by 0.005 * 20 = 0.1.
		SeedPath.CONVERSION_FACTOR = 20;
		path.shake(1);
		assertEquals("seed 0 moves with the wind alone", x, seeds[0].x, 0);
		assertEquals(z + 0.005f * 20, seeds[0].z, 1e-6);
	}

	@Test
	public void controlPointsKeepToTheStartAndEndAreasAfterTheirFirstTargets() {
		SeedPath.shiftPaths(-35, 0.5f, -35, 100, 200, 10, 10, 10, 10, 40, 0.1f, 0.005f, 0);
		// A hundred updates give each control point many new targets, so any drift out of its area
		// would show.
		SeedPath path = new SeedPath();
		for (int i = 0; i < 100; i++)
			path.updateControlPoints();
		// A target lies within 5 of its area and a point moves 7.5 at a time, so it stays within 12.5.
		assertEquals(100, SeedPath.Ax, 12.5f);
		assertEquals(50, SeedPath.Bx, 12.5f);
		assertEquals(100, SeedPath.Cx, 12.5f);
		assertEquals(200, SeedPath.Dx, 12.5f);
	}
}
