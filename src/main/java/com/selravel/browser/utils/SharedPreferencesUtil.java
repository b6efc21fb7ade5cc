package com.selravel.browser.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The default preferences, which MainActivity and Controller read the browser settings from.
 */
public class SharedPreferencesUtil {
	public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static String getSharedPreferences(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void setSharedPreferences(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
