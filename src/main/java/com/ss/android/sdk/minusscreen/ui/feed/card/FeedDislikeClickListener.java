/*
 * Sends a dislike click to the presenter's handlePopIconClick with the card position, the view and
 * a fixed 0.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class FeedDislikeClickListener implements View.OnClickListener {

    final FeedItemHolder owner;

    FeedDislikeClickListener(FeedItemHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        owner.feedItemPresenter.handlePopIconClick(owner.position, v, 0);
    }
}
