/*
 * Posted when the fps setting changes so that the render thread recomputes its frame timing.
 */
package com.calleza.underwater3d;

class UpdateTask implements Runnable {
    final WallpaperEngine engine;

    UpdateTask(WallpaperEngine wallpaperEngine) {
        engine = wallpaperEngine;
    }

    @Override
    public void run() {
        engine.renderThread.updateFrameTiming();
    }
}
