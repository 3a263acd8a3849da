/*
 * Checks TextureRegion's pixel-to-coordinate conversion and the vertices SpriteBatcher writes,
 * with no GPU. A GL10 proxy keeps the last arguments of each call, so after endBatch the test
 * reads the index count given to glDrawElements and the vertex FloatBuffer given to
 * glVertexPointer. Textures are built with only a width and height, the two fields TextureRegion
 * reads.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class SpriteBatcherTest {

	/** The last arguments of each GL10 call by name. */
	private final Map<String, Object[]> calls = new HashMap<>();
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				calls.put(method.getName(), args);
				return null;
			});

	private static Texture texture(float width, float height) {
		Texture texture = new Texture();
		texture.width = width;
		texture.height = height;
		return texture;
	}

	@Test
	public void regionKeepsTheTextureCoordinatesOfItsPixels() {
		// Top left is 64 / 256 = 0.25 and 64 / 128 = 0.5; adding 64 / 256 and 32 / 128 gives 0.5
		// and 0.75.
		TextureRegion region = new TextureRegion(texture(256, 128), 64, 64, 64, 32);
		assertArrayEquals(new float[] { 0.25f, 0.5f, 0.5f, 0.75f },
				new float[] { region.u1, region.v1, region.u2, region.v2 }, 0);
	}

	@Test
	public void quadsAreShiftedTurnedFlippedAndColouredAsAsked() {
		Texture texture = texture(4, 4);
		// The top half of a 4 x 4 texture: u runs from 0 to 1 and v from 0 to 0.5.
		TextureRegion region = new TextureRegion(texture, 0, 0, 4, 2);
		SpriteBatcher plain = new SpriteBatcher(gl, 2, false);
		plain.beginBatch(gl, texture);
		// 2 x 1 centred on (10, 20), its centre moved 1 along its width, turned 90 degrees.
		plain.drawSprite(10, 20, 3, 2, 1, 1, 0, 90, region);
		// A negative height puts the bottom of the image on top.
		plain.drawSprite(0, 0, 0, 2, -1, 0, 0, 0, region);
		plain.endBatch();
		// Two sprites of six indices each.
		assertEquals(12, calls.get("glDrawElements")[1]);
		FloatBuffer handed = (FloatBuffer) calls.get("glVertexPointer")[3];
		float[] vertices = new float[40];
		// endBatch left this buffer's position at the texture coordinates, so it is rewound before
		// all 8 vertices of 5 floats are read.
		handed.position(0);
		handed.get(vertices);
		// At 90 degrees an offset (a, b) becomes (-b, a): the bottom-left corner (0, -0.5) lands
		// at (10.5, 20). The flipped quad's first corners sit at y 0.5 with v 0.5.
		float[] expected = {
				10.5f, 20, 3, 0, 0.5f,
				10.5f, 22, 3, 1, 0.5f,
				9.5f, 22, 3, 1, 0,
				9.5f, 20, 3, 0, 0,
				-1, 0.5f, 0, 0, 0.5f,
				1, 0.5f, 0, 1, 0.5f,
				1, -0.5f, 0, 1, 0,
				-1, -0.5f, 0, 0, 0 };
		assertArrayEquals(expected, vertices, 1e-6f);

		SpriteBatcher coloured = new SpriteBatcher(gl, 1, true);
		coloured.beginBatch(gl, texture);
		coloured.drawSprite(0, 0, 0, 0.5f, 0.5f, 0.5f, 0.5f, 2, 1, 0, 0, 0, region);
		// Only the first vertex: position (-1, -0.5, 0), the four colour values, then u 0 and v
		// 0.5.
		assertArrayEquals(new float[] { -1, -0.5f, 0, 0.5f, 0.5f, 0.5f, 0.5f, 0, 0.5f },
				Arrays.copyOf(coloured.verticesBuffer, 9), 0);
	}
}
