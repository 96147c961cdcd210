/*
 * Turns a pixel rectangle of a texture into texture coordinates and keeps them in a GL vertex
 * buffer, which drawing code fetches by id. Construction only records the rectangle. upload, on
 * the GL thread, computes the coordinates and creates the buffer, and getVertexBufferId is 0
 * before that.
 */
package com.calleza.underwater3d.textures;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Rectangle of a texture, in pixels from the image's top left corner. Its GL buffer holds the
 * four texture coordinates in QuadMesh's vertex order.
 */
public class Sprite {

    private final Texture texture;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private int vertexBufferId;

    public Sprite(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void upload() {
        // Divides by the texture size: x 100 and width 100 in a texture 400 pixels wide give u0
        // 0.25 and u1 0.5.
        float u0 = x / (float) texture.getWidth();
        float u1 = (x + width) / (float) texture.getWidth();
        float v0 = y / (float) texture.getHeight();
        float v1 = (y + height) / (float) texture.getHeight();
        // Image rows run top down, so the quad's bottom vertices take the rectangle's bottom, v1.
        float[] coords = {u0, v1, u1, v1, u0, v0, u1, v0};
        // A direct buffer in native byte order, 4 bytes per float, is what glBufferData can read.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 so that GL reads from the first coordinate.
        buffer.put(coords).position(0);
        int[] ids = new int[1];
        glGenBuffers(1, ids, 0);
        glBindBuffer(GL_ARRAY_BUFFER, ids[0]);
        glBufferData(GL_ARRAY_BUFFER, coords.length * 4, buffer, GL_STATIC_DRAW);
        // Unbinds, so later array-buffer calls do not land in this buffer.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        vertexBufferId = ids[0];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Texture getTexture() {
        return texture;
    }

    public int getVertexBufferId() {
        return vertexBufferId;
    }
}
