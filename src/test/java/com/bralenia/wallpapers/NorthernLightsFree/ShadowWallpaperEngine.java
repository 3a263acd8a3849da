package com.bralenia.wallpapers.NorthernLightsFree;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's answer to isPreview(): Robolectric cannot attach an engine on SDK 35. */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	boolean preview;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}
}
