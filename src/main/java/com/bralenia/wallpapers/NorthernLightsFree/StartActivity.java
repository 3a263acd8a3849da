/*
 * Opens a wallpaper picker and closes itself at once. On API levels above 15 it asks the system to
 * preview the NorthernLights wallpaper directly; otherwise it opens the general live wallpaper
 * chooser.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/* this activity is only used to launch our wallpaper */
public class StartActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = new Intent();
    if (Build.VERSION.SDK_INT>15){
    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    // The extra names the wallpaper service by its package and canonical class name.
    String packageName = NorthernLights.class.getPackage().getName();
    String className = NorthernLights.class.getCanonicalName();
    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(packageName, className));
    }else intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
    startActivityForResult(intent, 0);
    finish();
  }
}
