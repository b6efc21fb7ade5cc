/*
 * Positive-button handler for the interactive-comment prompt that enables interactive comments and
 * retries sending.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;

class CommentConfirmListener implements android.content.DialogInterface.OnClickListener {

    final ArticleCommentDialog dialog;

    CommentConfirmListener(ArticleCommentDialog articlecommentdialog) {
        dialog = articlecommentdialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The flag must be on before submit runs again, or submit would reopen this same prompt
        // instead of checking length and sending.
        dialog.settings.setInteractiveCommentEnabled(dialog.getContext(), Boolean.valueOf(true));
        dialog.submit();
    }
}
