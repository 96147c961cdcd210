/*
 * Hosts the wallpaper engines. It keeps the settings preference listener registered for the
 * service's lifetime and gives each engine it creates a number, counting from 0.
 */
package com.calleza.underwater3d;

import com.calleza.underwater3d.application.Settings;

public class WallpaperService extends android.service.wallpaper.WallpaperService {

    private int engineCount;

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.registerPreferenceListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Settings.unregisterPreferenceListener();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this, engineCount++);
    }
}
