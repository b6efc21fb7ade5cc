/*
 * Carries one comment action and its parsed reply: the action, comment id and a weakly held
 * comment go in, and CommentActionThread fills in the counts, result code and success flag.
 */
package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.model.CommentInfo;

import java.lang.ref.WeakReference;

public class CommentActionInfo {

    public final String action;
    public final long commentId;
    public final WeakReference<CommentInfo> articleRef;
    /**
     * -1 marks a count the reply did not supply.
     */
    public int diggCount = -1;
    public int buryCount = -1;
    public int userDigg = -1;
    public int userBury = -1;
    public int resultCode;
    public String actionExist;
    public boolean isSuccess;

    CommentActionInfo(String action, long commentId, WeakReference<CommentInfo> article) {
        this.action = action;
        this.commentId = commentId;
        this.articleRef = article;
    }
}
