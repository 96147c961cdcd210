/*
 * Application subclass that, at process start, stores the context and builds the shared objects
 * the rest of the app reads through static fields and getters: settings, the scene manager and
 * plural resources.
 */
package com.calleza.underwater3d.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.calleza.underwater3d.scene.SceneManager;
import com.calleza.underwater3d.engine.AppInitializer;
import com.seppius.i18n.plurals.PluralResources;

public class App extends Application {
	private static Context appContext;
	private static SceneManager sceneManager;
	
	public static PluralResources pluralResources;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Stored statically so code without its own Context can get one through getAppContext; it
		// is null until onCreate runs.
		appContext = this;
		
		AppInitializer.init();
		
		Settings.init(this);
		sceneManager = new SceneManager();
		
		// If either exception is thrown, pluralResources stays null and startup continues, so code
		// that reads it must allow for null.
		try {
			pluralResources = new PluralResources(getResources());
		} catch (SecurityException e) {
			Log.e("DotsAndWaves", "Security exception during initialization of PluralResources.", e);
		} catch (NoSuchMethodException e) {
			Log.e("DotsAndWaves", "Exception during initialization of PluralResources.", e);
		}	
	}
	
	public static Context getAppContext(){
		return appContext;
	}
	
	public static SceneManager getSceneManager(){
		return sceneManager;
	}
}
