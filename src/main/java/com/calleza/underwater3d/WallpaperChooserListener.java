/*
 * Sends the user to a wallpaper picker when its view is tapped, trying three intents in turn and
 * moving on only when one throws ActivityNotFoundException. The first asks the system to preview
 * this app's wallpaper service directly; next comes the generic live-wallpaper chooser, after a
 * toast that prompts the user; last is a vendor-specific action. The activity is closed afterwards
 * in every case.
 */
package com.calleza.underwater3d;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class WallpaperChooserListener implements android.view.View.OnClickListener {
		WallpaperChooserListener(WallpaperActivity activity) {
			this.activity = activity;
		}

		private final WallpaperActivity activity;

		@SuppressLint("InlinedApi")
		@Override
		public void onClick(View v) {
			try {
				// Launch the Live Wallpaper picker
				ComponentName wallPaperService = new ComponentName(activity, com.calleza.underwater3d.WallpaperService.class);
				final Intent chooserIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				// The extra names this app's own service, so the picker can open its preview
				// directly instead of showing a list.
				chooserIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallPaperService);
				activity.startActivity(chooserIntent);
			} catch (ActivityNotFoundException e1) {
				try {
					Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

					// The toast is shown just before the generic chooser starts, because that
					// chooser lists every live wallpaper and the user has to pick this one.
					Toast.makeText(activity, R.string.toast_select_wallpaper, Toast.LENGTH_LONG).show();

					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Fallback for Nook devices
					try {
						Intent intent = new Intent();
						intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e2) {
					}
				}
			}

			// Reached after every branch, including when all three intents fail, so a tap always
			// closes the activity.
			activity.finish();
		}
	}
