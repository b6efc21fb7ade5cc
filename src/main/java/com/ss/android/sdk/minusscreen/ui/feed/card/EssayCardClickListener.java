/*
 * Click handler that asks the essay card's action controller to open the essay detail for the
 * card's article, and is skipped while either one is null.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class EssayCardClickListener implements View.OnClickListener {
    final EssayFeedCard owner;

    EssayCardClickListener(EssayFeedCard essayFeedCard) {
        this.owner = essayFeedCard;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.article != null && this.owner.actionController != null) {
            this.owner.actionController.openEssayDetail(this.owner.article);
        }
    }
}
