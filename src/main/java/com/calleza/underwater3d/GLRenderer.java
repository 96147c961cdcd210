/*
 * GLThread calls these outside its lock, in the order created, changed, draw, whenever each
 * applies.
 */
package com.calleza.underwater3d;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drawing callbacks that GLThread makes on its own thread.
 */
public interface GLRenderer {

    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);
}
