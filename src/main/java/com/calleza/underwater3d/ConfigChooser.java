/*
 * Picks the EGL config that GLThread then uses for both the context and the window surface.
 */
package com.calleza.underwater3d;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface ConfigChooser {

    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
