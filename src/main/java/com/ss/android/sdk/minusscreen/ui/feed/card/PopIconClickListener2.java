/*
 * Forwards each tap to the card's feed presenter as a pop-icon click, passing the card's position,
 * the view and code 11.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class PopIconClickListener2 implements View.OnClickListener {
    final DownloadAdCard card;

    PopIconClickListener2(DownloadAdCard downloadAdCard) {
        this.card = downloadAdCard;
    }

    @Override
    public void onClick(View view) {
        this.card.feedItemPresenter.handlePopIconClick(this.card.position, view, 11);
    }
}
