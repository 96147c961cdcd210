/*
 * Runs the live wallpaper through a fresh WallpaperRun per test and checks the recorded frames:
 * the order of draws, their index counts and the x,y translation of each draw's matrix. Settings
 * are changed by committing shared preferences while the wallpaper runs. Offsets, drags and
 * visibility are fed to the engine directly. Textures are identified by their place in a frame,
 * with draw 1 taken as a fish and a later draw as a bubble, so counts and movements can be told
 * apart without knowing texture ids.
 */
package com.calleza.underwater3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.calleza.underwater3d.gpu.RecordingGLES20;
import com.calleza.underwater3d.gpu.RecordingGLES20.Draw;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The background, 1.2 times as wide as high, is 2304 pixels wide on a 1080x1920 surface, so
     * the camera pans 612 pixels either way: 612 / 540 in clip space.
     */
    private static final float EDGE = 612f / 540f;
    private final WallpaperRun run = new WallpaperRun();

    @After
    public void tearDown() {
        run.destroy();
    }

    /**
     * Positions become "x,y" strings in draw order, so two lists are equal only when every draw of
     * that texture sits in the same place, in the same order.
     */
    private static List<String> positions(List<Draw> frame, int texture) {
        List<String> positions = new ArrayList<>();
        for (Draw draw : frame) {
            if (draw.texture == texture) {
                positions.add(draw.x + "," + draw.y);
            }
        }
        return positions;
    }

    /**
     * Each frame draws the background, then the fish, then the bubbles.
     */
    @Test
    public void drawsFishAndBubblesThatMoveThroughTheRipplePassWhenItIsOn() {
        List<Draw> first = run.frame();
        // Draw 0 is the background, so draw 1 is a fish.
        int fish = first.get(1).texture;
        WallpaperRun.pass(1000);
        List<Draw> later = run.frame();
        // Twelve fish by default fill draws 1 to 12, which makes draw 13 the first bubble.
        assertEquals(12, positions(later, fish).size());
        assertNotEquals(positions(first, fish), positions(later, fish));
        int bubble = later.get(13).texture;
        assertNotEquals(fish, bubble);
        assertTrue(positions(later, bubble).size() > 0);
        // The last draw is the ripple pass over the 10x10 grid mesh. Nine row strips of 20
        // indices, plus 2 joining indices at each of the 8 joins, make 196.
        assertEquals(196, later.get(later.size() - 1).count);

        WallpaperRun.settings().putBoolean("water_ripples", false).commit();
        List<Draw> plain = run.frame();
        // With ripples off, the last draw is a bubble quad of 4 indices, so no grid pass follows.
        assertEquals(4, plain.get(plain.size() - 1).count);
        assertEquals(bubble, plain.get(plain.size() - 1).texture);
    }

    @Test
    public void homeScreenOffsetsOrDragsPanTheBackgroundUpToItsEdges() {
        // The background is (2304 - 1080) / 2 = 612 px wider on each side. Offset 0 puts it at
        // +612 px, and offset 1 at -612 px.
        run.engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(EDGE, run.frame().get(0).x, 1e-4);
        run.engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(-EDGE, run.frame().get(0).x, 1e-4);

        WallpaperRun.settings().putBoolean("scroll_home", false).commit();
        run.engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        drag(500, 600);
        // With home scrolling off, the offset 0 call is ignored and the pan stays at the -612 px
        // that offset 1 left. Dragging 100 px right moves it to -512 px, which is -512/540 in clip
        // space.
        assertEquals(-512f / 540f, run.frame().get(0).x, 1e-4);
        drag(0, 5000);
        // A 5000 px drag would reach 4488 px, but the pan stops at the +612 px edge.
        assertEquals(EDGE, run.frame().get(0).x, 1e-4);
    }

    private void drag(float fromX, float toX) {
        run.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 0f, 0));
        run.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 0f, 0));
    }

    /**
     * While the clock stands still, the fish keep their places, so any change comes from time.
     */
    @Test
    public void hiddenItStopsVisibleItGoesOnDestroyedItsThreadsEnd() {
        WallpaperRun.pass(300);
        WallpaperRun.sleep(100);
        List<Draw> shown = run.frame();
        int fish = shown.get(1).texture;
        run.engine.onVisibilityChanged(false);
        // The frame count is taken after hiding, so any frame that ends from here on was drawn
        // while hidden.
        int frames = RecordingGLES20.frames().size();
        WallpaperRun.sleep(100);
        // Thirty rounds give about a second of real time and six seconds of device time, enough
        // for a running render loop to draw and to move the fish.
        for (int i = 0; i < 30; i++) {
            WallpaperRun.sleep(33);
            SystemClock.sleep(200);
        }
        assertEquals(frames, RecordingGLES20.frames().size());
        run.engine.onVisibilityChanged(true);
        List<Draw> again = run.frame();
        // The fish are in the same places after six device seconds hidden, so the hidden time was
        // not applied to them.
        assertEquals(positions(shown, fish), positions(again, fish));
        WallpaperRun.pass(300);
        assertNotEquals(positions(again, fish), positions(run.frame(), fish));

        run.destroy();
        // Both the engine's renderThread and any thread named GLThread must have ended by the time
        // destroy returns, with no wait in between.
        assertFalse(run.engine.renderThread.isAlive());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName().equals("GLThread") && thread.isAlive());
        }
    }

    @Test
    public void settingsChangesReachTheRunningAquarium() {
        int fish = run.frame().get(1).texture;
        // The commit alone has to reach the running scene; nothing restarts the engine.
        WallpaperRun.settings().putInt("fish_count", 5).putInt("bubble_count", 0).commit();
        WallpaperRun.pass(500);
        List<Draw> frame = run.frame();
        assertEquals(5, positions(frame, fish).size());
        // Five fish plus the background and the ripple pass, and no bubbles, make seven draws.
        assertEquals(5 + 2, frame.size());
        // An empty species list must empty the running school, as it does for a new FishSchool in
        // CreatureRulesTest.
        WallpaperRun.settings().putString("fish_species", "").commit();
        assertEquals(0, positions(run.frame(), fish).size());
    }
}
