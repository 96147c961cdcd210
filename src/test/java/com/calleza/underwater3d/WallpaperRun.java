/*
 * Brings one wallpaper from creation to a visible 1080x1920 surface, then samples the frames the
 * recording GL shadow caught. The recording is reset first, so frame indices count from this run.
 * Tests mix two clocks: real sleeps give the render thread time to work, while SystemClock.sleep
 * moves Robolectric's device clock. frame() waits for the first frame that begins after the call.
 * destroy ends the engine and then the service.
 */
package com.calleza.underwater3d;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;
import com.calleza.underwater3d.gpu.RecordingGLES20;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Plays the system's part for one wallpaper in a test: the service, its engine, a visible surface,
 * time passing, and the frames that the GPU stand-in recorded.
 */
class WallpaperRun {
    final WallpaperService service = Robolectric.buildService(WallpaperService.class).create().get();
    /**
     * The cast expects the app's WallpaperEngine; tests reach its renderThread and its touch and
     * offset handlers through this field.
     */
    final WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();

    WallpaperRun() {
        RecordingGLES20.reset();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // Every registered callback gets surfaceCreated and then surfaceChanged, the order a real
        // surface reports them.
        for (SurfaceHolder.Callback callback : ((BaseSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
            // Format 0 is the format passed. Width 1080 and height 1920 give the portrait surface
            // that WallpaperTest's pan numbers are worked from.
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        engine.onVisibilityChanged(true);
        // Each frame() call waits about five seconds at most, so this loop spins until a frame
        // that has draws appears.
        while (frame().isEmpty()) {
            // The first two frames clear the screen and start the scene.
        }
    }

    static SharedPreferences.Editor settings() {
        // Mode 0 is MODE_PRIVATE. The editor changes nothing until the caller commits.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit();
    }

    /**
     * Lets the device's clock run on by ms, in frame-sized steps that also take real time.
     */
    static void pass(int ms) {
        // Rounded up to whole 33 ms steps. For example, pass(1000) runs 31 steps and moves the
        // device clock 1023 ms.
        for (int t = 0; t < ms; t += 33) {
            sleep(33);
            // Robolectric's device clock does not follow real time, so it has to be moved on
            // explicitly after each real pause.
            SystemClock.sleep(33);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of silently cutting the wait short.
            throw new AssertionError(e);
        }
    }

    /**
     * The first frame begun after this call and after the tasks posted before it had their turn
     * on the render thread, once that frame has ended.
     */
    List<RecordingGLES20.Draw> frame() {
        sleep(50);
        // With n frames ended, frame n may already be in progress, so n+1 is the first frame begun
        // after now. The loop waits until the size passes n+1, which means that frame has ended.
        int next = RecordingGLES20.frames().size() + 1;
        // Gives up after 500 waits of 10 ms, about five seconds. get then throws
        // IndexOutOfBoundsException if the frame never came.
        for (int i = 0; i < 500 && RecordingGLES20.frames().size() <= next; i++) {
            sleep(10);
        }
        return RecordingGLES20.frames().get(next);
    }

    void destroy() {
        engine.onDestroy();
        service.onDestroy();
    }
}
