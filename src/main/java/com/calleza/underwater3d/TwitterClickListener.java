/*
 * Opens the studio's follow page when its view is tapped, by giving a VIEW intent to the owning
 * activity.
 */
package com.calleza.underwater3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TwitterClickListener implements android.view.View.OnClickListener {
	TwitterClickListener(WallpaperActivity activity) {
		this.activity = activity;
	}

	private final WallpaperActivity activity;

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("https://twitter.com/intent/follow?screen_name=examplestudio");
		// ACTION_VIEW with a web address lets the system choose a browser or app to show the page.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
