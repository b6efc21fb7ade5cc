/*
 * Click handler that passes the owning card's feed item to the action controller's onFavorRemoved
 * with a false flag, and is skipped while no controller is attached.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class DislikeClickListener implements View.OnClickListener {
    final FeedActionViews owner;

    DislikeClickListener(FeedActionViews feedActionViews) {
        this.owner = feedActionViews;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.actionController != null) {
            this.owner.actionController.onFavorRemoved(this.owner.feedItem, false);
        }
    }
}
