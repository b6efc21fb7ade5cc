/*
 * Handles a comment row's digg button. It logs a digg_button event with the panel item's group id
 * and the row comment's id, each 0 when absent. It then hands the comment and its holder to
 * handleDiggClick.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.View;

import com.ss.android.sdk.analytics.event.EventLogger;

class CommentDiggButtonListener implements View.OnClickListener {

    final CommentPanel.CommentHolder parent;


    CommentDiggButtonListener(CommentPanel.CommentHolder parent) {
       this.parent = parent;
    }

    @Override
    public void onClick(View v) {
       long groupId = 0;
        if (this.parent.outer.item != null) {
            groupId = this.parent.outer.item.mGroupId;
        }

        long commentId = 0;
        if (this.parent.comment != null) {
            commentId = this.parent.comment.id;
        }

       EventLogger.onEvent(this.parent.outer.context, "comment", "digg_button", groupId, commentId);
       this.parent.outer.handleDiggClick(this.parent.comment, this.parent);
    }
}
