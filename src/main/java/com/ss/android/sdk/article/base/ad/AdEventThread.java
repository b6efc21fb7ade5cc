package com.ss.android.sdk.article.base.ad;

import android.content.Context;

import com.ss.android.common.util.Logger;
import com.ss.android.sdk.minusscreen.model.Article;

/**
 * Stand-in for the ad service's event report (an ad shown or clicked in a list): the ad service
 * is not rebuilt, so the event is only logged and nothing is sent.
 */
public class AdEventThread {
    private final long adId;
    private final String label;

    public AdEventThread(Context context, long adId, Article article, String logExtra, String label) {
        this.adId = adId;
        this.label = label;
    }

    public void start() {
        Logger.d("AdEventThread", "ad " + adId + " " + label);
    }

    /** start under the name its callers use. */
    public void execute() {
        start();
    }
}
