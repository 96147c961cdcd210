/*
 * Picks an EGL configuration in two passes: chooseConfig first asks EGL how many configs match
 * configSpec, then fetches that many and hands them to the subclass's chooseMatchingConfig. It
 * throws IllegalArgumentException when either EGL call fails, when nothing matches, or when the
 * subclass returns null. The constructor rewrites the attribute list once, so the view's
 * eglContextVersion has to be set before a chooser is built.
 */
package com.calleza.underwater3d;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements ConfigChooser {
    protected int[] configSpec;
    final EglSurfaceView view;

    public BaseConfigChooser(EglSurfaceView view, int[] configSpec) {
        this.view = view;
        this.configSpec = filterConfigSpec(configSpec);
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // The first call passes a null array and size 0, so EGL only reports the match count in
        // num_config[0].
        if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int numConfigs = num_config[0];
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        EGLConfig config = chooseMatchingConfig(egl, display, configs);

        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    abstract EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);

    private int[] filterConfigSpec(int[] configSpec) {
        // Only ES 2 contexts get the extra attribute; any other version uses the spec unchanged.
        if (view.eglContextVersion != 2) {
            return configSpec;
        } else {
            int len = configSpec.length;
            int[] newConfigSpec = new int[len + 2];
            // Copies all but the trailing EGL_NONE, then appends the renderable-type pair and a
            // new terminator; a 13-entry spec becomes 15 entries, with the pair at indexes 12 and
            // 13 and EGL_NONE at 14, so the input has to end with EGL_NONE.
            System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
            newConfigSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
            newConfigSpec[len] = EGL14.EGL_OPENGL_ES2_BIT;
            newConfigSpec[len + 1] = EGL10.EGL_NONE;
            return newConfigSpec;
        }
    }
}
