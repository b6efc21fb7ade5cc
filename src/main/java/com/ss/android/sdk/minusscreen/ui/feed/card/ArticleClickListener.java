/*
 * Click handler that asks the owning card's action controller to open the detail view for the
 * card's article, and does nothing until both the article and the controller are set.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class ArticleClickListener implements View.OnClickListener {
    final FeedActionViews owner;

    ArticleClickListener(FeedActionViews feedActionViews) {
        this.owner = feedActionViews;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.article != null && this.owner.actionController != null) {
            this.owner.actionController.openEssayDetail(this.owner.article);
        }
    }
}
