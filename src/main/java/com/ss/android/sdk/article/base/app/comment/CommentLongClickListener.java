/*
 * On a long press of a comment view, shows a cancelable dialog with a single copy item, whose
 * click CommentCopyClickListener handles using the pressed view.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.app.AlertDialog;
import android.view.View;

import com.ss.android.common.util.ResourcesId;

class CommentLongClickListener implements View.OnLongClickListener {

    final CommentPanel outer;

    CommentLongClickListener(CommentPanel outer) {
        this.outer = outer;
    }

    @Override
    public boolean onLongClick(final View v) {
        AlertDialog.Builder builder =  outer.appConfig.createDialogBuilder(outer.context);
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_comment_dlg_op_title"));
        builder.setItems(new String[]{outer.context.getString(ResourcesId.inst().getId("string", "jrtt_comment_dlg_op_cppy"))}, new CommentCopyClickListener(this, v));
        builder.setCancelable(true);
        builder.show();
        // Returning false marks the long press as not consumed.
        return false;
    }
}
