/*
 * GPU stand-in: an EGL10 whose calls succeed, with four configs that it describes honestly, so a
 * chooser really chooses among them. It counts the frames that eglSwapBuffers ends; this class
 * lives in the class loader outside Robolectric's sandbox, so the count is how the shadow inside
 * it, RecordingGLES20, learns where a frame ends.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out counted handles, four fixed configs and a per-thread error code, and keeps a static
 * swap count shared across class loaders.
 */
public class StandInEGL implements EGL10 {

    private static final int ES1 = 1;
    private static final int ES2 = 4;

    /**
     * In EGL's order: RGBA 8888 with depth 24 and stencil 8; RGB 888 without depth for ES 1
     * only; RGB 565 with depth 16; RGB 888 with depth 16.
     */
    private static final Config[] CONFIGS = {
            new Config(8, 8, 8, 8, 24, 8, ES1 | ES2),
            new Config(8, 8, 8, 0, 0, 0, ES1),
            new Config(5, 6, 5, 0, 16, 0, ES1 | ES2),
            new Config(8, 8, 8, 0, 16, 0, ES1 | ES2)};

    private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);

    private static final AtomicInteger swaps = new AtomicInteger();

    private final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> EGL_SUCCESS);
    private long nextHandle = 1;

    static class Config extends EGLConfig {
        final int[] attributes;

        Config(int red, int green, int blue, int alpha, int depth, int stencil, int renderable) {
            attributes = new int[]{EGL_RED_SIZE, red, EGL_GREEN_SIZE, green, EGL_BLUE_SIZE, blue,
                    EGL_ALPHA_SIZE, alpha, EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, stencil,
                    EGL_RENDERABLE_TYPE, renderable};
        }

        Integer get(int attribute) {
            for (int i = 0; i < attributes.length; i += 2) {
                if (attributes[i] == attribute) {
                    return attributes[i + 1];
                }
            }
            return null;
        }

        /**
         * Sizes are minimums; the renderable type is a mask of which every bit must be offered.
         */
        boolean matches(int[] spec) {
            for (int i = 0; spec[i] != EGL_NONE; i += 2) {
                Integer value = get(spec[i]);
                boolean fits = spec[i] == EGL_RENDERABLE_TYPE
                        ? (value & spec[i + 1]) == spec[i + 1] : value >= spec[i + 1];
                if (!fits) {
                    return false;
                }
            }
            return true;
        }
    }

    private boolean fail(int code) {
        error.set(code);
        return false;
    }

    private synchronized long handle() {
        return nextHandle++;
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        List<Config> matching = new ArrayList<>();
        for (Config config : CONFIGS) {
            if (config.matches(attribList)) {
                matching.add(config);
            }
        }
        // Matches keep this table's order, whereas real EGL sorts them by its own rules, such as
        // larger colour buffers first.
        int n = configs == null ? matching.size() : Math.min(configSize, matching.size());
        for (int i = 0; configs != null && i < n; i++) {
            configs[i] = matching.get(i);
        }
        numConfig[0] = n;
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        Integer v = ((Config) config).get(attribute);
        if (v == null) {
            return fail(EGL_BAD_ATTRIBUTE);
        }
        value[0] = v;
        return true;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        return eglChooseConfig(display, new int[]{EGL_NONE}, configs, configSize, numConfig);
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        if (!(config instanceof Config)) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        return new com.google.android.gles_jni.EGLContextImpl(handle());
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        if (nativeWindow == null) {
            fail(EGL_BAD_NATIVE_WINDOW);
            return EGL_NO_SURFACE;
        }
        return new EGLSurfaceImpl(handle());
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return new EGLSurfaceImpl(handle());
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return new EGLSurfaceImpl(handle());
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        swaps.incrementAndGet();
        // A display shows a frame every 16 ms or so; the swap waits for it, as on a device.
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    public static int swaps() {
        return swaps.get();
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    @Override
    public int eglGetError() {
        int e = error.get();
        error.set(EGL_SUCCESS);
        return e;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return true;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        // Real EGL returns the context last made current, but eglMakeCurrent here records nothing,
        // so this is always EGL_NO_CONTEXT.
        return EGL_NO_CONTEXT;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        return DISPLAY;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        // Real EGL answers known context attributes, but this stub fails every query with
        // EGL_BAD_ATTRIBUTE.
        return fail(EGL_BAD_ATTRIBUTE);
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        // Real EGL returns vendor, version and extension strings, but this stub returns an empty
        // string for every name.
        return "";
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        // Real EGL reports width, height and other surface attributes, but this stub fails every
        // query.
        return fail(EGL_BAD_ATTRIBUTE);
    }

    @Override
    public boolean eglReleaseThread() {
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    @Override
    public boolean eglWaitGL() {
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
