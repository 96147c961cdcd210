/*
 * Holds the wallpaper's world and rebuilds or redraws it on request. setScene names the texture
 * source, and resize builds the background, bounds, fish school and bubble emitter from that
 * source's atlas. The draw and render calls then use those objects. Panning is a single clamped
 * offset, pan, which scroll, setXOffset and resize pass to the camera. setScene must come before
 * the first resize, and the draw calls need a resize first; only render checks for that.
 */
package com.calleza.underwater3d;

import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.creatures.BubbleEmitter;
import com.calleza.underwater3d.creatures.Decal;
import com.calleza.underwater3d.creatures.FishSchool;
import com.calleza.underwater3d.engine.Scene;
import com.calleza.underwater3d.textures.Sprite;
import com.calleza.underwater3d.world.Bounds;

/**
 * The world of one wallpaper: background, fish and bubbles, and the camera that pans over them.
 * The GL thread draws it, RenderThread animates it and settings changes rebuild parts of it, so
 * every method holds its lock.
 */
public class Aquarium {

    /**
     * Passed to BubbleEmitter: bubbles get sizes of 5 to 5 + BUBBLE_SPEED - 1 pixels.
     */
    private static final float BUBBLE_SPEED = 20.0f;

    private final CameraMatrices camera = new CameraMatrices();
    /**
     * The last scene set. builtScene is the one the current objects were made from, so resize can
     * tell a texture change from a repeated call.
     */
    private Scene scene;
    private Scene builtScene;
    private int width;
    private int height;
    private Bounds bounds;
    private Decal background;
    private FishSchool fishSchool;
    private BubbleEmitter bubbleEmitter;
    /**
     * How far the camera may pan either way from the centre, and where it stands: positive shows
     * more of the left side.
     */
    private float maxPan;
    private float pan;

    /**
     * Only records the scene. Nothing is rebuilt until the next resize finds that it differs from
     * builtScene.
     */
    public synchronized void setScene(Scene scene) {
        this.scene = scene;
    }

    /**
     * The same scene at an unchanged size keeps what exists. A new scene (new textures) or a new
     * size builds the world anew, with the background as high as the surface.
     */
    public synchronized void resize(int w, int h) {
        if (scene == builtScene && w == width && h == height) {
            return;
        }
        // Recorded before the updates below, because they read the atlas from builtScene.
        builtScene = scene;
        width = w;
        height = h;
        camera.resize(w, h);
        Sprite sprite = scene.getTextureAtlas().getSprite("background");
        // The height fills the screen and the width keeps the sprite's aspect: a 1024 × 512 sprite
        // on a 320 × 480 screen gives 960.
        float backgroundWidth = h * sprite.getWidth() / (float) sprite.getHeight();
        background = new Decal(sprite);
        background.setScale(backgroundWidth, h);
        // Half the overhang: 960 − 320 gives 640, so the camera pans up to 320 each way. A
        // background narrower than the screen gives 0.
        maxPan = Math.max(0.0f, (backgroundWidth - w) / 2.0f);
        // A world rectangle centred on 0, here x from −480 to 480 and y from 240 down to −240.
        bounds = new Bounds(-backgroundWidth / 2.0f, backgroundWidth / 2.0f, h / 2.0f, -h / 2.0f);
        updateFishCount();
        updateBubbleCount();
        // Re-clamps the old pan to the new maxPan: 300 stays 300, but becomes 100 if maxPan has
        // dropped to 100.
        panTo(pan);
    }

    public synchronized void drawBackground() {
        background.draw(camera);
    }

    public synchronized void drawCreatures() {
        fishSchool.draw(camera);
        bubbleEmitter.draw(camera);
    }

    /**
     * One animation step.
     */
    public synchronized void render() {
        // fishSchool and bubbleEmitter are made in the same resize, so this one check covers both.
        if (fishSchool == null) {
            return;
        }
        fishSchool.update();
        bubbleEmitter.update();
    }

    /**
     * A drag: the aquarium follows the finger.
     */
    public synchronized void scroll(float dx) {
        panTo(pan + dx);
    }

    /**
     * A home-screen offset: 0 shows the background's left edge, 1 its right edge.
     */
    public synchronized void setXOffset(float xOffset) {
        // 0 gives maxPan, 0.5 gives 0 and 1 gives −maxPan. With maxPan 320, an offset of 0.25
        // gives 160.
        panTo(maxPan * (1.0f - 2.0f * xOffset));
    }

    /**
     * Called only from synchronized methods, so it always runs under the lock.
     */
    private void panTo(float newPan) {
        // Clamps to ±maxPan, so a scroll past an edge stops at that edge.
        pan = Math.max(-maxPan, Math.min(maxPan, newPan));
        camera.translate(pan, 0.0f);
    }

    public synchronized void updateFishSpecies() {
        // The school is rebuilt whole, the same as for a count change.
        updateFishCount();
    }

    public synchronized void updateFishCount() {
        // Before the first resize there are no bounds, and resize then builds the school itself.
        if (bounds != null) {
            fishSchool = new FishSchool(builtScene.getTextureAtlas(), bounds);
        }
    }

    public synchronized void updateFishSize() {
        if (fishSchool != null) {
            // Keeps the school and only rescales the fish already in it.
            fishSchool.rescaleAll();
        }
    }

    public synchronized void updateBubbleCount() {
        if (bounds != null) {
            // The bubble count is read from Settings on each rebuild.
            bubbleEmitter = new BubbleEmitter(builtScene.getTextureAtlas(), bounds, Settings.getBubbleCount(), BUBBLE_SPEED);
        }
    }
}
