/*
 * Forwards a digg tap on a comment row to the panel's trackClick with true; the bury listener
 * passes false.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

class CommentDiggClickListener implements View.OnClickListener {

    final CommentPanel.CommentHolder parent;

    CommentDiggClickListener(CommentPanel.CommentHolder parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
       this.parent.outer.trackClick(this.parent, true);
    }
}
