/*
 * Static helpers that save and read single typed values in the "app" SharedPreferences file,
 * opened in private mode through the Context each caller passes. Each save commits synchronously
 * and ignores commit's boolean result, and each read returns the caller's default when the key is
 * absent. All types share one key space, so reading a key with a getter of a different type from
 * the one that saved it throws ClassCastException.
 */
package com.selravel.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferenceUtil {
    public static void saveStringData(Context context, String key, String data) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE)
                .edit()
                .putString(key, data)
                .commit();
    }

    public static String getStringData(Context context, String Key, String defaultdata) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app", Context
                .MODE_PRIVATE);
        String value = sharedPreferences.getString(Key, defaultdata);
        return value;
    }


    /**
     * data is unboxed before putBoolean, so passing null throws NullPointerException.
     */
    public static void saveBooleanData(Context context, String key, Boolean data) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, data)
                .commit();
    }

    /**
     * If the key is absent and defaultdata is null, unboxing the default for getBoolean throws
     * NullPointerException.
     */
    public static Boolean getBooleanData(Context context, String Key, Boolean defaultdata) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app", Context
                .MODE_PRIVATE);
        Boolean value = sharedPreferences.getBoolean(Key, defaultdata);
        return value;
    }

    /*保存Int数据*/
    public static void saveIntData(Context context, String key, int data) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE)
                .edit()
                .putInt(key, data)
                .commit();
    }

    /*获得int数据*/
    public static int getIntData(Context context, String Key, int defaultdata) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app", Context
                .MODE_PRIVATE);
        int value = sharedPreferences.getInt(Key, defaultdata);
        return value;
    }

    /*保存long数据*/
    public static void saveLongData(Context context, String key, long data) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE)
                .edit()
                .putLong(key, data)
                .commit();
    }

    /*获得long类型数据*/
    public static long getLongData(Context context, String Key, long defaultdata) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app", Context
                .MODE_PRIVATE);
        long value = sharedPreferences.getLong(Key, defaultdata);
        return value;
    }

    /*保存set类型数据*/
    public static void saveSetData(Context context, String key, Set<String> data) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE)
                .edit()
                .putStringSet(key, data)
                .commit();
    }

    /*获得set类型数据*/
    public static Set<String> getSetData(Context context, String Key, Set<String> defaultdata) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app", Context
                .MODE_PRIVATE);
        Set<String> value = sharedPreferences.getStringSet(Key, defaultdata);
        return value;
    }
}
