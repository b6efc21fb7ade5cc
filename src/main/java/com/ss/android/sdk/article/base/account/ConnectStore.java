/*
 * Keeps one platform string in a static field shared by the whole process; each setPlatform call
 * replaces the previous value.
 */
package com.ss.android.sdk.article.base.account;

public class ConnectStore {
    private static String platform;

    public static void setPlatform(String inPlatform) {
        platform = inPlatform;
    }

    public static String getPlatform() {
        return platform;
    }
}
