/*
 * For each widget instance being updated, builds views from the widget layout whose frame opens
 * the wallpaper settings activity on tap, then sends those views to the widget manager for that
 * id.
 */
package com.calleza.underwater3d.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calleza.underwater3d.R;
import com.calleza.underwater3d.WallpaperSettingsActivity;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
		int[] appWidgetIds) {
		final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // Request code, intent and flags are the same on every pass, so each widget gets an
            // equivalent intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, WallpaperSettingsActivity.class), 0);
            RemoteViews views = new RemoteViews(context.getPackageName(), 
            		R.layout.widget);
            views.setOnClickPendingIntent(R.id.widget_frame, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
