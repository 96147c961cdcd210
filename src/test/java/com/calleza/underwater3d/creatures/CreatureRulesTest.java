/*
 * Builds creature groups on the test thread, outside the wallpaper. It counts the draws each group
 * makes between two calls to the EGL swap that ends a recorded frame. Meshes and shaders are
 * registered before any creature is built or drawn. The recording is then reset, so frame indices
 * start from that point. Species choices go through shared preferences and Settings.init, and the
 * atlas subclass logs every species a school asks sprites for.
 */
package com.calleza.underwater3d.creatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calleza.underwater3d.CameraMatrices;
import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.engine.Scene;
import com.calleza.underwater3d.geometry.MeshRegistry;
import com.calleza.underwater3d.gpu.RecordingGLES20;
import com.calleza.underwater3d.shaders.ShaderRegistry;
import com.calleza.underwater3d.textures.Sprite;
import com.calleza.underwater3d.textures.TextureAtlas;
import com.calleza.underwater3d.world.Bounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

@RunWith(RobolectricTestRunner.class)
public class CreatureRulesTest {

    private final List<Integer> speciesAsked = new ArrayList<>();
    /**
     * Every getSprites call is logged before the normal lookup, so the test sees which species
     * were asked for and how often.
     */
    private final TextureAtlas atlas = new TextureAtlas(RuntimeEnvironment.getApplication().getResources()) {
        @Override
        public Sprite[] getSprites(int species) {
            speciesAsked.add(species);
            return super.getSprites(species);
        }
    };
    private final Bounds bounds = new Bounds(-100, 100, 50, -50);

    @Before
    public void setUp() {
        MeshRegistry.getInstance().registerMeshes();
        ShaderRegistry.getInstance().registerShaders();
        RecordingGLES20.reset();
    }

    /**
     * The number of draws that one call of draw makes.
     */
    private static int draws(Runnable draw) {
        // The number of frames ended so far is also the index the swap below will give this call's
        // frame.
        int before = RecordingGLES20.frames().size();
        draw.run();
        ((EGL10) EGLContext.getEGL()).eglSwapBuffers(null, null);
        return RecordingGLES20.frames().get(before).size();
    }

    private static void setSpecies(String species) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("fish_species", species).commit();
        // Re-read after the commit, so the FishSchool built next sees the new species.
        Settings.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fishSchoolTakesOnlyTheStoredSpeciesAndNoneGivesNoFish() {
        // "1;3" stores species 1 and 3. Twelve fish each ask once, giving twelve requests, all for
        // 1 or 3.
        setSpecies("1;3");
        FishSchool school = new FishSchool(atlas, bounds);
        assertEquals(12, speciesAsked.size());
        assertTrue(Arrays.asList(1, 3).containsAll(speciesAsked));
        // One draw per fish.
        assertEquals(12, draws(() -> school.draw(new CameraMatrices())));

        speciesAsked.clear();
        setSpecies("");
        FishSchool empty = new FishSchool(atlas, bounds);
        // Updated once before drawing, so an empty school has to get through a step as well as a
        // draw.
        empty.update();
        assertEquals(0, draws(() -> empty.draw(new CameraMatrices())));
        assertTrue(speciesAsked.isEmpty());
    }

    /**
     * Bubbles rise out of the 100-unit-high bounds in a few dozen steps; only bubbles given back
     * to the pool keep new ones coming.
     */
    @Test
    public void bubbleEmitterNeverExceedsItsCapacityAndReusesBubblesPastTheTop() {
        // A fixed frame delta makes the 150 updates advance the same way on every run, whatever
        // the real time.
        Scene.setFrameDelta(1.0f);
        BubbleEmitter emitter = new BubbleEmitter(atlas, bounds, 3, 10.0f);
        int most = 0;
        int last = 0;
        for (int step = 0; step < 150; step++) {
            emitter.update();
            last = draws(() -> emitter.draw(new CameraMatrices()));
            most = Math.max(most, last);
        }
        // No step draws more than the capacity of 3. last > 0 after 150 steps shows that new
        // bubbles keep coming after the first ones have left through the top.
        assertEquals(3, most);
        assertTrue(last > 0);
    }
}
