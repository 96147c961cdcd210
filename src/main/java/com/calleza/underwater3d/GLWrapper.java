/*
 * GLThread applies it, when set, each time it makes a new surface current.
 */
package com.calleza.underwater3d;

import javax.microedition.khronos.opengles.GL;

/**
 * Wraps the GL object handed to the renderer, for example to log its calls.
 */
public interface GLWrapper {

    GL wrap(GL gl);
}
