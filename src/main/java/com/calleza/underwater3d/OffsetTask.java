/*
 * Runs on the render thread and passes the home-screen horizontal offset to the aquarium; it is
 * posted only while Settings.isScrollHome is true.
 */
package com.calleza.underwater3d;

class OffsetTask implements Runnable {
    final WallpaperEngine engine;
    private final float xOffset;

    OffsetTask(WallpaperEngine wallpaperEngine, float xOffset) {
        engine = wallpaperEngine;
        this.xOffset = xOffset;
    }

    @Override
    public void run() {
        engine.aquarium.setXOffset(xOffset);
    }
}
