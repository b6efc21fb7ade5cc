/*
 * Click handler for the essay card's pop icon; it passes the card's stored position, the clicked
 * view and 3 to the feed listener.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class EssayPopIconListener implements View.OnClickListener {
    final EssayFeedCard owner;

    EssayPopIconListener(EssayFeedCard essayFeedCard) {
        this.owner = essayFeedCard;
    }

    @Override
    public void onClick(View view) {
        this.owner.feedListener.handlePopIconClick(this.owner.position, view, 3);
    }
}
