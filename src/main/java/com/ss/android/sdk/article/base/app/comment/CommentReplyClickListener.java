/*
 * Forwards a click in the comment list footer to the panel's onFooterClick, with the clicked view
 * and the footer's position.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

class CommentReplyClickListener implements View.OnClickListener {

    final CommentPanel.FooterHolder parent;

    CommentReplyClickListener(CommentPanel.FooterHolder parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
      this.parent.outer.onFooterClick(v, this.parent.position);
    }
}
