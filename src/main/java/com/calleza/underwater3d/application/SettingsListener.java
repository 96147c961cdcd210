/*
 * Callback that Settings.notifyChanged invokes with the preference key that changed, once for each
 * change.
 */
package com.calleza.underwater3d.application;

public interface SettingsListener {
	void onSettingChanged(String key);
}
