/*
 * Drives one live wallpaper instance. onCreate builds the aquarium, a separate RenderThread that
 * updates it, and a SceneRenderer shown through an EglSurfaceView that draws into the wallpaper's
 * own surface. Touch drags, home-screen offsets and the fps setting become tasks posted to the
 * render thread. Visibility pauses and resumes both threads, and the render thread is resumed by
 * the ready listener after the first real frame. onDestroy stops and joins the render thread and
 * then tears down the GL thread.
 */
package com.calleza.underwater3d;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.application.SettingsListener;

class WallpaperEngine extends WallpaperService.Engine implements SettingsListener {

    Aquarium aquarium;
    RenderThread renderThread;
    final WallpaperService service;
    private SceneRenderer renderer;
    private EglSurfaceView glView;
    private float lastTouchX;
    private int engineIndex;

    public WallpaperEngine(WallpaperService wallpaperService, int index) {
        wallpaperService.super();
        service = wallpaperService;
        engineIndex = index;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
        aquarium = new Aquarium();
        renderThread = new RenderThread(aquarium);
        renderThread.start();
        renderer = new SceneRenderer(aquarium);
        renderer.setReadyListener(new EngineReadyListener(this));
        glView = new EngineSurfaceView(service);
        // The client version and context preservation have to be set before setRenderer, which
        // starts the GL thread and rejects any later configuration.
        glView.setEGLContextClientVersion(2);
        glView.setPreserveEGLContextOnPause(true);
        glView.setRenderer(renderer);

        Settings.addListener(this);
    }

    @Override
    public void onSettingChanged(String key) {
        // Only fps goes through the render thread; the fish and bubble changes call the aquarium
        // directly on the caller's thread.
        if ("fish_species".equals(key))  {
            aquarium.updateFishSpecies();
        } else if ("fish_count".equals(key)) {
            aquarium.updateFishCount();
        } else if ("fish_size".equals(key)) {
            aquarium.updateFishSize();
        } else if ("bubble_count".equals(key)) {
            aquarium.updateBubbleCount();
        } else if ("fps".equals(key)) {
            renderThread.postTask(createUpdateTask());
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            resumeRendering();
        } else {
            pauseRendering();
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = touchX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag scrolling is used only when the wallpaper does not follow the home-screen
                // offset. Moves shorter than one pixel are dropped while lastTouchX still
                // advances, so a drag that moves 0.6 px per event never scrolls.
                if(!Settings.isScrollHome()) {
                    float dx = touchX - lastTouchX;
                    if (Math.abs(dx) >= 1.0f) {
                        renderThread.postTask(new ScrollTask(this, dx));
                    }
                }
                lastTouchX = touchX;
                break;
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        if (Settings.isScrollHome()) {
            renderThread.postTask(new OffsetTask(this, xOffset));
        }
    }

    /**
     * The render thread pauses immediately, but resumeRendering resumes only the GL view; the
     * render thread restarts when the renderer reports ready.
     */
    public void pauseRendering() {
        glView.onPause();
        renderThread.pauseThread();
    }

    public void resumeRendering() {
        glView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Settings.removeListener(this);
        // The render thread is stopped and joined before the GL thread is torn down. The join is
        // retried after every interruption until the thread has ended.
        renderThread.stopThread();
        joinThread(renderThread);
        glView.onDetachedFromWindow();
    }

    private void joinThread(Thread thread) {
        boolean retry = true;
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    private Runnable createUpdateTask() {
        return new UpdateTask(this);
    }

    class EngineSurfaceView extends EglSurfaceView {

        EngineSurfaceView(Context context) {
            super(context);
        }

        // Renders into the wallpaper's surface rather than the view's own one.
        @Override
        public SurfaceHolder getHolder() {
            return WallpaperEngine.this.getSurfaceHolder();
        }
    }
}
