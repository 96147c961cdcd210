/*
 * GPU stand-in: the framework's EGLContextImpl without the native GL inside (EGL10 makes one for
 * EGL_NO_CONTEXT). There is no GL object off a device: getGL() answers null, and drawing goes
 * through GLES20, which Robolectric shadows.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Contexts count as equal when their handles match, and hash by that handle too.
 */
public class EGLContextImpl extends EGLContext {

    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return (int) mEGLContext;
    }
}
