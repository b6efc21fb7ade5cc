package com.ss.android.sdk.article.base.app.comment;

/**
 * Per-group comment state. matches() never reads the groupId field.
 */
public class CommentStatus {
    public boolean digged = false;
    public boolean buried = false;
    public long commentCount;
    public int selectedPosition = -1;
    public final CommentList primaryState = new CommentList();
    public final CommentList secondaryState = new CommentList();
    public final CommentList tertiaryState = new CommentList();
    public final boolean[] sectionFlags = new boolean[]{false, false, false};
    public final long groupId;
    /** When the main list was first loaded (ms), 0 before. */
    public long fetchTime;

    public CommentStatus(long groupId) {
        this.groupId = groupId;
    }

    public boolean matches(long groupId) {
        // Ids of 0 or less never match. Any other id matches if any of the three sets contains it.
        return groupId > 0L && (this.primaryState.contains(groupId) || this.secondaryState.contains(groupId) || this.tertiaryState.contains(groupId));
    }

    // detail: what the last load said about the group's comments
    public boolean banComment;
    public boolean foldComments;
}
