/*
 * Publish-button click handler that routes every tap through the dialog's submit, so the enable
 * prompt and length checks apply before anything is sent.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class CommentPublishListener implements View.OnClickListener {

    final ArticleCommentDialog dialog;

    CommentPublishListener(ArticleCommentDialog articlecommentdialog) {
        super();
        this.dialog = articlecommentdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.submit();
    }
}
