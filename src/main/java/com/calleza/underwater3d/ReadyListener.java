/*
 * Callback that SceneRenderer fires once frames begin to be drawn after a surface change.
 */
package com.calleza.underwater3d;

public interface ReadyListener {

    void onReady();
}
