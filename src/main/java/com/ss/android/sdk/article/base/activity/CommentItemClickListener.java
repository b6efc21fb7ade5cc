package com.ss.android.sdk.article.base.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a comment row opens its menu (digg, bury, repost).
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentActivity owner;

    CommentItemClickListener(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.showCommentMenu(view, position);
    }
}
