/*
 * Builds an orthographic camera that looks down the negative z axis from z = 8, and keeps the
 * combined projection-times-view matrix in mvpMatrix. resize has to run before translate, because
 * translate reuses the projection that only resize sets.
 */
package com.calleza.underwater3d;

import android.opengl.Matrix;

public class CameraMatrices {

    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    public void resize(int width, int height) {
        updateLookAt();
        updateProjection(width, height);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    public void translate(float x, float y) {
        // The view is rebuilt from scratch first, so each translation replaces the previous one
        // rather than adding to it.
        updateLookAt();
        Matrix.translateM(viewMatrix, 0, x, y, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    private void updateLookAt() {
        float[] eyeVector = new float[] { 0.0f, 0.0f, 8.0f };
        float[] centerVector = new float[] { 0.0f, 0.0f, 0.0f };
        float[] upVector = new float[] { 0.0f, 1.0f, 0.0f };
        viewMatrix = new float[16];
        Matrix.setLookAtM(viewMatrix, 0, eyeVector[0], eyeVector[1], eyeVector[2], centerVector[0], centerVector[1], centerVector[2], upVector[0], upVector[1], upVector[2]);
    }

    private void updateProjection(int width, int height) {
        // Half extents give one unit per pixel, centred on the origin: a 1080x1920 surface spans x
        // from -540 to 540 and y from -960 to 960. Near 0 and far 10 from the eye at z = 8 keep z
        // from 8 down to -2 visible.
        float horizontal = width / 2.0f;
        float vertical = height / 2.0f;
        Matrix.orthoM(projectionMatrix, 0, -horizontal, horizontal, -vertical, vertical, 0, 10);
    }

    public float[] getMvpMatrix() {
        return mvpMatrix;
    }
}
