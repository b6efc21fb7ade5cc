package com.ss.android.common.util;

import android.content.Context;
import android.os.SystemClock;

import com.ss.android.sdk.analytics.event.EventLogger;

/**
 * Measures how long a screen stays in front: resume() starts a span and pause() ends it and
 * logs it ("stay_page", the screen's class, the milliseconds).
 */
public class LifeCycleMonitor {
    /** A screen whose time in front is measured. */
    public interface Callback {
    }

    private final Context context;
    private final Callback callback;
    private long resumedAt;
    private long stayTime;

    public LifeCycleMonitor(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void resume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (resumedAt > 0) {
            long span = SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
            stayTime += span;
            EventLogger.onEvent(context, "stay_page", callback.getClass().getSimpleName(), span, stayTime);
        }
    }
}
