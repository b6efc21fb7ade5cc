package com.ss.android.sdk.article.base.activity;

import android.view.View;

/**
 * The empty list's "sofa" invites the first comment: it opens the writing dialog.
 */
class CommentSofaClickListener implements View.OnClickListener {
    final CommentActivity owner;

    CommentSofaClickListener(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onWriteCommentClick();
    }
}
