/*
 * Renders the aquarium on the GL thread. onSurfaceCreated registers shaders and meshes, uploads
 * the meshes, and builds the scene and the ripple effect; onSurfaceChanged sizes the viewport, the
 * aquarium and the ripple target. onDrawFrame only clears on its first frame and starts the scene
 * on its second. From the third frame on, it notifies the ready listener once per surface change
 * and then draws either directly or through the ripple framebuffer, as the water-ripples setting
 * chooses.
 */
package com.calleza.underwater3d;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.geometry.MeshRegistry;
import com.calleza.underwater3d.shaders.RipShaderProgram;
import com.calleza.underwater3d.shaders.ShaderRegistry;
import com.calleza.underwater3d.shaders.TexShaderProgram;
import com.calleza.underwater3d.engine.Scene;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLRenderer {
    private Aquarium aquarium;
    private Scene scene;
    private TexShaderProgram textureShader;
    private RipShaderProgram rippleShader;
    private RippleEffect rippleEffect;
    private ReadyListener readyListener;
    private boolean started;
    private boolean primed;
    private long startTime = SystemClock.uptimeMillis();
    private boolean readyNotified;

    public SceneRenderer(Aquarium aquarium) {
        this.aquarium = aquarium;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        ShaderRegistry.getInstance().registerShaders();
        textureShader = (TexShaderProgram) ShaderRegistry.getInstance().getShader("tex");
        rippleShader = (RipShaderProgram) ShaderRegistry.getInstance().getShader("rip");
        MeshRegistry.getInstance().registerMeshes();
        MeshRegistry.getInstance().uploadAll();
        scene = new Scene();
        scene.initialize();
        started = false;
        primed = false;
        rippleEffect = new RippleEffect();
        rippleEffect.initialize();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        aquarium.setScene(scene);
        aquarium.resize(width, height);
        // Reset so the listener is notified again after every size change once frames are being
        // drawn.
        readyNotified = false;
        rippleEffect.resize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (!started) {
            if (primed) {
                scene.start();
                started = true;
            } else {
                // After each surface creation the first frame is a plain clear, so one blank frame
                // is shown before the scene starts.
                GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
                primed = true;
            }
        } else {
            if (!readyNotified) {
                readyNotified = true;
                if (readyListener != null) {
                    readyListener.onReady();
                }
            }
            if (Settings.isWaterRipples()) {
                drawWithRipple();
            } else {
                drawScene();
            }
        }
    }

    private void drawScene() {
        textureShader.useProgram();
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
        aquarium.drawBackground();
        // The background is drawn without blending. Blending is enabled only for the creatures so
        // their alpha edges mix with it, and is switched off again so the next frame's background
        // is also drawn without it.
        GLES20.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GL10.GL_BLEND);
        aquarium.drawCreatures();
        GLES20.glDisable(GL10.GL_BLEND);
    }

    private void drawWithRipple() {
        // The scene is drawn into the ripple texture, then the default framebuffer is bound again
        // so the rippled mesh is drawn to the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, rippleEffect.getFramebuffer());
        drawScene();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        rippleShader.useProgram();
        rippleEffect.draw();
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }
}
