/*
 * Runs the wallpaper as a portrait home screen for up to a hundred frames and prints the theme,
 * the path count, the frames drawn and the sprite counts of the last frame.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The README's start: NorthernLights as a 1080 x 1920 home-screen wallpaper, up to a hundred frames. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void start() {
		// Sends Android log output to standard output, so it appears alongside the printed
		// summary.
		ShadowLog.stream = System.out;
		WallpaperHost host = new WallpaperHost(false, 1080, 1920);
		// Returns how many frames actually ran: fewer than 100 if the loop stopped posting frames.
		int drawn = host.frames(100);
		System.out.println("Drew theme " + host.service.THEME + " with " + NorthernLights.NUM_PATHS + " light paths in " + drawn
				+ " frames; the last drew " + host.renderer().batcher.numSprites + " aurora sprites and "
				+ host.renderer().batcher2d.numSprites + " tree-layer sprites");
	}
}
