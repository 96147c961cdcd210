/*
 * Checks the settings screen under Robolectric against the shared preferences file and the
 * Settings getters. Every row must be present. The fish picker must store only confirmed picks and
 * keep unconfirmed ones across a recreate. The seek bars must label, clamp and persist values, and
 * the check boxes and share row must act. Rows are reached by their position in KEYS, and the main
 * looper is idled after each action so that posted work has run before the assertions.
 */
package com.calleza.underwater3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.preference.FishViewPreference;
import com.calleza.underwater3d.preference.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * The order must match the rows of the list, because click uses a key's index as the row
     * position.
     */
    private static final String[] KEYS = {"fish_species", "fish_count", "fish_size", "fish_speed",
            "bubble_count", "fps", "scroll_home", "water_ripples", "share"};

    private ActivityController<WallpaperSettingsActivity> controller;

    private WallpaperSettingsActivity screen() {
        // Built once per test and then reused, so the recreate in the picker test goes on with
        // this controller.
        if (controller == null) {
            controller = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void click(String key) {
        shadowOf(screen().getListView()).performItemClick(java.util.Arrays.asList(KEYS).indexOf(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(String key) {
        // String.valueOf turns a missing key into the text null, so an unset value fails the
        // comparison instead of throwing.
        return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getAll().get(key));
    }

    @Test
    public void opensWithEveryPreferenceInTheSettingsFile() {
        assertEquals(KEYS.length, screen().getListView().getAdapter().getCount());
        for (String key : KEYS) {
            assertNotNull(screen().findPreference(key));
        }
        // Opening the screen has already stored this default species list.
        assertEquals("0;3;7;12;18;25;31;40", stored("fish_species"));
    }

    /**
     * The running wallpaper, without bubbles, draws the background and the ripple pass, and a
     * fish for each of the 12 of fish_count once it has species to choose from.
     */
    @Test
    public void fishPickerStoresConfirmedPicksOnlyAndKeepsUnconfirmedOnesAcrossARestore() {
        WallpaperRun run = new WallpaperRun();
        // With no species and no bubbles, only the background and the ripple pass are drawn: two
        // draws.
        WallpaperRun.settings().putString("fish_species", "").putInt("bubble_count", 0).commit();
        try {
            assertEquals(2, run.frame().size());
            // Picks 0 and 3 from an empty selection.
            pick(0, 3);
            pressDialogButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals("0;3", stored("fish_species"));
            assertEquals("0;3", Settings.getFishSpecies());
            // Confirmed species reach the running wallpaper at once, adding 12 draws per frame.
            assertEquals(2 + 12, run.frame().size());

            pick(5);
            // Cancelling leaves the stored list as it was, and 5 is not kept as a pick.
            pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
            assertEquals("0;3", stored("fish_species"));

            pick(7);
            // Recreates the activity with the dialog open and 7 picked but unconfirmed. The
            // restored grid must still mark 7, and not 5.
            controller.recreate();
            GridView grid = grid();
            assertNotNull(grid.getAdapter().getView(7, null, grid).getBackground());
            assertNull(grid.getAdapter().getView(5, null, grid).getBackground());
            pressDialogButton(AlertDialog.BUTTON_POSITIVE);
            // Confirming after the restore adds 7 to the earlier 0;3.
            assertEquals("0;3;7", stored("fish_species"));
        } finally {
            run.destroy();
        }
    }

    private void pick(int... fish) {
        click("fish_species");
        for (int i : fish) {
            // The position and the id are both the fish index, and no view is passed.
            grid().performItemClick(null, i, i);
        }
    }

    private GridView grid() {
        return (GridView) ((FishViewPreference) screen().findPreference("fish_species")).getDialog().findViewById(R.id.gridview);
    }

    private void pressDialogButton(int which) {
        ((AlertDialog) ((FishViewPreference) screen().findPreference("fish_species")).getDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seekBarsLabelSnapClampAndPersistOnRelease() throws Exception {
        WallpaperService service = Robolectric.buildService(WallpaperService.class).create().get();
        // The defaults shown are 12 fish and 30 fps.
        assertEquals("12 fish", label("fish_count").getText().toString());
        assertEquals("30", label("fps").getText().toString());
        SeekBarPreference size = (SeekBarPreference) screen().findPreference("fish_size");
        View row = size.getView(null, screen().getListView());
        SeekBar bar = row.findViewById(R.id.seekBar);
        TextView label = row.findViewById(R.id.seekBarValue);
        assertEquals("100 %", label.getText().toString());
        // Setting the progress updates the label at once: 13 shows 60 %.
        bar.setProgress(13);
        assertEquals("60 %", label.getText().toString());
        // A user change to 500 is shown clamped at 200 %, but nothing is stored until the touch
        // ends.
        size.onProgressChanged(bar, 500, true);
        assertEquals("200 %", label.getText().toString());
        assertEquals("100", stored("fish_size"));
        // Releasing the bar stores 200, which Settings reads as a factor of 2.0.
        size.onStopTrackingTouch(bar);
        assertEquals("200", stored("fish_size"));
        assertEquals(2.0f, Settings.getFishSizeFactor(), 0f);

        // Made while fps is 30, so its interval starts at 33 ms.
        RenderThread renderThread = new RenderThread(new Aquarium());
        // A private field, read by reflection.
        Field interval = RenderThread.class.getDeclaredField("frameIntervalMs");
        interval.setAccessible(true);
        SeekBarPreference fps = (SeekBarPreference) screen().findPreference("fps");
        View fpsRow = fps.getView(null, screen().getListView());
        ((SeekBar) fpsRow.findViewById(R.id.seekBar)).setProgress(50);
        // The preference stores the value without touching the bar argument, which is null here.
        fps.onStopTrackingTouch(null);
        assertEquals(60, Settings.getFps());
        // The existing thread keeps 33 ms until updateFrameTiming takes up 60 fps. 33 and 16 are
        // 1000 / 30 and 1000 / 60 rounded down.
        assertEquals(33, interval.get(renderThread));
        renderThread.updateFrameTiming();
        assertEquals(16, interval.get(renderThread));
        service.onDestroy();
    }

    private TextView label(String key) {
        return screen().findPreference(key).getView(null, screen().getListView()).findViewById(R.id.seekBarValue);
    }

    @Test
    public void checkBoxesReachSettingsAndTheShareRowStartsAChooser() {
        WallpaperService service = Robolectric.buildService(WallpaperService.class).create().get();
        // Both check boxes start on, and one click each turns them off.
        assertTrue(Settings.isScrollHome() && Settings.isWaterRipples());
        click("scroll_home");
        click("water_ripples");
        assertEquals(false, Settings.isScrollHome() || Settings.isWaterRipples());
        service.onDestroy();

        click("share");
        // The share row starts a chooser whose EXTRA_INTENT is the send intent, carrying the store
        // link as text.
        Intent chooser = shadowOf(screen()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.calleza.underwater3d", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
