/*
 * GPU stand-in: a shadow of GLES20, registered in robolectric.properties, that keeps what
 * Robolectric's own shadow fakes and records, frame by frame, each glDrawElements with the texture
 * bound and the translation of the matrix last given to glUniformMatrix4fv. A frame ends at
 * StandInEGL's eglSwapBuffers. A test can make shader compiles or program links fail.
 */
package com.calleza.underwater3d.gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.StandInEGL;

@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {

    public static final class Draw {
        public final int texture;
        public final int count;
        public final float x;
        public final float y;
        final int frame;

        Draw(int texture, int count, float x, float y, int frame) {
            this.texture = texture;
            this.count = count;
            this.x = x;
            this.y = y;
            this.frame = frame;
        }
    }

    private static final List<Draw> draws = new ArrayList<>();
    private static int firstFrame = StandInEGL.swaps();
    private static int boundTexture;
    private static float[] matrix = new float[16];
    public static boolean failCompile;
    public static boolean failLink;

    @Implementation
    protected static synchronized void glBindTexture(int target, int texture) {
        boundTexture = texture;
    }

    @Implementation
    protected static synchronized void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Unlike GLES20, this sets no uniform. It keeps a copy whose elements 12 and 13, the
        // translation in column-major order, go into each recorded draw.
        matrix = new float[16];
        System.arraycopy(value, offset, matrix, 0, 16);
    }

    @Implementation
    protected static synchronized void glDrawElements(int mode, int count, int type, int offset) {
        draws.add(new Draw(boundTexture, count, matrix[12], matrix[13], StandInEGL.swaps()));
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        ShadowGLES20.glGetShaderiv(shader, pname, params, offset);
        if (failCompile && pname == GLES20.GL_COMPILE_STATUS) {
            params[offset] = 0;
        }
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        ShadowGLES20.glGetProgramiv(program, pname, params, offset);
        if (failLink && pname == GLES20.GL_LINK_STATUS) {
            params[offset] = 0;
        }
    }

    /**
     * The frames ended since the last reset, oldest first, each with its draws in order.
     */
    public static synchronized List<List<Draw>> frames() {
        List<List<Draw>> frames = new ArrayList<>();
        for (int f = firstFrame; f < StandInEGL.swaps(); f++) {
            frames.add(new ArrayList<>());
        }
        for (Draw draw : draws) {
            if (draw.frame >= firstFrame && draw.frame - firstFrame < frames.size()) {
                frames.get(draw.frame - firstFrame).add(draw);
            }
        }
        return frames;
    }

    public static synchronized void reset() {
        draws.clear();
        firstFrame = StandInEGL.swaps();
        failCompile = false;
        failLink = false;
    }
}
