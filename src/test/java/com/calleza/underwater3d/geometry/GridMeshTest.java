/*
 * Checks GridMesh's index and vertex arrays against each other and against the strip layout of its
 * 10x10 grid.
 */
package com.calleza.underwater3d.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class GridMeshTest {

    /**
     * Row strips of the 10x10 grid, joined by repeating the last vertex of one strip and the
     * first of the next.
     */
    @Test
    public void indicesRunRowStripsJoinedByDegenerateVertices() {
        GridMesh mesh = new GridMesh();
        short[] indices = mesh.buildIndices();
        assertEquals(mesh.getIndexCount(), indices.length);
        // Three floats per vertex.
        assertEquals(mesh.getVertexCount() * 3, mesh.buildVertices().length);
        assertArrayEquals(new short[]{0, 10, 1, 11}, Arrays.copyOfRange(indices, 0, 4));
        // The first strip runs 0,10,1,11 up to 9,19 at indices 18 and 19. Then 19 and 10 repeat to
        // join the next strip, which begins 10,20.
        assertArrayEquals(new short[]{9, 19, 19, 10, 10, 20}, Arrays.copyOfRange(indices, 18, 24));
        // The last strip ends with 89, 99, the final pair of rows 8 and 9.
        assertArrayEquals(new short[]{89, 99}, Arrays.copyOfRange(indices, indices.length - 2, indices.length));
    }
}
