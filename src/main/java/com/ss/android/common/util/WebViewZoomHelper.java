package com.ss.android.common.util;

import android.webkit.WebSettings;

public class WebViewZoomHelper {
    public static void setDisplayZoomControls(WebSettings settings, boolean show) {
        settings.setDisplayZoomControls(show);
    }
}
