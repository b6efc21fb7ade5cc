package com.ss.android.sdk.article.base.utils;

import java.util.Locale;

public class UrlUtils {
    /** Whether the text is an http or https address. */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
