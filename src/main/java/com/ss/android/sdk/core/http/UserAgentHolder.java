package com.ss.android.sdk.core.http;

/**
 * The web view's own user agent, recorded before a custom one replaces it.
 */
public class UserAgentHolder {
    private static volatile String defaultUserAgent;

    public static void setDefaultUserAgent(String userAgent) {
        defaultUserAgent = userAgent;
    }
}
