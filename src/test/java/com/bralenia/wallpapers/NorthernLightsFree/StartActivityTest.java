/*
 * Launches StartActivity under Robolectric and checks that it asks the system to show the
 * NorthernLights live wallpaper, using request code 0, and then finishes.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherAsksForThePreviewOfTheWallpaperAndFinishes() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

		// Robolectric records activities started for a result instead of opening them, so the
		// request can be read back here.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, request.requestCode);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.intent.getAction());
		// The chooser finds the service by this package and fully qualified class name.
		assertEquals(new ComponentName("com.bralenia.wallpapers.NorthernLightsFree",
				"com.bralenia.wallpapers.NorthernLightsFree.NorthernLights"),
				request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(activity.isFinishing());
	}
}
