/*
 * Opens the studio's social profile page when its view is tapped, by giving a VIEW intent to the
 * owning activity.
 */
package com.calleza.underwater3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FacebookClickListener implements android.view.View.OnClickListener {
	FacebookClickListener(WallpaperActivity activity) {
		this.activity = activity;
	}

	private final WallpaperActivity activity;

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("https://www.facebook.com/examplestudio");
		// ACTION_VIEW with a web address lets the system choose a browser or app to show the page.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
