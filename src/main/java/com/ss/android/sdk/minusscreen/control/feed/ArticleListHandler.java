/*
 * Relays feed-load results posted to this handler to an ArticleListListener. Message code 10
 * reports success and 11 reports failure, and each carries the FeedRequest as obj; every other
 * code is ignored.
 */
package com.ss.android.sdk.minusscreen.control.feed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ArticleListHandler extends Handler {
    /**
     * Held weakly so a queued message doesn't keep the listener alive; once the listener is
     * collected, messages are dropped silently.
     */
    private final WeakReference<ArticleListListener> listener;

    public ArticleListHandler(ArticleListListener listener) {
        this.listener = new WeakReference<ArticleListListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        ArticleListListener l = listener.get();
        if (l == null) {
            return;
        }

        if (msg.what == 10 || msg.what == 11) {
            FeedRequest request = (FeedRequest) msg.obj;
            l.onArticleListReceived(msg.what == 10, request);
        }
    }
}
