package com.ss.android.common.util;

import android.webkit.WebSettings;

public class WebSettingsHelper {
    /**
     * Lets https article pages load their http images (mixed content) when allowed; the other
     * settings are left as the caller set them.
     */
    public static void configure(WebSettings settings, boolean allowMixedContent) {
        settings.setMixedContentMode(allowMixedContent ? WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
