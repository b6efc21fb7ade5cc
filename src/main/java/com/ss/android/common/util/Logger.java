package com.ss.android.common.util;

import android.util.Log;

/**
 * android.util.Log behind a level. Callers guard costly messages with {@link #debug()}.
 */
public class Logger {
    private static int level = Log.INFO;

    public static void setLogLevel(int newLevel) {
        level = newLevel;
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * In debug mode the error is raised, so it is seen at once; otherwise it is logged.
     */
    public static void throwException(Throwable t) {
        if (debug()) {
            throw new IllegalStateException(t);
        }
        Log.w("Logger", "exception", t);
    }
}
