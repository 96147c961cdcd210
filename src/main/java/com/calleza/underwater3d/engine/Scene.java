/*
 * Owns one surface's texture atlas and publishes a frame delta for the whole process. start
 * uploads the atlas that initialize built, so initialize must come first, and getTextureAtlas
 * returns null until then. deltaTime is static, so every scene and creature reads the one value
 * that was last set.
 */
package com.calleza.underwater3d.engine;

import com.calleza.underwater3d.application.App;
import com.calleza.underwater3d.textures.TextureAtlas;

/**
 * The scene of one GL surface, which owns the texture atlas, and the frame delta shared by
 * everything that animates.
 */
public class Scene {

    /**
     * Elapsed time of the last frame, in frames at the default fps. Set by RenderThread.
     */
    private static float deltaTime;

    private TextureAtlas atlas;

    public static void setFrameDelta(float frameDelta) {
        deltaTime = frameDelta;
    }

    public static float getDeltaTime() {
        return deltaTime;
    }

    /**
     * Decodes the images and works out the sprites. Makes no GL call.
     */
    public void initialize() {
        atlas = new TextureAtlas(App.getAppContext().getResources());
    }

    /**
     * Uploads the textures and sprite buffers, so it must run on the GL thread.
     */
    public void start() {
        atlas.upload();
    }

    public TextureAtlas getTextureAtlas() {
        return atlas;
    }
}
