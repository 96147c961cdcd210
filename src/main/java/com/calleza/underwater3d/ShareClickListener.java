/*
 * When the settings row is clicked, opens a chooser of apps that can take the store link as shared
 * text.
 */
package com.calleza.underwater3d;

import android.content.Intent;
import android.preference.Preference;

class ShareClickListener implements Preference.OnPreferenceClickListener {
	ShareClickListener(WallpaperSettingsActivity activity) {
		this.activity = activity;
	}

	private final WallpaperSettingsActivity activity;

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Shares the store link as text, through whatever apps handle ACTION_SEND.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.calleza.underwater3d");
		// The chooser is titled with the clicked row's title and is started from the settings
		// activity.
		activity.startActivity(Intent.createChooser(intent, preference.getTitle()));
		// True marks the click as handled.
		return true;
	}
}
