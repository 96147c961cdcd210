/*
 * Runs one render loop per view. Under the shared manager lock, the loop waits until it is
 * unpaused and has a surface of non-zero size, and until it either renders continuously or has a
 * pending request; it then creates any missing EGL context and surface. Outside the lock it calls
 * the renderer's created, changed and draw callbacks and swaps buffers. The view's calls only set
 * flags and notify, and most then wait on the same monitor until the loop has acted. A pause
 * always drops the surface, and drops the context as well unless the view keeps it.
 */
package com.calleza.underwater3d;

import android.opengl.GLSurfaceView;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The rendering thread of one EglSurfaceView. It reaches the view only through the weak reference.
 * All state below is guarded by the shared GLThreadManager; EGL is touched only on this thread.
 */
class GLThread extends Thread {
    private final WeakReference<EglSurfaceView> viewRef;
    private final GLThreadManager manager = EglSurfaceView.threadManager;
    /**
     * Set only by the manager when run ends. The waiting calls stop once it is true, even if their
     * own condition never came.
     */
    boolean exited;
    private boolean shouldExit;
    private boolean requestPaused;
    private boolean paused;
    private boolean hasSurface;
    /**
     * Both start true, so the first pass reports the size and draws even in dirty mode.
     */
    private boolean sizeChanged = true;
    private boolean requestRender = true;
    private int width;
    private int height;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;
    private GL10 gl;

    GLThread(WeakReference<EglSurfaceView> viewRef) {
        super("GLThread");
        this.viewRef = viewRef;
    }

