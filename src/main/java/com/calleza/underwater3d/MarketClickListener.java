/*
 * Opens the store details page for this app when its view is tapped, by giving a market: VIEW
 * intent to the owning activity.
 */
package com.calleza.underwater3d;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketClickListener implements android.view.View.OnClickListener {
	MarketClickListener(WallpaperActivity activity) {
		this.activity = activity;
	}

	private final WallpaperActivity activity;

	@Override
	public void onClick(View v) {
		// Without an app that handles market: links, the tap does nothing.
		Uri uri = Uri.parse("market://details?id=com.calleza.underwater3d");
		// The id in the URI is this app's own package name, so the page shown is its own listing.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
