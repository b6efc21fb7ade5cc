package com.ss.android.sdk.article.base.model;

/**
 * A user who saved (repinned) an article, shown by avatar on the detail page.
 */
public class RepinUser {
    public final long userId;
    public String avatarUrl;

    public RepinUser(long userId) {
        this.userId = userId;
    }
}
