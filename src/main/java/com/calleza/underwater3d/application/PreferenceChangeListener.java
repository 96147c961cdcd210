/*
 * Keeps the cached values in Settings in step with the shared preferences. On each change it
 * rereads only the changed key, falling back to that key's default, and then passes the key on to
 * the Settings listeners.
 */
package com.calleza.underwater3d.application;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		if("fish_species".equals(key)){ 
			Settings.fishSpecies = sharedPreferences.getString("fish_species", Settings.defaultFishSpecies);
		} else if("fish_count".equals(key)){ 
			Settings.fishCount = sharedPreferences.getInt("fish_count", Settings.defaultFishCount);
		} else if("fish_size".equals(key)){ 
			Settings.fishSize = sharedPreferences.getInt("fish_size", Settings.defaultFishSize);
			// Size and speed are stored as percentages and cached as factors: 100 becomes 1.0 and
			// 150 becomes 1.5. The raw value and its factor must be updated together.
			Settings.fishSizeFactor = Settings.fishSize / 100f;
		} else if("fish_speed".equals(key)) { 
			Settings.fishSpeed = sharedPreferences.getInt("fish_speed", Settings.defaultFishSpeed);
			Settings.fishSpeedFactor = Settings.fishSpeed / 100f;
		} else if("bubble_count".equals(key)){ 
			Settings.bubbleCount = sharedPreferences.getInt("bubble_count", Settings.defaultBubbleCount);
		} else if("scroll_home".equals(key)){ 
			Settings.scrollHome = sharedPreferences.getBoolean("scroll_home", Settings.defaultScrollHome);
		} else if("water_ripples".equals(key)){ 
			Settings.waterRipples = sharedPreferences.getBoolean("water_ripples", Settings.defaultWaterRipples);
		} else if("fps".equals(key)){
			// The fallback for fps is the default frame count, the same one Settings.init uses.
			Settings.fps = sharedPreferences.getInt("fps", Settings.defaultFpsCount);
		}

		// Runs for every key, including keys not matched above, so listeners see all changes and
		// must filter by key themselves.
		Settings.notifyChanged(key);
	}	
}
