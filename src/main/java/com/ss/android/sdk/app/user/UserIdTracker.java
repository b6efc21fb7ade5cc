/*
 * Plain stand-in for the analytics service's user id (the analytics service is not rebuilt): it
 * only keeps the signed-in user's id.
 */
package com.ss.android.sdk.app.user;

public class UserIdTracker {
    private static volatile long userId;

    public static void setUserId(long id) {
        userId = id;
    }

    public static long getUserId() {
        return userId;
    }
}
