/*
 * Forwards taps on the write-comment view to onWriteCommentClick, which opens the comment dialog
 * when allowed.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.View;

class CommentWriteClickListener
implements View.OnClickListener
{
    final CommentActivity activity;

    CommentWriteClickListener(CommentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onWriteCommentClick();
    }
}
