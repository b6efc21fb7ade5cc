package com.ss.android.common.util;

import android.os.Looper;

/**
 * {@link ItemLoadListener} under the name its callers use.
 */
public class MessageHandler extends ItemLoadListener {
    public interface Callback extends ItemLoadListener.Callback {
    }

    public MessageHandler(ItemLoadListener.Callback callback) {
        super(callback);
    }

    public MessageHandler(Looper looper, ItemLoadListener.Callback callback) {
        super(looper, callback);
    }
}
