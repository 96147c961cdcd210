package com.calleza.underwater3d.scene;

/**
 * Created once by App for the whole process. It holds nothing yet.
 */
public class SceneManager {
}
