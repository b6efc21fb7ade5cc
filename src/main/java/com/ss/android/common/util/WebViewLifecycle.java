package com.ss.android.common.util;

import android.content.Context;
import android.webkit.WebView;

public class WebViewLifecycle {
    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void pause(Context context, WebView webView) {
        pause(webView);
    }

    /**
     * Stops the page and frees the view.
     */
    public static void release(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }
}
