/*
 * Looks up and stores the CommentStatus kept for each SpipeItem.
 */
package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.account.model.SpipeItem;

public interface CommentDataSource {
    CommentStatus get(SpipeItem item);

    void update(SpipeItem item, CommentStatus status);
}
