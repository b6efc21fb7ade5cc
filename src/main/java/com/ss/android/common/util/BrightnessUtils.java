package com.ss.android.common.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The brightness of one activity's window, 0..1.
 */
public class BrightnessUtils {
    public static float getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value >= 0) {
            return value;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    /**
     * level is 0..255, as the settings slider gives it.
     */
    public static void setBrightness(Activity activity, int level) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, level)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
