/*
 * Negative-button handler for the interactive-comment prompt: it only closes the prompt, so the
 * setting stays off and no comment is sent.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;

class CommentCancelListener implements android.content.DialogInterface.OnClickListener {

    final ArticleCommentDialog dialog;

    CommentCancelListener(ArticleCommentDialog articlecommentdialog) {
        this.dialog = articlecommentdialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
