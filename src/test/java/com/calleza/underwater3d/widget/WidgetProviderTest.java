/*
 * Creates two widgets from WidgetProvider through Robolectric's widget-manager shadow, taps the
 * frame of each, and checks that every tap starts the settings activity.
 */
package com.calleza.underwater3d.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.calleza.underwater3d.R;
import com.calleza.underwater3d.WallpaperSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    @Test
    public void eachWidgetTapOpensTheSettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two ids check that every widget gets the click handler, not only the first.
        for (int id : widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2)) {
            widgets.getViewFor(id).findViewById(R.id.widget_frame).performClick();
            // A tap that starts nothing gives null here, so it fails with a NullPointerException
            // rather than at the assertion.
            assertEquals(WallpaperSettingsActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
