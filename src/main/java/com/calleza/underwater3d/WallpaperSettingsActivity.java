/*
 * Shows the wallpaper preferences stored in the "settings" shared-preferences file, using the
 * settings XML and the act_settings layout, and attaches a share handler to the preference keyed
 * "share".
 */
package com.calleza.underwater3d;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class WallpaperSettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before addPreferencesFromResource so the preferences read and write this
        // file instead of the default one.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.settings);
        setContentView(R.layout.act_settings);

        Preference shareButton = findPreference("share");
        shareButton.setOnPreferenceClickListener(new ShareClickListener(this));
    }
}
