package com.ss.android.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * Writes the screen's width and height in pixels into out.
     */
    public static void getScreenSize(Context context, Point out) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        out.set(dm.widthPixels, dm.heightPixels);
    }
}
