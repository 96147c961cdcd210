/*
 * Always throws, with the function name and the error code in hex; callers invoke it only after a
 * call has failed.
 */
package com.calleza.underwater3d;

/**
 * Turns a failed EGL call into an exception.
 */
class EglErrors {

    static void check(String function, int error) {
        throw new RuntimeException(function + " failed: EGL error 0x" + Integer.toHexString(error));
    }
}
