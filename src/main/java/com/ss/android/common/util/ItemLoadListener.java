package com.ss.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes its messages to a weakly held callback, so a pending message does not
 * keep an activity or fragment alive. Messages for a collected callback are dropped.
 */
public class ItemLoadListener extends Handler {
    public interface Callback {
        void handleMsg(Message msg);
    }

    /**
     * {@link Callback} under the names some callers use.
     */
    public interface LoadCallback extends Callback {
    }

    public interface MessageCallback extends Callback {
    }

    private final WeakReference<Callback> callback;

    public ItemLoadListener(Callback callback) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), callback);
    }

    public ItemLoadListener(Looper looper, Callback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback cb = callback.get();
        if (cb != null && msg != null) {
            cb.handleMsg(msg);
        }
    }
}
