package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.webkit.WebView;

import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.model.Article;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the reader left a web article (kept while the process lives, by article and ad), the
 * page's detail URL, and the time spent on an ad's article.
 */
public class ScrollInfo {
    private static final Map<String, Integer> positions = new HashMap<>();
    private String detailUrl;

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void saveReadPosition(WebView webView, Article article, long adId) {
        if (webView != null && article != null) {
            synchronized (positions) {
                positions.put(article.getItemKey() + "_" + adId, webView.getScrollY());
            }
        }
    }

    public void clearPosition(Context context, long adId) {
        clear("_" + adId);
    }

    public void clearCategoryPosition(Context context, long adId, String category) {
        clear("_" + adId + "_" + category);
    }

    private static void clear(String suffix) {
        synchronized (positions) {
            positions.keySet().removeIf(key -> key.endsWith(suffix));
        }
    }

    /** Sends how long an ad's article was read (ms). */
    public void reportStayTime(Context context, long duration, long adId) {
        EventLogger.onEvent(context, "detail_ad", "stay_page", adId, duration);
    }
}
