/*
 * The start: plays the system's part for each component of the app under Robolectric. Run by the
 * README's start command (mvn -B test -Dtest=Launch); its name keeps it out of the test run.
 */
package com.calleza.underwater3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calleza.underwater3d.gpu.RecordingGLES20;
import com.calleza.underwater3d.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        show(Robolectric.buildActivity(WallpaperActivity.class).setup().get(), "start-screen");
        show(Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get(), "settings-screen");
        runWallpaper();
        runWidgets();
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (screenshot " + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void runWallpaper() {
        System.out.println("== WallpaperService");
        WallpaperRun run = new WallpaperRun();
        WallpaperRun.pass(3000);
        run.engine.onVisibilityChanged(false);
        List<List<RecordingGLES20.Draw>> frames = RecordingGLES20.frames();
        System.out.println("  frames drawn: " + frames.size());
        for (int f = Math.max(0, frames.size() - 3); f < frames.size(); f++) {
            Map<Integer, Integer> perTexture = new TreeMap<>();
            for (RecordingGLES20.Draw draw : frames.get(f)) {
                perTexture.merge(draw.texture, 1, Integer::sum);
            }
            RecordingGLES20.Draw first = frames.get(f).size() > 1 ? frames.get(f).get(1) : null;
            System.out.println("  frame " + f + ": draws per texture " + perTexture
                    + (first == null ? "" : ", first fish at (" + first.x + ", " + first.y + ")"));
        }
        run.destroy();
        System.out.println("  hidden and destroyed");
    }

    private static void runWidgets() {
        System.out.println("== WidgetProvider");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (int id : widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2)) {
            widgets.getViewFor(id).findViewById(R.id.widget_frame).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            System.out.println("  widget " + id + " tap opens " + started.getComponent().getClassName());
        }
    }
}
