package com.ss.android.common.util;

/**
 * Whether the module's web views have been set up in this process; the detail page turns it on
 * once its web view is configured.
 */
public class WebViewState {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        WebViewState.enabled = enabled;
    }
}
