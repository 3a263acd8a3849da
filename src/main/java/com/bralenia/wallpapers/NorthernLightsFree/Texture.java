package com.bralenia.wallpapers.NorthernLightsFree;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/** Wrapper around a 2D texture, allowing to set the texture filters */
public class Texture {

	int textureId;
	float width;
	float height;
	int minFilter;
	int magFilter;
	GL10 gl;
	boolean textureExists=false;
	int backgroundNumber;
	
	/** Constructs a new Texture instance with the supplied GL10 and the provided Bitmap. */
	public Texture (GL10 gl, Bitmap bitmap) {
		load(gl, bitmap);
	}

	/** Empty constructor, needs to call {@link #setImage(GL10, Bitmap, int)} afterwards. */
	public Texture () {
    }

	/** Loads the provided bitmap into this Texture, replacing any texture it already holds. */
	private void load(GL10 gl, Bitmap bitmap) {
		// Deletes the previous GL texture first, so reloading does not leave the old one
		// allocated.
		if(textureExists)
			dispose(gl);
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		this.textureId = textures[0];
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();

		// texImage2D and the filter calls act on whatever texture is bound, so this one must be
		// bound first.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		setFilters(gl, GL10.GL_LINEAR, GL10.GL_LINEAR);
		// Unbinding keeps later texture calls from altering this texture by accident.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

		//Allows overwriting for quick loading, when an instance is available
		textureExists = true;
	}
	/**
	 * 
	 * @param gl
	 * @param bitmap texture image to load from
	 * @param backgroundNum which number background it is
	 */
	public void setImage(GL10 gl, Bitmap bitmap, int backgroundNum)
	{
		load(gl,bitmap);
		this.backgroundNumber=backgroundNum;
	}
	
	/** Sets the filters to use when the texture is rendered smaller or larger than its original size. */
	public void setFilters (GL10 gl, int minFilter, int magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
	}

	/** Binds this Texture. */
	public void bind (GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	/** Frees the texture associated with this object. It can no
	 * longer be used after calling this method. */
	public void dispose (GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);  
		int[] textures = new int[1];
		textures[0] = textureId;
		gl.glDeleteTextures(1, textures,0);
	}
	
}
