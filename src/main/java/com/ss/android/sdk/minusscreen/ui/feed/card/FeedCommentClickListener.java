/*
 * Forwards a comment click to the owner's presenter with the card position and the clicked view;
 * nothing is recorded as read.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class FeedCommentClickListener implements View.OnClickListener {

    final FeedItemHolder owner;

    FeedCommentClickListener(FeedItemHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        owner.feedItemPresenter.handleCommentClick(owner.position, v);
    }
}
