package com.selravel.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the browser's own preferences file "browser_spref", shared with MyApp.sp.
 */
public class SPUtil {
	public static final String FILE_NAME = "browser_spref";
	private static SPUtil sInstance;
	private SharedPreferences mPreferences;

	private SPUtil(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SPUtil getInstant(Context context) {
		if (sInstance == null) {
			sInstance = new SPUtil(context);
		}
		return sInstance;
	}

	/**
	 * Stores the value under the type it has; any other type is stored as its text.
	 */
	public void save(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	/**
	 * Reads the value with the type of the default.
	 */
	public Object get(String key, Object defaultValue) {
		if (defaultValue instanceof Boolean) {
			return mPreferences.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return mPreferences.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return mPreferences.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return mPreferences.getFloat(key, (Float) defaultValue);
		}
		return mPreferences.getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	public String getString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}
}
