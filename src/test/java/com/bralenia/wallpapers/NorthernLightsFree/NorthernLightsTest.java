/*
 * Drives the NorthernLights wallpaper service under Robolectric through WallpaperHost, checking
 * loading, animation, touch, scrolling offsets, settings, visibility, teardown and the frame-rate
 * text. Each test builds a host, which creates an engine and runs its surface and visibility
 * callbacks. It then advances the scene with frames(n), one main-looper task at a time, and reads
 * renderer and service fields directly. Preferences are written to the same shared-preferences
 * file the service reads, and most of their effects are checked only after the next frame has run.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NorthernLightsTest {

	/**
	 * Mode 0 is private mode, and the name comes from the service itself, so edits made here are
	 * the ones the service reads back.
	 */
	private static SharedPreferences prefs(NorthernLights service) {
		return service.getSharedPreferences(NorthernLights.SHARED_PREFS_NAME, 0);
	}

	@Test
	public void homeScreenLoadsTheForestThenAnimatesAuroraAndStars() {
		// A portrait 1080 x 1920 home screen: 1080 / 1920 gives the 0.5625 ratio checked below,
		// while the landscape host further down gets a star field twice as wide.
		WallpaperHost host = new WallpaperHost(false, 1080, 1920);
		NorthernLights.PlasmaRenderer renderer = host.renderer();
		assertFalse(host.service.loading);
		assertEquals(NorthernLights.THEME_FOREST, renderer.backgroundTexture.backgroundNumber);
		assertEquals(NorthernLights.MAX_PATHS, renderer.seedPath.length);
		assertEquals(0.5625f, renderer.ratio, 1e-6);
		assertEquals(2f, host.service.starField.width, 0);

		SeedPath.Seed seed = renderer.seedPath[0].seedPoints[3];
		float z = seed.z;
		StarField.Star star = host.service.starField.stars[0];
		// Zeroing sleepTime lets the first star begin brightening at once, so twenty frames are
		// enough for its alpha to rise above 0.
		star.sleepTime = 0;
		host.frames(20);
		assertNotEquals(z, seed.z, 0);
		assertTrue(star.alpha > 0);
		assertTrue(host.framePending());
		// Ends this host's frame loop so its frames do not keep running on the main looper, which
		// the landscape host below shares.
		host.engine.onSurfaceDestroyed(host.holder);

		WallpaperHost landscape = new WallpaperHost(false, 1920, 1080);
		assertTrue(landscape.service.landscapeMode);
		assertEquals(4f, landscape.service.starField.width, 0);
	}

	@Test
	public void doubleTapStartsAShootingStarThatFinishesItsFlight() {
		WallpaperHost host = new WallpaperHost(false, 1080, 1920);
		// FLAG_NOT_TOUCHABLE would keep touches from reaching the engine, so the double tap below
		// depends on this bit being clear.
		int flags = ReflectionHelpers.getField(host.engine, "mWindowFlags");
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// With random shooting stars off, 600 frames must pass without one starting, so any star
		// seen after the taps comes from the taps alone.
		prefs(host.service).edit().putBoolean("shooting_star", false).commit();
		host.frames(600);
		assertTrue("no random star while shooting_star is off", host.service.shootingStar.isFinished);

		long t = SystemClock.uptimeMillis();
		// Two down/up pairs 100 ms apart at one point make a double tap; every time is built from
		// one uptime reading, so the gaps are exact.
		host.engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		host.engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		host.engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
		host.engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
		host.frames(1);
		assertFalse(host.service.shootingStar.isFinished);

		// A flight's length is not fixed in frames, so frames run until the star finishes or 20
		// seconds of wall time pass.
		long deadline = System.currentTimeMillis() + 20000;
		while (!host.service.shootingStar.isFinished && System.currentTimeMillis() < deadline)
			host.frames(1);
		assertTrue(host.service.shootingStar.isFinished);
	}

	@Test
	public void offsetMovesEachTreeLayerByItsOwnFactor() {
		WallpaperHost host = new WallpaperHost(false, 1080, 1920);
		host.engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 540, 0);
		assertEquals(-0.5f, host.renderer().mOffset, 0);
		host.frames(1);
		// The last 2d batch is the two tree layers; a quad's first two corners are its bottom edge.
		float[] drawn = host.renderer().batcher2d.verticesBuffer;
		// In a 5-float vertex the bottom corners' x values sit at floats 0 and 5; their mean is
		// the layer centre, -0.5 * 0.5 = -0.25.
		assertEquals(-0.5f * 0.5f, (drawn[0] + drawn[5]) / 2, 1e-5);
		// The second quad starts at float 20, after 4 vertices of 5 floats; its centre is -0.5 *
		// 0.9 + 0.3 = -0.15.
		assertEquals(-0.5f * 0.9f + 0.3f, (drawn[20] + drawn[25]) / 2, 1e-5);
	}

	@Test
	public void settingsApplyOnTheNextFrameAndImageSettingsReload() {
		WallpaperHost host = new WallpaperHost(false, 1080, 1920);
		NorthernLights.PlasmaRenderer renderer = host.renderer();
		SeedPath[] paths = renderer.seedPath;
		// Density, twinkle and speed take effect after one frame without the seed paths being
		// rebuilt.
		prefs(host.service).edit().putInt("lights_density", 6).putBoolean("twinkle", false).putInt("speed", 20).commit();
		host.frames(1);
		assertEquals(8, NorthernLights.NUM_PATHS);
		assertFalse(host.service.TWINKLE_MODE);
		assertEquals("20 * 0.5 + 15, as at startup", 25f, SeedPath.CONVERSION_FACTOR, 0);
		assertSame("no reload", paths, renderer.seedPath);

		// Turning the lights on loads a second texture of height MAX_TEXTURE_SIZE, and its regions
		// must point at that same texture.
		prefs(host.service).edit().putBoolean("show_christmas_lights", true).commit();
		host.frames(1);
		assertEquals(NorthernLights.MAX_TEXTURE_SIZE, renderer.secondaryTexture.height, 0);
		assertSame(renderer.secondaryTexture, renderer.secondaryRegions[0].texture);

		paths = renderer.seedPath;
		// The THEME field changes to ICE at once, but the next frame is expected to set the forest
		// back and build new seed paths.
		prefs(host.service).edit().putString("background", "3").commit();
		assertEquals(NorthernLights.THEME_ICE, host.service.THEME);
		host.frames(1);
		assertEquals(NorthernLights.THEME_FOREST, host.service.THEME);
		assertNotSame(paths, renderer.seedPath);
	}

	@Test
	public void aBackgroundSavedOtherThanForestLoadsAndDrawsTheForestOnANewSurface() {
		// The preferences are written before the host exists, so the first surface already sees
		// background 3 and the lights turned on.
		NorthernLights service = Robolectric.setupService(NorthernLights.class);
		prefs(service).edit().putString("background", "3").putBoolean("show_christmas_lights", true).commit();
		WallpaperHost host = new WallpaperHost(service, false, 720, 1280);
		NorthernLights.PlasmaRenderer renderer = host.renderer();
		assertEquals(NorthernLights.THEME_FOREST, renderer.backgroundTexture.backgroundNumber);
		assertEquals(NorthernLights.THEME_FOREST, renderer.secondaryTexture.backgroundNumber);
		host.frames(1);
		assertEquals("the lights over the tree layers", 1, renderer.batcher2d.numSprites);
	}

	@Test
	public void hiddenHomeScreenStopsDrawingAndPreviewKeepsOn() {
		WallpaperHost home = new WallpaperHost(false, 1080, 1920);
		home.engine.onVisibilityChanged(false);
		assertFalse(home.framePending());
		home.engine.onVisibilityChanged(true);
		assertTrue(home.framePending());
		home.frames(1);
		assertTrue(home.framePending());
		home.engine.onVisibilityChanged(false);

		// A preview is expected to keep posting frames even after it is reported hidden.
		WallpaperHost preview = new WallpaperHost(true, 1080, 1920);
		preview.engine.onVisibilityChanged(false);
		preview.frames(1);
		assertTrue(preview.framePending());
	}

	@Test
	public void teardownStopsTheLoopAndAClosedPreviewReloadsTheHomeScreen() {
		WallpaperHost home = new WallpaperHost(false, 1080, 1920);
		// Both hosts share one service, so closing the preview marks settingsUpdated on it, and
		// the home engine rebuilds its paths on its next frame.
		WallpaperHost preview = new WallpaperHost(home.service, true, 1080, 1920);
		preview.engine.onSurfaceDestroyed(preview.holder);
		preview.engine.onDestroy();
		assertTrue(home.service.settingsUpdated);
		SeedPath[] paths = home.renderer().seedPath;
		home.frames(1);
		assertNotSame(paths, home.renderer().seedPath);

		home.engine.onSurfaceDestroyed(home.holder);
		assertFalse(home.framePending());
	}

	@Test
	public void statsModeWritesTheFrameRate() {
		NorthernLights service = Robolectric.setupService(NorthernLights.class);
		// Set before the host is built, since the fixed font is checked right after the surface is
		// created.
		service.STATS_MODE = true;
		WallpaperHost host = new WallpaperHost(service, false, 1080, 1920);
		assertNotNull(service.fixedFont);
		host.frames(1);
		// Only the form of the text is checked, digits followed by .0, because the rate itself
		// depends on timing.
		assertTrue(service.frameRateString, service.frameRateString.matches("\\d+\\.0"));
	}
}
