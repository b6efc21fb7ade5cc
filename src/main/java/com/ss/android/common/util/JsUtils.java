package com.ss.android.common.util;

import android.webkit.WebView;

public class JsUtils {
    /**
     * Runs a "javascript:" url in the page, or loads any other url.
     */
    public static void loadUrl(WebView webView, String url) {
        if (webView == null || StringUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            webView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    public static void loadJs(WebView webView, String script) {
        if (script != null && !script.startsWith("javascript:")) {
            script = "javascript:" + script;
        }
        loadUrl(webView, script);
    }
}
