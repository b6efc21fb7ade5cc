/*
 * Passes an image card click to the presenter's handleItemClick with position and view, without
 * recording the item as read.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class FeedItemClickListener implements View.OnClickListener {

    final ImageCardViewHolder owner;

    FeedItemClickListener(ImageCardViewHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        owner.feedItemPresenter.handleItemClick(owner.position, v);
    }
}
