/*
 * Builds every texture and sprite at construction, without GL, and uploads them all in one later
 * call on the GL thread. Textures and plain sprites sit in maps keyed by name. Fish sprites sit in
 * an array of species by frame, whose rows getSprites hands out. Looking up an unknown name
 * returns null.
 */
package com.calleza.underwater3d.textures;

import android.content.res.Resources;

import com.calleza.underwater3d.R;
import com.calleza.underwater3d.preference.FishImageAdapter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The textures "fish", "bubbles" and "background" and the sprites cut from them: "bubble1" to
 * "bubble4", "background", and three animation frames for each fish species, numbered as in
 * FishImageAdapter.
 */
public class TextureAtlas {

    private static final int FISH_FRAMES = 3;
    private static final int BUBBLE_SPRITES = 4;

    /**
     * Raw maps, so values are cast on the way out.
     */
    private HashMap textures = new HashMap();
    private HashMap sprites = new HashMap();
    /**
     * One row per species, FishImageAdapter.FISH_COUNT rows of FISH_FRAMES sprites each.
     */
    private Sprite[][] fishSprites = new Sprite[FishImageAdapter.FISH_COUNT][FISH_FRAMES];

    public TextureAtlas(Resources resources) {
        Texture fish = new Texture(resources, R.drawable.tex_fish);
        Texture bubbles = new Texture(resources, R.drawable.tex_bubbles);
        Texture background = new Texture(resources, R.drawable.tex_background);
        textures.put("fish", fish);
        textures.put("bubbles", bubbles);
        textures.put("background", background);

        // The fish image has a row per species and a column per frame.
        int cellWidth = fish.getWidth() / FISH_FRAMES;
        int cellHeight = fish.getHeight() / fishSprites.length;
        for (int species = 0; species < fishSprites.length; species++) {
            for (int frame = 0; frame < FISH_FRAMES; frame++) {
                // The frame picks the column and the species picks the row.
                fishSprites[species][frame] = new Sprite(fish, frame * cellWidth, species * cellHeight, cellWidth, cellHeight);
            }
        }
        // Four equal columns, each the full height of the image.
        int bubbleWidth = bubbles.getWidth() / BUBBLE_SPRITES;
        for (int i = 0; i < BUBBLE_SPRITES; i++) {
            sprites.put("bubble" + (i + 1), new Sprite(bubbles, i * bubbleWidth, 0, bubbleWidth, bubbles.getHeight()));
        }
        // The whole image is a single sprite.
        sprites.put("background", new Sprite(background, 0, 0, background.getWidth(), background.getHeight()));
    }

    /**
     * Makes GL calls, so it must run on the GL thread.
     */
    public void upload() {
        // Uploads each texture, then every mapped sprite's buffer. The fish sprites are not in the
        // map, so they get their own pass.
        for (Iterator i = textures.values().iterator(); i.hasNext(); ) {
            ((Texture) i.next()).upload();
        }
        for (Iterator i = sprites.values().iterator(); i.hasNext(); ) {
            ((Sprite) i.next()).upload();
        }
        for (int species = 0; species < fishSprites.length; species++) {
            for (int frame = 0; frame < FISH_FRAMES; frame++) {
                fishSprites[species][frame].upload();
            }
        }
    }

    public Texture getTexture(String name) {
        return (Texture) textures.get(name);
    }

    public Sprite getSprite(String name) {
        return (Sprite) sprites.get(name);
    }

    public Sprite[] getSprites(int species) {
        // Returns the row itself, not a copy. A species outside 0 to FISH_COUNT − 1 throws
        // ArrayIndexOutOfBoundsException.
        return fishSprites[species];
    }
}
