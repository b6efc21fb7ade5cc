package com.ss.android.common.util;

import android.webkit.WebView;

/**
 * Text size of a web page by level: 1 small, 2 normal (100%), 3 big, 4 very big.
 */
public class WebSettingsUtils {
    private static final int[] TEXT_ZOOM = {85, 100, 115, 130};

    public static void setTextZoomLevel(WebView webView, int level) {
        if (webView == null) {
            return;
        }
        int index = level < 1 || level > TEXT_ZOOM.length ? 1 : level - 1;
        webView.getSettings().setTextZoom(TEXT_ZOOM[index]);
    }
}
