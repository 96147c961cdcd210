/*
 * Creates and destroys the EGL rendering context for an EglSurfaceView, requesting the client
 * version stored in the view. A failed destroy is logged and passed to EglErrors.check with the
 * current EGL error code.
 */
package com.calleza.underwater3d;

import android.opengl.EGL14;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class DefaultContextFactory implements ContextFactory {
    final EglSurfaceView view;

    DefaultContextFactory(EglSurfaceView view) {
        this.view = view;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, view.eglContextVersion,
                EGL14.EGL_NONE};

        // A version of 0 sends no attribute list, so EGL uses its default client version.
        // EGL_NO_CONTEXT means the new context shares objects with no other context.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                view.eglContextVersion != 0 ? attrib_list : null);
    }


    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (!egl.eglDestroyContext(display, context)) {
            Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
            EglErrors.check("eglDestroyContex", egl.eglGetError());
        }
    }
}
