/*
 * Routes each click on the attached view to the owning card holder's handleArticleItemClick
 * method.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import android.view.View;

class CardActionClickListener implements View.OnClickListener {

    final CardViewHolder card;

    CardActionClickListener(CardViewHolder host) {
        this.card = host;
    }

    @Override
    public void onClick(View v) {
        card.handleArticleItemClick(v);
    }
}
