package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.os.SystemClock;
import android.webkit.WebView;

import com.ss.android.sdk.analytics.event.EventLogger;

import org.json.JSONObject;

/**
 * Times each page load of the detail web view, from start to finish, with the links taken over,
 * the error seen on the way and whether the body came from the memory cache, and logs it as a
 * "page_load" event of the detail page.
 */
class PageLoadTracker {
    private String url;
    private String originUrl;
    private boolean scrolled;
    private long startTime;
    private int overrides;
    private int errorCode;
    private boolean fromCache;

    void onPageStarted(WebView view, String url, boolean scrolled, String originUrl) {
        this.url = url;
        this.originUrl = originUrl;
        this.scrolled = scrolled;
        startTime = SystemClock.elapsedRealtime();
        overrides = 0;
        errorCode = 0;
        fromCache = false;
    }

    void onOverrideUrl(WebView view, String url) {
        overrides++;
    }

    /** The page's body was served from the page's memory cache. */
    void onPageLoaded(WebView view, String url, boolean fromCache) {
        this.fromCache = fromCache;
    }

    void onReceivedError(WebView view, int errorCode, String failingUrl) {
        this.errorCode = errorCode;
    }

    void onPageFinished(WebView view, String url) {
        if (startTime == 0 || view == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        startTime = 0;
        JSONObject extra = new JSONObject();
        try {
            extra.put("url", this.url);
            extra.put("origin_url", originUrl);
            extra.put("scrolled", scrolled);
            extra.put("overrides", overrides);
            extra.put("from_cache", fromCache);
        } catch (Exception e) {
            // keeps what was put
        }
        EventLogger.onEvent(view.getContext(), "detail", "page_load", duration, errorCode, extra);
    }
}
