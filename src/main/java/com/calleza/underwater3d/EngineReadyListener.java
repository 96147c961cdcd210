package com.calleza.underwater3d;

/**
 * Pauses the render thread once the first real frame has been drawn.
 */
class EngineReadyListener implements ReadyListener {
    final WallpaperEngine engine;

    EngineReadyListener(WallpaperEngine wallpaperEngine) {
        engine = wallpaperEngine;
    }

    @Override
    public void onReady() {
        engine.renderThread.pause();
    }
}
