package com.bralenia.wallpapers.NorthernLightsFree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Gathers textured quads between beginBatch and endBatch and hands them to GL10 in one draw call.
 * A vertex is x, y, z, then r, g, b, alpha when the batcher has colour, then u, v.
 */
public class SpriteBatcher {

	final boolean hasColor;
	final int vertexSize;
	final float[] verticesBuffer;
	int bufferIndex;
	int numSprites;
	GL10 gl;
	final FloatBuffer vertices;
	final ShortBuffer indices;

	public SpriteBatcher(GL10 gl, int maxSprites, boolean hasColor) {
		this.gl = gl;
		this.hasColor = hasColor;
		vertexSize = hasColor ? 9 : 5;
		verticesBuffer = new float[maxSprites * 4 * vertexSize];
		vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		// Two triangles a quad: corners 0, 1, 2 and 2, 3, 0.
		for (int i = 0, j = 0; i < maxSprites * 6; i += 6, j += 4) {
			indices.put(new short[] { (short) j, (short) (j + 1), (short) (j + 2), (short) (j + 2), (short) (j + 3), (short) j });
		}
		indices.flip();
	}

	public void beginBatch(GL10 gl, Texture texture) {
		this.gl = gl;
		texture.bind(gl);
		numSprites = 0;
		bufferIndex = 0;
	}

	public void endBatch() {
		int stride = vertexSize * 4;
		vertices.clear();
		vertices.put(verticesBuffer, 0, bufferIndex);
		vertices.flip();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, stride, vertices);
		if (hasColor) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			vertices.position(3);
			gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertices);
		}
		vertices.position(vertexSize - 2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertices);
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		if (hasColor)
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/** An opaque sprite: white, fully visible. */
	public void drawSprite(float x, float y, float z, float width, float height,
			float shiftX, float shiftY, float angle, TextureRegion region) {
		drawSprite(x, y, z, 1, 1, 1, 1, width, height, shiftX, shiftY, angle, region);
	}

	/**
	 * A quad of width by height centred on (x, y) moved by (shiftX, shiftY) along its own axes and
	 * turned by angle degrees about (x, y). A negative height turns the image upside down.
	 */
	public void drawSprite(float x, float y, float z, float r, float g, float b, float alpha,
			float width, float height, float shiftX, float shiftY, float angle, TextureRegion region) {
		float rad = angle * ShootingStar2.TO_RADIANS;
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float left = shiftX - width / 2;
		float right = shiftX + width / 2;
		float bottom = shiftY - height / 2;
		float top = shiftY + height / 2;
		putVertex(x + left * cos - bottom * sin, y + left * sin + bottom * cos, z, r, g, b, alpha, region.u1, region.v2);
		putVertex(x + right * cos - bottom * sin, y + right * sin + bottom * cos, z, r, g, b, alpha, region.u2, region.v2);
		putVertex(x + right * cos - top * sin, y + right * sin + top * cos, z, r, g, b, alpha, region.u2, region.v1);
		putVertex(x + left * cos - top * sin, y + left * sin + top * cos, z, r, g, b, alpha, region.u1, region.v1);
		numSprites++;
	}

	private void putVertex(float x, float y, float z, float r, float g, float b, float alpha, float u, float v) {
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		verticesBuffer[bufferIndex++] = z;
		if (hasColor) {
			verticesBuffer[bufferIndex++] = r;
			verticesBuffer[bufferIndex++] = g;
			verticesBuffer[bufferIndex++] = b;
			verticesBuffer[bufferIndex++] = alpha;
		}
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
