/*
 * Supplies the single quad on which the flat pictures are drawn. Sprite writes its texture
 * coordinates in the same vertex order.
 */
package com.calleza.underwater3d.geometry;

/**
 * Unit quad centred on 0 in the z = 0 plane, drawn as a 4-index triangle strip. Its vertices run
 * bottom left, bottom right, top left, top right.
 */
public class QuadMesh extends Mesh {

    @Override
    public float[] buildVertices() {
        return new float[]{
                -0.5f, -0.5f, 0.0f,
                0.5f, -0.5f, 0.0f,
                -0.5f, 0.5f, 0.0f,
                0.5f, 0.5f, 0.0f};
    }

    @Override
    public short[] buildIndices() {
        // As a strip, indices 0 1 2 and 1 2 3 form the two triangles of the square.
        return new short[]{0, 1, 2, 3};
    }

    public int getIndexCount() {
        return 4;
    }
}
