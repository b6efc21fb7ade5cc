package com.ss.android.sdk.article.base.activity;

import android.widget.AbsListView;

/**
 * Loads the next page of comments when the list is scrolled to its end and the server has more.
 */
class CommentScrollListener implements AbsListView.OnScrollListener {
    final CommentActivity owner;

    CommentScrollListener(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && owner.currentList.hasMore) {
            owner.requestMoreComments();
        }
    }
}
