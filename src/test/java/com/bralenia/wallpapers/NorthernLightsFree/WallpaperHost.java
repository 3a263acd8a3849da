package com.bralenia.wallpapers.NorthernLightsFree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

/** Plays Android's part: binds NorthernLights, creates an engine and drives its callbacks in Android's order. */
class WallpaperHost {
	final NorthernLights service;
	final NorthernLights.mEngine engine;
	final SurfaceHolder holder;

	WallpaperHost(boolean preview, int width, int height) {
		this(Robolectric.setupService(NorthernLights.class), preview, width, height);
	}

	/** A second engine of the same service, as a preview opened beside the home screen is. */
	WallpaperHost(NorthernLights service, boolean preview, int width, int height) {
		this.service = service;
		engine = (NorthernLights.mEngine) service.onCreateEngine();
		((ShadowWallpaperEngine) Shadow.extract(engine)).preview = preview;
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	NorthernLights.PlasmaRenderer renderer() {
		return engine.mRenderer;
	}

	/** Each frame posts the next, so the looper never empties: run it one message at a time, while one is pending. */
	int frames(int count) {
		int ran = 0;
		for (; ran < count && framePending(); ran++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		return ran;
	}

	boolean framePending() {
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}
}
