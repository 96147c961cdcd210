/*
 * Turns a pending GL error into an exception; it must run on the thread that has a current GL
 * context.
 */
package com.calleza.underwater3d.engine;

import android.opengl.GLES20;

public class GlUtils {

    /**
     * Throws when GL reports an error for the calls made since the last check.
     */
    public static void checkGlError() {
        // glGetError returns and clears one error flag per call, so only one error is reported.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("GL error 0x" + Integer.toHexString(error));
        }
    }
}
