/*
 * Passes an image card pop icon click to handlePopIconClick with position, view and the fixed
 * value 9.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class FeedPopIconClickListener implements View.OnClickListener {

    final ImageCardViewHolder owner;

    FeedPopIconClickListener(ImageCardViewHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        owner.feedItemPresenter.handlePopIconClick(owner.position, v, 9);
    }
}
