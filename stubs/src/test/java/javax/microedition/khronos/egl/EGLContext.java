/*
 * GPU stand-in: replaces the framework's EGLContext on the test class path, so that getEGL()
 * hands out StandInEGL instead of the native EGL, which cannot load off a device.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Every getEGL call returns the same instance.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = new StandInEGL();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
