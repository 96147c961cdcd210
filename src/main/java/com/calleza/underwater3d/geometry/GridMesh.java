/*
 * Builds a 10 by 10 grid of vertices over a unit square centred on the origin, plus indices that
 * draw the whole grid as one triangle strip.
 */
package com.calleza.underwater3d.geometry;

public class GridMesh extends Mesh {

    private int rows = 10;
    private int cols = 10;

    @Override
    public float[] buildVertices() {
        float[] result = new float[rows * cols * 3];
        float dy = 1.0f / (rows - 1);
        float dx = 1.0f / (cols - 1);
        int i = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                // The first component follows the row and the second the column; each runs from
                // -0.5 to 0.5 in steps of 1/9.
                result[i++] = dy * y - 0.5f;
                result[i++] = dx * x - 0.5f;
                result[i++] = 0;
            }
        }
        return result;
    }

    // Triangle strip rows joined by degenerate vertices.
    @Override
    public short[] buildIndices() {
        // For 10 by 10 this is 9 * 20 + 18 - 2 = 196, the same as getIndexCount.
        short[] result = new short[(rows - 1) * cols * 2 + (rows - 1) * 2 - 2];

        int i = 0;
        for (int y = 0; y < rows - 1; y++) {
            if (y > 0) {
                // Insert a degenerate vertex.
                result[i++] = (short) (cols * y);
            }
            for (int x = 0; x < cols; x++) {
                // Vertex on the current row.
                result[i++] = (short) (cols * y + x);
                // Vertex on the next row.
                result[i++] = (short) (cols * (y + 1) + x);
            }
            if (y < rows - 2) {
                // Insert a degenerate vertex.
                result[i++] = (short) (cols * (y + 1) + (cols - 1));
            }
        }
        return result;
    }

    public int getVertexCount() {
        return rows * cols;
    }

    public int getIndexCount() {
        return cols * 2 * (rows - 1) + (rows - 2) * 2;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

}
