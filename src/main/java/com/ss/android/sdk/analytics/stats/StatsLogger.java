package com.ss.android.sdk.analytics.stats;

import com.ss.android.sdk.analytics.event.EventLogger;

/**
 * {@link EventLogger} (the analytics stand-in) under the name its caller uses.
 */
public class StatsLogger extends EventLogger {
}
