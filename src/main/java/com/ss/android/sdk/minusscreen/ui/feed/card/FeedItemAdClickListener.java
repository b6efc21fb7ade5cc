/*
 * Handles an ad card click by first recording the item as read, then passing position and view to
 * the presenter's handleItemClick.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class FeedItemAdClickListener implements View.OnClickListener {

    final FeedItemHolder owner;

    FeedItemAdClickListener(FeedItemHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        BaseItemViewHolder.recordRead(owner.context, owner.item);
        owner.feedItemPresenter.handleItemClick(owner.position, v);
    }
}
