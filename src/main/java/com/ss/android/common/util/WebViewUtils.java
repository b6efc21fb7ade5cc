package com.ss.android.common.util;

import android.webkit.WebView;

/**
 * Web view measures.
 */
public class WebViewUtils {
    /** Screen pixels per CSS pixel of the page as shown now. */
    @SuppressWarnings("deprecation")
    public static float getScale(WebView webView) {
        float scale = webView == null ? 0f : webView.getScale();
        return scale > 0f ? scale : webView == null ? 1f : webView.getResources().getDisplayMetrics().density;
    }
}
