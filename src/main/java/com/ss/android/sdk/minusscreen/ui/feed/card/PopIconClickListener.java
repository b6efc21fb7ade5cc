/*
 * Click handler for a card's pop icon; it passes the owner's position, the clicked view and 3 to
 * the feed action listener.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class PopIconClickListener implements View.OnClickListener {
    final FeedActionViews owner;

    PopIconClickListener(FeedActionViews feedActionViews) {
        this.owner = feedActionViews;
    }

    @Override
    public void onClick(View view) {
        this.owner.feedActionListener.handlePopIconClick(this.owner.position, view, 3);
    }
}
