/*
 * Cycles a fixed set of Bubble objects between a pool and an active list, so no bubbles are
 * created after construction. update releases at most one pooled bubble per spawn interval,
 * advances every active bubble, and sends those above bounds.top back to the pool already
 * reinitialized with a random sprite. draw renders only the active ones.
 */
package com.calleza.underwater3d.creatures;

import com.calleza.underwater3d.CameraMatrices;
import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.engine.AppInitializer;
import com.calleza.underwater3d.engine.Scene;
import com.calleza.underwater3d.textures.Sprite;
import com.calleza.underwater3d.textures.Texture;
import com.calleza.underwater3d.textures.TextureAtlas;
import com.calleza.underwater3d.world.Bounds;

public class BubbleEmitter {

    private TextureAtlas atlas;

    private Bubble[] active;
    private Bubble[] pool;
    /**
     * Scratch array for compacting active during update; it holds nothing between calls.
     */
    private Bubble[] survivors;
    private int activeCount;
    private int poolCount;
    private int survivorCount;
    private int capacity;
    private Bounds bounds;
    /**
     * Integer division: a default FPS of 60 gives an interval of 6.
     */
    private long spawnInterval = Settings.getDefaultFpsCount() / 10;
    private float spawnTimer = 0.0f;

    public BubbleEmitter(TextureAtlas atlas, Bounds bounds, int capacity, float speed) {
        this.atlas = atlas;
        this.bounds = bounds;
        this.capacity = capacity;
        activeCount = 0;
        poolCount = 0;
        survivorCount = 0;
        if (capacity > 0) {
            active = new Bubble[capacity];
            pool = new Bubble[capacity];
            survivors = new Bubble[capacity];
            Texture texture = atlas.getTexture("bubbles");
            for (int i = 0; i < capacity; i++) {
                Bubble b = new Bubble(texture, bounds);
                b.setSpeed(speed);
                pool[i] = randomizeSprite(b);
            }
            poolCount = pool.length;
        }
    }

    public void update() {
        // With capacity 0 the arrays were never created, so nothing else here may run.
        if (capacity == 0) {
            return;
        }

        // Between calls activeCount + poolCount equals capacity, so activeCount < capacity
        // guarantees a pooled bubble. If the timer holds several intervals, only one bubble is
        // released now and the rest on later calls.
        if (spawnTimer >= spawnInterval && activeCount < capacity) {
            active[activeCount++] = pool[--poolCount];
            spawnTimer -= spawnInterval;
        }
        spawnTimer += Scene.getDeltaTime();
        // Keep bubbles below the top; return the others to the pool.
        for (int i = 0; i < activeCount; i++) {
            Bubble b = active[i];
            b.update();
            // Survivors are copied back to the front of active in their original order; a retired
            // bubble is reinitialized before entering the pool, so it starts again at the bottom.
            if (b.getY() <= bounds.top) {
                survivors[survivorCount++] = b;
            } else {
                pool[poolCount++] = randomizeSprite(b);
            }
        }
        for (int i = 0; i < survivorCount; i++) {
            active[i] = survivors[i];
        }
        activeCount = survivorCount;
        survivorCount = 0;
    }

    public void draw(CameraMatrices cameraMatrices) {
        for (int i = 0; i < activeCount; i++) {
            active[i].draw(cameraMatrices);
        }
    }

    private Bubble randomizeSprite(Bubble b) {
        // Any value outside 1 to 4 falls back to bubble1 in spriteFor.
        b.init(spriteFor(AppInitializer.randomInt(4) + 1));
        return b;
    }

    private Sprite spriteFor(int value) {
        switch (value) {
            case 1:
                return atlas.getSprite("bubble1");
            case 2:
                return atlas.getSprite("bubble2");
            case 3:
                return atlas.getSprite("bubble3");
            case 4:
                return atlas.getSprite("bubble4");
            default:
                return atlas.getSprite("bubble1");
        }
    }

}
