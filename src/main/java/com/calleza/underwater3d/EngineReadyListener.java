package com.calleza.underwater3d;

/**
 * Sets the animation going once the first real frame has been drawn, after every (re)start of the
 * surface.
 */
class EngineReadyListener implements ReadyListener {
    final WallpaperEngine engine;

    EngineReadyListener(WallpaperEngine wallpaperEngine) {
        engine = wallpaperEngine;
    }

    @Override
    public void onReady() {
        engine.renderThread.resumeThread();
    }
}
