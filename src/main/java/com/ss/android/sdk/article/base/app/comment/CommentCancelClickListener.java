/*
 * Routes the back button to cancelComment, which logs the cancel and closes the dialog unless a
 * post is running.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

class CommentCancelClickListener implements View.OnClickListener {

    final CommentDialog owner;

    CommentCancelClickListener(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.cancelComment();
    }
}