    @Override
    public void run() {
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // An interrupt ends the thread like an exit request.
        } finally {
            // Runs after a normal return, an interrupt, or an exception from EGL or the renderer,
            // so the EGL objects are let go and waiters are released in every case.
            synchronized (manager) {
                releaseSurface();
                releaseContext();
                manager.threadExiting(this);
            }
        }
    }

    private void guardedRun() throws InterruptedException {
        while (true) {
            boolean created = false;
            boolean changed = false;
            int w;
            int h;
            synchronized (manager) {
                while (true) {
                    if (shouldExit) {
                        return;
                    }
                    // paused follows the request only here, where the thread acts on it; onPause
                    // and onResume wait for this copy.
                    paused = requestPaused;
                    if (paused || !hasSurface) {
                        // On pause or loss the surface is released, and surfaceDestroyed waits for
                        // surface to become null.
                        releaseSurface();
                    }
                    if (paused && !preserveContext()) {
                        releaseContext();
                    }
                    // Wakes the view threads waiting on paused or surface, whichever changed in
                    // this pass.
                    manager.notifyAll();
                    // In dirty mode a frame needs requestRender, which setRenderMode,
                    // surfaceChanged and onResume set.
                    if (!paused && hasSurface && width > 0 && height > 0
                            && (requestRender || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                        break;
                    }
                    manager.wait();
                }
                EglSurfaceView view = viewRef.get();
                // The view has been collected, and returning ends the thread through run's
                // cleanup.
                if (view == null) {
                    return;
                }
                // A context dropped on a pause is made again, so the renderer hears
                // onSurfaceCreated again.
                if (context == null) {
                    createContext(view);
                    created = true;
                }
                // A new surface always counts as a size change, so the renderer hears
                // onSurfaceChanged after every resume or new surface.
                if (surface == null) {
                    createSurface(view);
                    changed = true;
                }
                changed |= sizeChanged;
                sizeChanged = false;
                // Cleared so that dirty mode draws one frame per request.
                requestRender = false;
                // Copied under the lock, so the callbacks see one consistent size even if
                // surfaceChanged runs meanwhile.
                w = width;
                h = height;
            }
            EglSurfaceView view = viewRef.get();
            if (view == null) {
                return;
            }
            // The callbacks run without the lock, so drawing does not hold up the view's calls.
            if (created) {
                view.renderer.onSurfaceCreated(gl, config);
            }
            if (changed) {
                view.renderer.onSurfaceChanged(gl, w, h);
            }
            view.renderer.onDrawFrame(gl);
            // A failed swap throws, and run's finally then releases everything.
            if (!egl.eglSwapBuffers(display, surface)) {
                EglErrors.check("eglSwapBuffers", egl.eglGetError());
            }
        }
    }

    private boolean preserveContext() {
        EglSurfaceView view = viewRef.get();
        return view != null && view.preserveEglContext;
    }

    private void createContext(EglSurfaceView view) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major and minor version into the two-element array.
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            EglErrors.check("eglInitialize", egl.eglGetError());
        }
        config = view.configChooser.chooseConfig(egl, display);
        context = view.contextFactory.createContext(egl, display, config);
        // Reset to null so a failure leaves no context for releaseContext to destroy.
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            context = null;
            EglErrors.check("createContext", egl.eglGetError());
        }
    }

    private void createSurface(EglSurfaceView view) {
        surface = view.surfaceFactory.createWindowSurface(egl, display, config, view.getHolder());
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            surface = null;
            EglErrors.check("createWindowSurface", egl.eglGetError());
        }
        // Binds the context to this thread, with the new surface for both drawing and reading;
        // every later GL call depends on it.
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            EglErrors.check("eglMakeCurrent", egl.eglGetError());
        }
        // The wrapper, when set, sees every GL call the renderer makes through this object.
        gl = (GL10) (view.glWrapper != null ? view.glWrapper.wrap(context.getGL()) : context.getGL());
    }

    private void releaseSurface() {
        if (surface != null) {
            // Unbinds first, so the surface is not current when it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            EglSurfaceView view = viewRef.get();
            if (view != null) {
                // Without a view no factory is reached, and surface is set to null either way.
                view.surfaceFactory.destroySurface(egl, display, surface);
            }
            surface = null;
        }
    }

    private void releaseContext() {
        if (context != null) {
            EglSurfaceView view = viewRef.get();
            if (view != null) {
                view.contextFactory.destroyContext(egl, display, context);
            }
            // Ends the display connection opened in createContext, so the next context starts with
            // a new eglInitialize.
            egl.eglTerminate(display);
            context = null;
        }
    }

    void setRenderMode(int mode) {
        synchronized (manager) {
            renderMode = mode;
            requestRender = true;
            manager.notifyAll();
        }
    }

    int getRenderMode() {
        synchronized (manager) {
            return renderMode;
        }
    }

    void surfaceCreated() {
        synchronized (manager) {
            hasSurface = true;
            manager.notifyAll();
        }
    }

    /**
     * Returns once the thread has let the surface go.
     */
    void surfaceDestroyed() {
        synchronized (manager) {
            hasSurface = false;
            manager.notifyAll();
            // exited ends the wait if the thread stops before releasing the surface.
            while (!exited && surface != null) {
                await();
            }
        }
    }

    void surfaceChanged(int w, int h) {
        synchronized (manager) {
            width = w;
            height = h;
            sizeChanged = true;
            requestRender = true;
            manager.notifyAll();
        }
    }

    void onPause() {
        synchronized (manager) {
            requestPaused = true;
            manager.notifyAll();
            // Returns once the loop has taken the request, so no new frame starts after this call.
            while (!exited && !paused) {
                await();
            }
        }
    }

    void onResume() {
        synchronized (manager) {
            requestPaused = false;
            requestRender = true;
            manager.notifyAll();
            while (!exited && paused) {
                await();
            }
        }
    }

    void requestExitAndWait() {
        synchronized (manager) {
            shouldExit = true;
            manager.notifyAll();
            while (!exited) {
                await();
            }
        }
    }

    private void await() {
        try {
            manager.wait();
        } catch (InterruptedException e) {
            // Restores the interrupt status instead of dropping it, and the caller's loop then
            // checks its condition again.
            Thread.currentThread().interrupt();
        }
    }
}
