package com.bralenia.wallpapers.NorthernLightsFree;

/** A small camp fire: rising flame particles drawn additively from one flame region. */
public class Fire {

	final TextureRegion flameRegion;
	final Smoke[] flames = new Smoke[12];

	public Fire(TextureRegion flameRegion) {
		this.flameRegion = flameRegion;
		for (int i = 0; i < flames.length; i++) {
			flames[i] = new Smoke(0, 0, 0.1f, 0.004f, 0.004f);
		}
	}

	/** Draws the flames at (x, y) into batcher, advances them, and returns the batcher to go on with. */
	public SpriteBatcher updateFlames(SpriteBatcher batcher, float deltaTime, float x, float y) {
		for (Smoke flame : flames) {
			batcher.drawSprite(x + flame.x, y + flame.y, 0, flame.alpha, flame.alpha, flame.alpha, flame.alpha,
					0.06f, 0.08f, 0, 0, 0, flameRegion);
			flame.update();
		}
		return batcher;
	}
}
