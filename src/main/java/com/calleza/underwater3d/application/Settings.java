/*
 * Holds every wallpaper setting in static fields, loaded from a private preferences file, with
 * defaults taken from app resources. init must run first: it reads the defaults, then the stored
 * values, derives the size and speed factors, and creates the change listener that the register
 * and unregister methods pass to the preferences. While registered, that listener rewrites the
 * fields on each change and calls notifyChanged, which forwards the key to every added
 * SettingsListener. The fields are package-private so the listener can write them directly.
 */
package com.calleza.underwater3d.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.calleza.underwater3d.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Settings {
	
	private static SharedPreferences sharedPreferences;
	/**
	 * Both register methods throw NullPointerException if called before init, since
	 * sharedPreferences is still null then.
	 */
	private static PreferenceChangeListener changeListener;

	/**
	 * A plain list: adding the same listener twice makes it notified twice, and removeListener
	 * drops only one occurrence.
	 */
	private static List listeners = new LinkedList();
	
	/**
	 * Defaults come from resources and are the fallback whenever a key is missing from the
	 * preferences file.
	 */
	static String defaultFishSpecies;
	static int defaultFishCount;
	static int defaultFishSize;
	static int defaultFishSpeed;
	static int defaultBubbleCount;
	static boolean defaultScrollHome;
	static boolean defaultWaterRipples;
	static int defaultFpsCount;
	
	/**
	 * Current values, written by init and by PreferenceChangeListener and read through the getters
	 * below.
	 */
	static String fishSpecies;
	static int fishCount;
	static int fishSize;
	static int fishSpeed;
	static int bubbleCount;
	static boolean scrollHome;
	static boolean waterRipples;
	static int fps;
	
	/**
	 * Percentage values divided by 100; for example, a stored fish_speed of 80 gives 0.8.
	 */
	static float fishSpeedFactor;
	static float fishSizeFactor;
	
	
	public static void init(Context context){
		sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		Resources resources = context.getResources();
		
		// get default values
		defaultFishSpecies = resources.getString(R.string.default_fish_species);
		defaultFishCount = resources.getInteger(R.integer.default_fish_count);
		defaultFishSize = resources.getInteger(R.integer.default_fish_size);
		defaultFishSpeed = resources.getInteger(R.integer.default_fish_speed);
		defaultBubbleCount = resources.getInteger(R.integer.default_bubble_count);
		defaultScrollHome = resources.getBoolean(R.bool.default_scroll_home);
		defaultWaterRipples = resources.getBoolean(R.bool.default_water_ripples);
		defaultFpsCount = resources.getInteger(R.integer.default_fps_count);

		// These keys must match the ones checked in PreferenceChangeListener, or a fresh load and
		// a change would read different entries.
		fishSpecies = sharedPreferences.getString("fish_species", defaultFishSpecies);
		fishCount = sharedPreferences.getInt("fish_count", defaultFishCount);
		fishSize = sharedPreferences.getInt("fish_size", defaultFishSize);
		fishSpeed = sharedPreferences.getInt("fish_speed", defaultFishSpeed);
		bubbleCount = sharedPreferences.getInt("bubble_count", defaultBubbleCount);
		scrollHome = sharedPreferences.getBoolean("scroll_home", defaultScrollHome);
		waterRipples = sharedPreferences.getBoolean("water_ripples", defaultWaterRipples);
		fps = sharedPreferences.getInt("fps", defaultFpsCount);
		
		fishSpeedFactor = fishSpeed / 100f;
		fishSizeFactor = fishSize / 100f;
		
		// Only created here, not registered; registerPreferenceListener must be called before
		// changes reach the fields.
		changeListener = new PreferenceChangeListener();	
	}
	
	public static void registerPreferenceListener(){
		// Android holds preference listeners weakly, so keeping this one in a static field stops
		// it from being collected while it is registered.
		sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener);
	}
	
	public static void unregisterPreferenceListener(){
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(changeListener);
	}
	
	public static String getFishSpecies() {
		return fishSpecies;
	}

	public static int getFishCount() {
		return fishCount;
	}

	public static float getFishSizeFactor() {
		return fishSizeFactor;
	}

	public static float getFishSpeedFactor() {
		return fishSpeedFactor;
	}

	public static int getBubbleCount() {
		return bubbleCount;
	}
	
	/**
	 * Returns the resource default, not the stored value; RenderThread divides it by getFps to
	 * scale frame deltas, so 30 against a chosen 60 gives 0.5.
	 */
	public static int getDefaultFpsCount(){
		return defaultFpsCount;
	}

	/**
	 * RenderThread uses this as frames per second, so 30 gives an interval of 1000 / 30 = 33 ms; a
	 * stored 0 would make that division fail.
	 */
	public static int getFps() {
		return fps;
	}

	public static boolean isScrollHome() {
		return scrollHome;
	}
	
	public static boolean isWaterRipples(){
		return waterRipples;
	}
	
	/**
	 * Adds a settings listener that is notified of changes to shared preferences.
	 */
	public static void addListener(SettingsListener settingsListener){
		listeners.add(settingsListener);
	}
	
	/**
	 * Removes settings listener.
	 */
	public static void removeListener(SettingsListener settingsListener){
		listeners.remove(settingsListener);
	}
	
	public static void notifyChanged(String key){
		// Listeners are called synchronously, on the caller's thread, in the order they were
		// added.
		for(Iterator it = listeners.iterator(); it.hasNext(); ){
			SettingsListener listener = (SettingsListener) it.next();
			listener.onSettingChanged(key);
		}
	}
}
