/*
 * A SurfaceView that runs GL rendering on its own GLThread and forwards the holder's surface
 * callbacks and the pause and resume calls to that thread. The config chooser, context and surface
 * factories, and client version have to be set before setRenderer; setRenderer fills in defaults
 * for anything unset and starts the thread, and later configuration throws IllegalStateException.
 * Detaching stops the thread and re-attaching starts a new one. One static GLThreadManager is
 * shared by every instance.
 */
package com.calleza.underwater3d;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public class EglSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Handed to each GLThread instead of this, so the reference the thread receives does not keep
     * the view alive.
     */
    private final WeakReference<EglSurfaceView> weakThis = new WeakReference<EglSurfaceView>(this);
    private GLThread glThread;
    GLRenderer renderer;
    private boolean wasDetached;
    ConfigChooser configChooser;
    ContextFactory contextFactory;
    WindowSurfaceFactory surfaceFactory;
    GLWrapper glWrapper;
    int debugFlags;
    int eglContextVersion;
    boolean preserveEglContext;
    static final GLThreadManager threadManager = new GLThreadManager();

    public EglSurfaceView(Context context) {
        super(context);
        registerHolderCallback();
    }

    /**
     * Stops a still-running thread if the view is collected without having been detached.
     */
    protected void finalize() throws Throwable {
        try {
            if (glThread != null) {
                glThread.requestExitAndWait();
            }
        } finally {
            super.finalize();
        }
    }

    private void registerHolderCallback() {
        getHolder().addCallback(this);
    }

    public void setGLWrapper(GLWrapper glWrapper) {
        this.glWrapper = glWrapper;
    }

    public void setDebugFlags(int debugFlags) {
        this.debugFlags = debugFlags;
    }

    public int getDebugFlags() {
        return debugFlags;
    }

    public void setPreserveEGLContextOnPause(boolean preserveEGLContextOnPause) {
        this.preserveEglContext = preserveEGLContextOnPause;
    }

    public boolean getPreserveEGLContextOnPause() {
        return preserveEglContext;
    }

    /**
     * Can be called only once. The default chooser uses a depth buffer and reads the client
     * version already set, so setEGLContextClientVersion has to be called first.
     */
    public void setRenderer(GLRenderer renderer) {
        checkRendererNotSet();
        if (configChooser == null) {
            configChooser = new SimpleConfigChooser(this, true);
        }
        if (contextFactory == null) {
            contextFactory = new DefaultContextFactory(this);
        }
        if (surfaceFactory == null) {
            surfaceFactory = new DefaultWindowSurfaceFactory();
        }
        this.renderer = renderer;
        glThread = new GLThread(weakThis);
        glThread.start();
    }

    public void setEGLContextFactory(ContextFactory factory) {
        checkRendererNotSet();
        contextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(WindowSurfaceFactory factory) {
        checkRendererNotSet();
        surfaceFactory = factory;
    }

    public void setEGLConfigChooser(ConfigChooser configChooser) {
        checkRendererNotSet();
        this.configChooser = configChooser;
    }

    public void setEGLConfigChooser(boolean withDepthBuffer) {
        setEGLConfigChooser(new SimpleConfigChooser(this, withDepthBuffer));
    }

    public void setEGLContextClientVersion(int version) {
        checkRendererNotSet();
        eglContextVersion = version;
    }

    /**
     * This method, getRenderMode, the surface callbacks and onPause/onResume all dereference
     * glThread, so they throw NullPointerException if setRenderer was never called.
     */
    public void setRenderMode(int mode) {
        glThread.setRenderMode(mode);

    }

    public int getRenderMode() {
        return glThread.getRenderMode();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        glThread.surfaceCreated();
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        glThread.surfaceDestroyed();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        glThread.surfaceChanged(w, h);
    }

    public void onPause() {
        glThread.onPause();
    }

    public void onResume() {
        glThread.onResume();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching after a detach starts a fresh thread and carries over a render mode other
        // than continuous.
        if (wasDetached && (renderer != null)) {
            int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
            if (glThread != null) {
                renderMode = glThread.getRenderMode();
            }
            glThread = new GLThread(weakThis);
            if (renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                glThread.setRenderMode(renderMode);
            }
            glThread.start();
        }
        wasDetached = false;
    }

    /**
     * Waits for the thread to exit before marking the view detached, so a later onAttachedToWindow
     * knows to start a new thread.
     */
    protected void onDetachedFromWindow() {
        if (glThread != null) {
            glThread.requestExitAndWait();
        }
        wasDetached = true;
        super.onDetachedFromWindow();
    }

    /**
     * glThread is non-null only after setRenderer, so this check guards every configuration
     * setter.
     */
    private void checkRendererNotSet() {
        if (glThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }
}
