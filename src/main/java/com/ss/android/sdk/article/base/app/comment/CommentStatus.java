package com.ss.android.sdk.article.base.app.comment;

/**
 * Per-group comment state. matches() never reads the groupId field.
 */
public class CommentStatus {
    public boolean digged = false;
    public boolean buried = false;
    public long commentCount;
    public int selectedPosition = -1;
    public final CommentIdSet primaryState = new CommentIdSet();
    public final CommentIdSet secondaryState = new CommentIdSet();
    public final CommentIdSet tertiaryState = new CommentIdSet();
    public final boolean[] sectionFlags = new boolean[]{false, false, false};
    public final long groupId;

    public CommentStatus(long groupId) {
        this.groupId = groupId;
    }

    public boolean matches(long groupId) {
        // Ids of 0 or less never match. Any other id matches if any of the three sets contains it.
        return groupId > 0L && (this.primaryState.contains(groupId) || this.secondaryState.contains(groupId) || this.tertiaryState.contains(groupId));
    }
}
