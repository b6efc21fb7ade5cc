package com.dalrarel.communicate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cleaner module's settings: "a", "b", "c" delete uninstall residue, installed APKs and
 * useless APKs without asking; "f" is the device's summed run time.
 */
public class SPUtil {
    private static final String NAME = "communicate";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }
}
