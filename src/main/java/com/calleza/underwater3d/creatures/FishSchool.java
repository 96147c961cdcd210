/*
 * Owns a fixed number of Fish, taken from Settings, each given the frames of a species picked at
 * random from a ';'-separated list of sprite ids. update reinitializes any fish whose whole quad
 * lies outside the bounds instead of moving it that call, and advances the rest. draw and
 * rescaleAll pass straight through to each fish.
 */
package com.calleza.underwater3d.creatures;

import com.calleza.underwater3d.CameraMatrices;
import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.engine.AppInitializer;
import com.calleza.underwater3d.textures.Texture;
import com.calleza.underwater3d.textures.TextureAtlas;
import com.calleza.underwater3d.world.Bounds;

public class FishSchool {

    private TextureAtlas atlas;
    private Fish[] fish;
    private int fishCount;
    private Bounds bounds;
    private int[] spriteIds;

    public FishSchool(TextureAtlas atlas, Bounds bounds) {
        this.atlas = atlas;
        this.bounds = bounds;
        fishCount = Settings.getFishCount();
        fish = new Fish[fishCount];

        Texture texture = atlas.getTexture("fish");

        // Species are given as sprite ids separated by ';'.
        String species = Settings.getFishSpecies();
        // An empty string sets fishCount to zero, so every loop skips the array of nulls and
        // spriteIds stays null. An entry that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        if (!species.isEmpty()) {
            String[] values = species.split(";");
            spriteIds = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                spriteIds[i] = Integer.valueOf(values[i]);
            }
            for (int i = 0; i < fishCount; i++) {
                Fish currentFish = new Fish(texture, bounds);
                assignSprite(currentFish);
                fish[i] = currentFish;
            }
        } else {
            fishCount = 0;
        }
    }

    public void update() {
        for (int i = 0; i < fishCount; i++) {
            Fish f = fish[i];
            // A fish counts as gone only when its quad is wholly past an edge; the recycled fish
            // is not moved this call but is still drawn.
            if (f.getX() + f.getWidth() / 2 < bounds.left
                    || f.getX() - f.getWidth() / 2 > bounds.right) {
                assignSprite(f);
                continue;
            }
            if (f.getY() + f.getHeight() / 2 < bounds.bottom
                    || f.getY() - f.getHeight() / 2 > bounds.top) {
                assignSprite(f);
                continue;
            }
            f.update();
        }
    }

    public void draw(CameraMatrices cameraMatrices) {
        for (int i = 0; i < fishCount; i++) {
            fish[i].draw(cameraMatrices);
        }
    }

    private void assignSprite(Fish f) {
        // Repeating an id in the list makes that species more likely.
        f.init(atlas.getSprites(spriteIds[AppInitializer.randomInt(spriteIds.length)]));
    }

    public void rescaleAll() {
        for (int i = 0; i < fishCount; i++) {
            fish[i].rescale();
        }
    }

}
