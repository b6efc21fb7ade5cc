package com.ss.android.sdk.analytics.event;

import android.content.Context;

import com.ss.android.common.util.Logger;

import org.json.JSONObject;

/**
 * Stand-in for the analytics service: there is no analytics server, so each event is written to
 * the log (tag "EventLogger") and goes nowhere else. The overloads are the forms the callers use.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue,
                               JSONObject extJson) {
        if (Logger.debug()) {
            Logger.d(TAG, category + " " + tag + " " + label + " " + value + " " + extValue
                    + (extJson == null ? "" : " " + extJson));
        }
    }

    public static void onEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, "umeng", tag, label, value, extValue, extJson);
    }

    public static void onEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue, null);
    }

    public static void onEvent(Context context, String tag, String label) {
        onEvent(context, tag, label, 0, 0, null);
    }

    public static void onEventWithExtra(Context context, String tag, String label, long value, long extValue,
                                        JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void logEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public static void logEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void logEventWithExtra(Context context, String tag, String label, long value, long extValue,
                                         JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void sendEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public static void sendEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    public static void sendEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }
}
