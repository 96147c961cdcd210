/*
 * Holds one Random for the whole process. init must run before randomInt, or the field is still
 * null.
 */
package com.calleza.underwater3d.engine;

import java.util.Random;

/**
 * Prepares the process-wide random source that the creatures draw from.
 */
public class AppInitializer {

    private static Random random;

    public static void init() {
        random = new Random();
    }

    /**
     * A number from 0 to n - 1.
     */
    public static int randomInt(int n) {
        // n must be positive, or nextInt throws IllegalArgumentException.
        return random.nextInt(n);
    }
}
