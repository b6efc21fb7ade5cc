/*
 * Sends a click on the dialog's send button to submit, which checks the input and starts the post.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

class CommentSendClickListener implements View.OnClickListener {

    final CommentDialog owner;

    CommentSendClickListener(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.submit();
    }
}
