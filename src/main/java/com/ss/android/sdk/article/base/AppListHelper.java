package com.ss.android.sdk.article.base;

import android.content.Context;

/**
 * Stand-in for the host's recently used apps report, which the stream request would carry as
 * "recent_apps". The app list of the device is not collected here, so there is never one to send.
 */
public class AppListHelper {
    /** The recent apps as JSON text, or null when there is none to send (always here). */
    public static String getRecentApps(Context context) {
        return null;
    }
}
