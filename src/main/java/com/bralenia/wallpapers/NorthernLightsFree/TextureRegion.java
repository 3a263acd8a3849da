package com.bralenia.wallpapers.NorthernLightsFree;

/** A rectangle of a Texture, given in pixels of its bitmap and kept as texture coordinates. */
public class TextureRegion {

	float u1, v1;
	float u2, v2;
	Texture texture;

	/** Empty constructor, needs to call {@link #setRegion(Texture, float, float, float, float)} afterwards. */
	public TextureRegion() {
	}

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		setRegion(texture, x, y, width, height);
	}

	/** (x, y) is the top left pixel; v grows downwards, as the bitmap's rows do. */
	public void setRegion(Texture texture, float x, float y, float width, float height) {
		this.texture = texture;
		u1 = x / texture.width;
		v1 = y / texture.height;
		u2 = u1 + width / texture.width;
		v2 = v1 + height / texture.height;
	}
}
