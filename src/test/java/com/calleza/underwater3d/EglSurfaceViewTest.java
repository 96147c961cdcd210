/*
 * Drives a real EglSurfaceView under Robolectric. The first test feeds it surface and lifecycle
 * calls by hand and checks the sequence of renderer callbacks through pause, resume, surface loss
 * and exit, for both context-keeping settings. The second asks several config choosers for a
 * config and compares the six component sizes of the one chosen.
 */
package com.calleza.underwater3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class EglSurfaceViewTest {

    /**
     * Records each callback as a string. The list is synchronized because the render thread adds
     * to it while the test thread reads.
     */
    static class RecordingRenderer implements GLRenderer {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            calls.add("created");
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            calls.add("changed " + width + "x" + height);
        }

        public void onDrawFrame(GL10 gl) {
            calls.add("frame");
        }

        void awaitFrames(int from, int n) throws InterruptedException {
            // Polls every 10 ms for up to 5 s, until the last frame entry since from sits at index
            // n + 1 or later; from 0 with n = 3, that means created, changed and three frames. A
            // timeout just returns, and the next assertion then fails.
            for (int i = 0; i < 500 && since(from).lastIndexOf("frame") < n + 1; i++) {
                Thread.sleep(10);
            }
        }

        /**
         * A copy of the calls from index from on: the GL thread goes on adding while a test reads.
         */
        List<String> since(int from) {
            List<String> copy = new ArrayList<String>(calls);
            return copy.subList(from, copy.size());
        }
    }

    @Test
    public void rendersOnItsOwnThreadThroughPauseResumeSurfaceLossAndExit() throws Exception {
        // Runs once keeping the context over a pause and once dropping it.
        for (boolean preserve : new boolean[]{true, false}) {
            EglSurfaceView view = new EglSurfaceView(RuntimeEnvironment.getApplication());
            view.setEGLContextClientVersion(2);
            view.setPreserveEGLContextOnPause(preserve);
            RecordingRenderer renderer = new RecordingRenderer();
            view.setRenderer(renderer);
            view.surfaceCreated(view.getHolder());
            // A non-zero size, so the loop may start drawing.
            view.surfaceChanged(view.getHolder(), 0, 320, 480);
            renderer.awaitFrames(0, 3);
            // Only the first five entries are compared, because continuous mode keeps adding
            // frames.
            assertEquals(Arrays.asList("created", "changed 320x480", "frame", "frame", "frame"), renderer.since(0).subList(0, 5));

            view.onPause();
            // onPause returns only once the thread is paused, so the count must not change during
            // the sleep.
            int paused = renderer.calls.size();
            Thread.sleep(100);
            assertEquals(paused, renderer.calls.size());
            view.onResume();
            renderer.awaitFrames(paused, 2);
            // A pause always releases the surface, so both cases see onSurfaceChanged. Only
            // without preservation is the context also made anew, repeating onSurfaceCreated.
            List<String> resumed = preserve ? Arrays.asList("changed 320x480", "frame") : Arrays.asList("created", "changed 320x480", "frame");
            assertEquals(resumed, renderer.since(paused).subList(0, resumed.size()));

            view.surfaceDestroyed(view.getHolder());
            // surfaceDestroyed waits until the surface is released, and after that no frame can
            // run.
            int destroyed = renderer.calls.size();
            Thread.sleep(100);
            assertEquals(destroyed, renderer.calls.size());
            view.onDetachedFromWindow();
            // Finds render threads by the name GLThread gives itself, and allows each one a second
            // to end.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("GLThread")) {
                    thread.join(1000);
                    assertFalse(thread.isAlive());
                }
            }
        }
    }

    @Test
    public void choosersWantExactColourAtLeastDepthAndStencilAndEs2ForVersion2() {
        EglSurfaceView es1 = new EglSurfaceView(RuntimeEnvironment.getApplication());
        EglSurfaceView es2 = new EglSurfaceView(RuntimeEnvironment.getApplication());
        es2.setEGLContextClientVersion(2);
        // The stand-in's configs, in EGL's order: 8888 d24 s8, 888 d0 (ES 1 only), 565 d16, 888 d16.
        assertChooses("5 6 5 0 16 0", new ComponentConfigChooser(es1, 5, 6, 5, 0, 0, 0));
        // 8888 fails on alpha, so ES 1 gets the earlier of the two 888 configs, the one without
        // depth.
        assertChooses("8 8 8 0 0 0", new ComponentConfigChooser(es1, 8, 8, 8, 0, 0, 0));
        // For ES 2 the 888 config without depth is out, which leaves 888 d16.
        assertChooses("8 8 8 0 16 0", new ComponentConfigChooser(es2, 8, 8, 8, 0, 0, 0));
        // Depth 16 and stencil 4 are minimums, met by 24 and 8.
        assertChooses("8 8 8 8 24 8", new ComponentConfigChooser(es2, 8, 8, 8, 8, 16, 4));
        // Matches the 8 8 8 call above, with depth at least 16.
        assertChooses("8 8 8 0 16 0", new SimpleConfigChooser(es2, true));
        assertChooses("8 8 8 0 0 0", new SimpleConfigChooser(es1, false));
        try {
            // No config has 4-bit colour, so the chooser throws.
            assertChooses("", new ComponentConfigChooser(es1, 4, 4, 4, 0, 0, 0));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("No config chosen", e.getMessage());
        }
    }

    private static void assertChooses(String expected, ConfigChooser chooser) {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        EGLConfig config = chooser.chooseConfig(egl, display);
        StringBuilder sizes = new StringBuilder();
        int[] value = new int[1];
        for (int attribute : new int[]{EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE}) {
            // Reads red, green, blue, alpha, depth and stencil in turn into the one-element array,
            // and joins them with spaces.
            egl.eglGetConfigAttrib(display, config, attribute, value);
            sizes.append(sizes.length() > 0 ? " " : "").append(value[0]);
        }
        assertEquals(expected, sizes.toString());
    }
}
