/*
 * Forwards a pop icon click to the owner's presenter with the card position, the clicked view and
 * the value the owner's applyInfoTheme returns.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class CardPopIconClickListener implements View.OnClickListener {

    final BaseImageCardViewHolder owner;

    CardPopIconClickListener(BaseImageCardViewHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        owner.feedItemPresenter.handlePopIconClick(owner.position, v, owner.applyInfoTheme());
    }
}
