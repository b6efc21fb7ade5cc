package com.mo8.andashi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * This utility class is working with Map collection, SharedPreference.
 * 
 */
public class SharedPrefreUtils {

	/**
	 * Created on first use and reused for every later context.
	 */
	private static SharedPreferences sp = null;
	private static final String ANDASHI = "andashi";

	/**
	 * 插入或修改字符串到SP中
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key, String value) {
		// Null or empty keys are ignored. Keys are stored lowercased with the default locale, and
		// every getter lowercases the same way, so lookups ignore case.
		if (key == null || "".equals(key)) {
			return;
		}

		getSharedPreferences(context);

		try {
			// commit() writes synchronously. Its boolean result is ignored.
			sp.edit().putString(key.toLowerCase(Locale.getDefault()), value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 插入或修改Boolean到SP中
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context, String key, Boolean value) {
		if (key == null || "".equals(key)) {
			return;
		}

		getSharedPreferences(context);

		try {
			// A null Boolean fails when unboxed. The exception is caught and nothing is written.
			// putFloat, putInt and putLong behave the same way.
			sp.edit().putBoolean(key.toLowerCase(Locale.getDefault()), value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 插入或修改Float到SP中
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putFloat(Context context, String key, Float value) {
		if (key == null || "".equals(key)) {
			return;
		}

		getSharedPreferences(context);

		try {
			sp.edit().putFloat(key.toLowerCase(Locale.getDefault()), value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 插入或修改Integer到SP中
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putInt(Context context, String key, Integer value) {
		if (key == null || "".equals(key)) {
			return;
		}

		getSharedPreferences(context);

		try {
			sp.edit().putInt(key.toLowerCase(Locale.getDefault()), value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 插入或修改Long到SP中
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLong(Context context, String key, Long value) {
		if (key == null || "".equals(key)) {
			return;
		}

		getSharedPreferences(context);

		try {
			sp.edit().putLong(key.toLowerCase(Locale.getDefault()), value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把值插入SP中
	 * 
	 * @param context
	 * @param map
	 */
	public static void putAll(Context context, Map<String, Object> map) {
		if (map == null || map.size() <= 0) {
			return;
		}

		getSharedPreferences(context);

		// All entries go into one editor and are written by a single commit.
		SharedPreferences.Editor edit = sp.edit();
		Iterator<String> keys = map.keySet().iterator();
		String key = null;
		while (keys.hasNext()) {
			key = keys.next();
			if (key == null || "".equals(key)) {
				continue;
			}

			try {
				// Every value is stored as a String, with null becoming "null". Read these back
				// with getString, because the typed getters expect their own type.
				edit.putString(key.toLowerCase(Locale.getDefault()), String.valueOf(map.get(key)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		edit.commit();
	}

	/**
	 * 从SP中得到String
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key) {
		getSharedPreferences(context);
		// The key must be non-null. A missing key yields the empty string.
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? sp.getString(key.toLowerCase(Locale.getDefault()), "") : "";
	}

	/**
	 * 从SP中得到String
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static String getString(Context context, String key, String defValue) {
		getSharedPreferences(context);
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? sp.getString(key.toLowerCase(Locale.getDefault()), defValue) : defValue;
	}

	/**
	 * 从SP中得到Boolean
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Boolean getBoolean(Context context, String key) {
		getSharedPreferences(context);
		// A missing key yields false.
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? sp.getBoolean(key.toLowerCase(Locale.getDefault()), false) : false;
	}

	/**
	 * 从SP中得到Boolean
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static Boolean getBoolean(Context context, String key, boolean defValue) {
		getSharedPreferences(context);
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? sp.getBoolean(key.toLowerCase(Locale.getDefault()), defValue) : defValue;
	}

	/**
	 * 从SP中得到Float
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Float getFloat(Context context, String key) {
		getSharedPreferences(context);
		// -1 marks a missing key, so a stored -1 cannot be told apart from absence. getInt and
		// getLong use the same rule.
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? sp.getFloat(key.toLowerCase(Locale.getDefault()), -1) : -1;
	}

	/**
	 * 从SP中得到Float
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static Float getFloat(Context context, String key, Float defValue) {
		getSharedPreferences(context);
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? Float.valueOf(sp.getFloat(key.toLowerCase(Locale.getDefault()), defValue)) : defValue;
	}

	/**
	 * 从SP中得到Integer
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Integer getInt(Context context, String key) {
		getSharedPreferences(context);
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? sp.getInt(key.toLowerCase(Locale.getDefault()), -1) : -1;
	}

	/**
	 * 从SP中得到Integer
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static Integer getInt(Context context, String key, Integer defValue) {
		getSharedPreferences(context);
		// With a null defValue, a missing key returns null, but an existing key throws because the
		// default is unboxed. The same holds for getFloat and getLong.
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? Integer.valueOf(sp.getInt(key.toLowerCase(Locale.getDefault()), defValue)) : defValue;
	}

	/**
	 * 从SP中得到Long
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Long getLong(Context context, String key) {
		getSharedPreferences(context);
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? sp.getLong(key.toLowerCase(Locale.getDefault()), -1) : -1;
	}

	/**
	 * 从SP中得到Long
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static Long getLong(Context context, String key, Long defValue) {
		getSharedPreferences(context);
		return sp.contains(key.toLowerCase(Locale.getDefault())) ? Long.valueOf(sp.getLong(key.toLowerCase(Locale.getDefault()), defValue)) : defValue;
	}

	/**
	 * 从SP中得到所有
	 * 
	 * @param context
	 * @return
	 */
	public static Map<String, ?> getAll(Context context) {
		getSharedPreferences(context);
		// Keys appear lowercased, as written by this class.
		return sp.getAll();
	}

	/**
	 * 从SP中删除某值
	 * 
	 * @param context
	 * @param key
	 */
	public static void remove(Context context, String key) {
		getSharedPreferences(context);
		// 键在写入时已转为小写
		sp.edit().remove(key != null ? key.toLowerCase(Locale.getDefault()) : null).commit();
	}

	public static void getSharedPreferences(Context context) {
		if (sp == null) {
			// Only the first caller's context is used. The file name is fixed and the mode is
			// private to the app.
			sp = context.getSharedPreferences(ANDASHI, Context.MODE_PRIVATE);
		}
	}
}
