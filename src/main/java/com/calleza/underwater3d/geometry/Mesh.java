/*
 * Base for static GPU geometry. upload asks the subclass for vertex positions and indices, copies
 * each into a direct native-order buffer, creates a GL buffer object with GL_STATIC_DRAW and
 * stores its id for drawing code. It must run on a thread with a current GL context, and both ids
 * read 0 until then.
 */
package com.calleza.underwater3d.geometry;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class Mesh {

    private int vertexBufferId;
    private int indexBufferId;

    public Mesh() {
    }

    public void upload() {
        uploadVertices();
        uploadIndices();
    }

    public abstract float[] buildVertices();

    public abstract short[] buildIndices();

    private void uploadVertices() {
        float[] vertices = buildVertices();
        // Four bytes per float; native byte order is what GL reads.
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(4 * vertices.length);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertexFloatBuffer = vertexByteBuffer.asFloatBuffer();
        vertexFloatBuffer.put(vertices);
        // Rewound so glBufferData reads from the first element.
        vertexFloatBuffer.position(0);
        
        int[] buffers = new int[1];
        glGenBuffers(1, buffers, 0);
        glBindBuffer(GL_ARRAY_BUFFER, buffers[0]);
        glBufferData(GL_ARRAY_BUFFER, 4 * vertexFloatBuffer.capacity(), vertexFloatBuffer, GL_STATIC_DRAW);
        // GL has copied the data once glBufferData returns, so the binding is cleared and the
        // local buffer is not used again.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        vertexBufferId = buffers[0];
        vertexFloatBuffer.limit(0);
    }

    private void uploadIndices() {
        short[] indices = buildIndices();
        // Two bytes per short, matching the GL_UNSIGNED_SHORT index type used by the draw calls.
        ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(2 * indices.length);
        indexByteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer indexShortBuffer = indexByteBuffer.asShortBuffer();
        indexShortBuffer.put(indices);
        indexShortBuffer.position(0);

        int[] buffers = new int[1];
        glGenBuffers(1, buffers, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, buffers[0]);
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, 2 * indexShortBuffer.capacity(), indexShortBuffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
        indexBufferId = buffers[0];
        indexShortBuffer.limit(0);
    }

    public int getVertexBufferId() {
        return vertexBufferId;
    }

    public int getIndexBufferId() {
        return indexBufferId;
    }
}
