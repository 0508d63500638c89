/*
 * Stores string settings under fixed keys in a private shared preferences file named "settings",
 * through static methods. Constructing an instance once with a context sets the shared preferences
 * object; until then getValue and setValue have nothing to work on. Each write is committed at
 * once.
 */
package com.brivono.iarrived.pulse.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String FEATURE_NAME = "feature_name";
	public static final String ZOOM = "zoom";
	public static final String TILT = "tilt";
	public static final String BEARING = "bearing";
	public static final String LOAD_ON_STARTUP = "load_on_startup";
	public static final String SEARCH_HISTORY = "search_history";
	
	private static SharedPreferences m_sharedPreferences;
	
	public Settings(Context context){
		m_sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	
	public static String getValue(String key){
		// A key that was never saved reads as an empty string, not null.
		return m_sharedPreferences.getString(key,"");
	}
	
	public static void setValue(String key, String value){
		SharedPreferences.Editor prefEditor = m_sharedPreferences.edit();
		prefEditor.putString(key, value);
		// commit writes synchronously and returns only after the write finishes.
		prefEditor.commit();
	}
}
