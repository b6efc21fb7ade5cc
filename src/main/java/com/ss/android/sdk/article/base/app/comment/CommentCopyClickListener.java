/*
 * Handles the copy item of a comment's long-press dialog by copying the pressed view's text to the
 * clipboard, with an empty label, through the panel's context.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ClipboardUtils;

class CommentCopyClickListener implements DialogInterface.OnClickListener {

    final CommentLongClickListener parent;
    final View view;

    CommentCopyClickListener(CommentLongClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a TextView has text to copy; for any other view the item does nothing.
        if (this.view instanceof TextView) {
            ClipboardUtils.copyText(this.parent.outer.context, "", ((TextView) this.view).getText());
        }

    }
}
