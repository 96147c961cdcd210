/*
 * The arguments run red, green, blue, alpha, depth, stencil; colour must match exactly, and depth
 * is a minimum.
 */
package com.calleza.underwater3d;

/**
 * RGB 888 without alpha, with a 16-bit depth buffer when asked.
 */
class SimpleConfigChooser extends ComponentConfigChooser {

    SimpleConfigChooser(EglSurfaceView view, boolean withDepthBuffer) {
        super(view, 8, 8, 8, 0, withDepthBuffer ? 16 : 0, 0);
    }
}
