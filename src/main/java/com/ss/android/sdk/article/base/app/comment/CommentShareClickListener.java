/*
 * Passes a click on a comment row to the panel's itemCallback, with the row's comment, the clicked
 * view and its position; with no callback set the click does nothing.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

class CommentShareClickListener implements View.OnClickListener {

    final CommentPanel.CommentHolder parent;

    CommentShareClickListener(CommentPanel.CommentHolder parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
       if (this.parent.outer.itemCallback != null) {
           this.parent.outer.itemCallback.onItemClicked(this.parent.comment, v, this.parent.position);
       }
    }
}
