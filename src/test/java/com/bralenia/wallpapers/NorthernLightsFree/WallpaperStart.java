package com.bralenia.wallpapers.NorthernLightsFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The README's start: NorthernLights as a 1080 x 1920 home-screen wallpaper, a hundred frames. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		WallpaperHost host = new WallpaperHost(false, 1080, 1920);
		host.frames(100);
		NorthernLights service = host.service;
		System.out.println("Drew theme " + service.THEME + " with " + NorthernLights.NUM_PATHS + " light paths of "
				+ SeedPath.PATH_LENGTH + " seeds, " + (service.TWINKLE_MODE ? 50 : 0) + " stars, 1 loading frame and 100 drawn frames");
	}
}
