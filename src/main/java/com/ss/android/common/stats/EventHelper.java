package com.ss.android.common.stats;

import com.ss.android.sdk.analytics.event.EventLogger;

/**
 * Part of the analytics stand-in: the event is logged through {@link EventLogger}.
 */
public class EventHelper {
    public static void onEvent(String tag, String label) {
        EventLogger.onEvent(null, tag, label);
    }
}
