/*
 * Draws a water-ripple distortion. The scene is first rendered into an off-screen framebuffer
 * whose colour output is a texture; draw then maps that texture across the grid mesh named "mesh"
 * using the "rip" shader and advances a time uniform each frame. initialize needs a current GL
 * context and reads the mesh and shader from registries that must already be filled. resize has to
 * run before draw so the texture and framebuffer exist, and it recreates them only when the size
 * changes.
 */
package com.calleza.underwater3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.calleza.underwater3d.shaders.RipShaderProgram;
import com.calleza.underwater3d.shaders.ShaderRegistry;
import com.calleza.underwater3d.geometry.GridMesh;
import com.calleza.underwater3d.geometry.MeshRegistry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RippleEffect {

    private CameraMatrices projection;
    private GridMesh mesh;
    private RipShaderProgram shader;

    private float[] modelMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    /**
     * GL object names: vertexBuffer holds the per-vertex texture coordinates, and the other three
     * form the off-screen render target that resize recreates.
     */
    private int vertexBuffer;
    private int renderbuffer;
    private int texture;
    private int framebuffer;

    private int width;
    private int height;

    private float time;

    public RippleEffect() {
    }

    public void initialize() {
        projection = new CameraMatrices();
        mesh = (GridMesh) MeshRegistry.getInstance().getMesh("mesh");
        shader = (RipShaderProgram) ShaderRegistry.getInstance().getShader("rip");
        vertexBuffer = createVertexBuffer();
    }

    public void resize(int newWidth, int newHeight) {
        // Width and height start at 0, so the first call always creates the targets; deleting the
        // zero names on that first pass is ignored by GL.
        if ((width != newWidth) || (height != newHeight)) {
            width = newWidth;
            height = newHeight;
            projection.resize(width, height);
            GLES20.glDeleteRenderbuffers(1, new int[]{renderbuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            renderbuffer = createRenderbuffer(width, height);
            texture = createTexture(width, height);
            framebuffer = createFramebuffer(renderbuffer, texture);
        }
    }

    public void draw() {
        Matrix.setIdentityM(modelMatrix, 0);
        // Scales the mesh by the surface size in pixels and flattens z, to match the
        // one-unit-per-pixel projection from CameraMatrices.
        Matrix.scaleM(modelMatrix, 0, width, height, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, projection.getMvpMatrix(), 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(shader.getMvpMatrixLocation(), 1, false, mvpMatrix, 0);
        // Wraps after 7200 frames (360 / 0.05). Subtracting instead of resetting to 0 keeps any
        // overshoot.
        time += 0.05f;
        if (time >= 360.0f) {
            time = time - 360.0f;
        }
        GLES20.glUniform1f(shader.getTimeLocation(), time);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Samples from texture unit 0, the unit activated above.
        GLES20.glUniform1i(shader.getTextureLocation(), 0);
        GLES20.glEnableVertexAttribArray(shader.getTexCoordLocation());
        GLES20.glEnableVertexAttribArray(shader.getPositionLocation());
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        // Texture coordinates come from this class's buffer and positions from the mesh's buffer.
        // The array-buffer binding can be cleared after each pointer call because the attribute
        // keeps the buffer that was bound when it was set.
        GLES20.glVertexAttribPointer(shader.getTexCoordLocation(), 2, GL10.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getVertexBufferId());
        GLES20.glVertexAttribPointer(shader.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexBufferId());
        // The indices are 16-bit, so the mesh can address at most 65536 vertices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(shader.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shader.getTexCoordLocation());
    }

    private int createFramebuffer(int renderbuffer, int texture) {
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // The depth renderbuffer gives the off-screen pass a depth buffer. An incomplete
        // framebuffer is only logged, and its name is still returned.
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbuffer);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("FrameBufferObject", "Couldn't create a frame buffer");
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return fbo[0];
    }

    private int createRenderbuffer(int width, int height) {
        int[] rbo = new int[1];
        GLES20.glGenRenderbuffers(1, rbo, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, rbo[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        return rbo[0];
    }

    private int createTexture(int width, int height) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // The buffer is zero-filled, and the pixels array only supplies its length. For 1080x1920
        // it takes about 8.3 MB of direct memory, and it is allocated again on every size change.
        int[] pixels = new int[width * height];
        IntBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        // RGB at 5-6-5 keeps the colour target at 16 bits per pixel.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, buffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture[0];
    }

    private int createVertexBuffer() {
        // Two floats (u, v) per vertex, for the vertex count reported by getVertexCount.
        float[] vertices = new float[mesh.getVertexCount() * 2];
        // Texture coordinates run from 0 to 1: with 5 rows dx is 0.25, giving u values 0, 0.25,
        // 0.5, 0.75 and 1. Rows set u and columns set v, written in row-major order, one pair per
        // grid vertex.
        float dx = 1.0f / (mesh.getRows() - 1);
        float dy = 1.0f / (mesh.getCols() - 1);
        int offset = 0;
        for (int i = 0; i < mesh.getRows(); i++) {
            for (int j = 0; j < mesh.getCols(); j++) {
                vertices[offset++] = i * dx;
                vertices[offset++] = j * dy;
            }
        }
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertices);
        buffer.position(0);
        int[] id = new int[1];
        GLES20.glGenBuffers(1, id, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id[0]);
        // The size is given in bytes: capacity counts floats, so it is multiplied by 4.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        buffer.limit(0);
        return id[0];
    }

    public int getFramebuffer() {
        return framebuffer;
    }
}
