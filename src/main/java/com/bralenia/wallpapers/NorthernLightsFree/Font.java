package com.bralenia.wallpapers.NorthernLightsFree;

/** A bitmap font: a grid of equal glyphs in a texture, from the space character on. */
public class Font {

	/** World units a glyph pixel is drawn with, so an 8 x 16 glyph is 0.04 x 0.08. */
	static final float PIXEL_SIZE = 0.005f;

	final TextureRegion[] glyphs = new TextureRegion[96];
	final float glyphWidth;
	final float glyphHeight;

	public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth, int glyphHeight) {
		this.glyphWidth = glyphWidth * PIXEL_SIZE;
		this.glyphHeight = glyphHeight * PIXEL_SIZE;
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i] = new TextureRegion(texture, offsetX + (i % glyphsPerRow) * glyphWidth,
					offsetY + (i / glyphsPerRow) * glyphHeight, glyphWidth, glyphHeight);
		}
	}

	/** Draws text left to right, the first glyph centred on (x, y); characters outside the font are skipped. */
	public void drawText(SpriteBatcher batcher, String text, float x, float y) {
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i) - ' ';
			if (c >= 0 && c < glyphs.length)
				batcher.drawSprite(x, y, 0, glyphWidth, glyphHeight, 0, 0, 0, glyphs[c]);
			x += glyphWidth;
		}
	}
}
