/*
 * Runs on the render thread and scrolls the aquarium by the horizontal distance of a finger drag,
 * in pixels.
 */
package com.calleza.underwater3d;

class ScrollTask implements Runnable {
    final WallpaperEngine engine;
    private final float deltaX;

    ScrollTask(WallpaperEngine wallpaperEngine, float dx) {
        engine = wallpaperEngine;
        deltaX = dx;
    }

    @Override
    public void run() {
        engine.aquarium.scroll(deltaX);
    }
}
