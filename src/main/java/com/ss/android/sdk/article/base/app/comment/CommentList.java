package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.model.CommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an item's comments: the loaded comments, whether the server has more, and the
 * paging total.
 */
public class CommentList {
    public final List<CommentInfo> items = new ArrayList<>();
    public boolean hasMore;
    public int total;

    public boolean contains(long commentId) {
        for (CommentInfo c : items) {
            if (c != null && c.id == commentId) {
                return true;
            }
        }
        return false;
    }
}
