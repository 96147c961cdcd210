/*
 * A plain public rectangle. Aquarium makes one per resize, centred on 0 and as large as the
 * background, and hands it to the fish and bubbles.
 */
package com.calleza.underwater3d.world;

/**
 * Rectangle in world units, with y growing upwards: top is greater than bottom.
 */
public class Bounds {

    public float left;
    public float right;
    public float top;
    public float bottom;

    public Bounds(float left, float right, float top, float bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
