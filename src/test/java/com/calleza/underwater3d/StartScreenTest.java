/*
 * Drives the start screen by clicking its buttons and reading back what Robolectric's shadows
 * recorded: the intent started, the latest toast text, the typeface description and whether the
 * activity is finishing. The link checks build one screen per test. The set-wallpaper checks build
 * a new screen for every click, because each click finishes its screen. Tests that need a missing
 * target to count as missing first turn on checkActivities. With that on, a start that no activity
 * resolves fails, as on a device, instead of being queued.
 */
package com.calleza.underwater3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * setup() takes the activity all the way to resumed and visible. JUnit makes a new instance of
     * the test class for each test, so each test clicks on its own screen.
     */
    private final WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();

    @Test
    public void showsFiveButtonsAndTheCaptionInTheAppFont() {
        int[] buttons = {R.id.btn_set_wallpaper, R.id.btn_rate_wallpaper, R.id.btn_google, R.id.btn_facebook, R.id.btn_twitter};
        for (int id : buttons) {
            // instanceof is also false for null, so a missing id fails here rather than with a
            // NullPointerException inside assertInAppFont.
            assertTrue(activity.findViewById(id) instanceof Button);
            // The generic findViewById is inferred as TextView here; Button is a TextView, so the
            // same check covers the buttons and the caption.
            assertInAppFont(activity.findViewById(id));
        }
        assertInAppFont(activity.findViewById(R.id.tvStayInformed));
    }

    private static void assertInAppFont(TextView view) {
        // isShown needs the view and every ancestor to be visible and attached, so a hidden button
        // fails even when its font is right.
        assertTrue(view.isShown());
        // The typeface shadow keeps the description the typeface was made from, and its family
        // name must be the asset path of the font.
        assertEquals("fonts/pacifico.ttf", shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void eachLinkButtonOpensItsLink() {
        // Each assertOpens takes one intent off the queue, so a click that started two activities
        // would leave one behind for the next check.
        assertOpens(R.id.btn_rate_wallpaper, "market://details?id=com.calleza.underwater3d");
        assertOpens(R.id.btn_google, "https://plus.google.com/100000000000000000000/");
        assertOpens(R.id.btn_facebook, "https://www.facebook.com/examplestudio");
        assertOpens(R.id.btn_twitter, "https://twitter.com/intent/follow?screen_name=examplestudio");
    }

    @Test
    public void rateWithoutAMarketAppKeepsTheScreen() {
        // With checks on, the market intent has no handler here. The click must survive the failed
        // start and queue nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_rate_wallpaper).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertOpens(int button, String link) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity takes the oldest queued intent or gives null. A click that starts
        // nothing therefore fails at getAction with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    /**
     * Pickers are installed from the last resort up, so each click reaches the best one there is.
     */
    @Test
    public void setWallpaperFallsBackFromPickerToChooserToNookAndAlwaysFinishes() {
        // Turned on before the first click, so that with no picker installed the set-wallpaper
        // button starts nothing at all.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertSetWallpaperStarts(null);
        // Installed from lowest to highest preference. After the first pass only the Nook action
        // resolves. After the second, the chooser outranks it. After the third,
        // change-live-wallpaper wins, and its intent is the one left in started.
        String[] pickers = {"com.bn.nook.CHANGE_WALLPAPER", WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER};
        Intent started = null;
        for (String action : pickers) {
            ComponentName picker = new ComponentName("system.picker", action);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
            IntentFilter filter = new IntentFilter(action);
            // Android requires CATEGORY_DEFAULT on a filter for an activity to be reached by an
            // implicit start.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
            started = assertSetWallpaperStarts(action);
        }
        // Only the last intent started, the change-live-wallpaper one, is checked for the
        // preselected component. It must name this app's wallpaper service.
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), WallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /**
     * The toast comes with every try of the generic chooser, whether it is there or not.
     */
    private Intent assertSetWallpaperStarts(String action) {
        // A new screen each time, because the previous click left its screen finishing.
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // Cleared so that the toast read below can only come from this click.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_set_wallpaper).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (action == null) {
            assertNull(started);
        } else {
            assertEquals(action, started.getAction());
        }
        // Only the preselecting action skips the toast. For null, Nook or the chooser, the latest
        // toast must be the select-wallpaper text; for change-live-wallpaper there is none.
        boolean preselected = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(action);
        assertEquals(preselected ? null : screen.getString(R.string.toast_select_wallpaper), ShadowToast.getTextOfLatestToast());
        // Every path finishes the screen, including the one that starts nothing.
        assertTrue(screen.isFinishing());
        return started;
    }
}
