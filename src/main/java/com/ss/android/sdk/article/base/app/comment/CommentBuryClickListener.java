/*
 * Forwards a bury tap on a comment row to the panel's trackClick with false; the digg listener
 * passes true.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

class CommentBuryClickListener implements View.OnClickListener {

    final CommentPanel.CommentHolder parent;

    CommentBuryClickListener(CommentPanel.CommentHolder parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
       this.parent.outer.trackClick(this.parent, false);
    }
}
