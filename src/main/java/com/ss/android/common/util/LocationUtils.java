package com.ss.android.common.util;

import android.content.Context;
import android.provider.Settings;

public class LocationUtils {
    /**
     * The device's location mode setting (0 off ... 3 high accuracy), or 0 when unknown.
     */
    public static int getLocationMode(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }
}
