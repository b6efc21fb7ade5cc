package com.ss.android.sdk.article.base.model;

/**
 * The author of a comment and whether the reader blocks them or is blocked by them.
 */
public class CommentUser {
    public final long userId;
    private boolean blocked;
    private boolean blocking;

    public CommentUser(long userId) {
        this.userId = userId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }
}
