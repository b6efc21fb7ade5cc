/*
 * Bridges the dialog's show and dismiss events to CommentDialog: showing runs onDialogShown and
 * dismissing runs saveDraft, so each dismissal reported here can store the text; cancel does
 * nothing.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.DialogInterface;

import com.ss.android.sdk.article.base.app.DialogStateListener;

class CommentDialogStateListener implements DialogStateListener {

    final CommentDialog owner;

    CommentDialogStateListener(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.saveDraft();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.owner.onDialogShown();
    }
}
