/*
 * Click handler that passes the binder's activity and the current item card's textLinkAd to
 * handleAdClick; while itemCard is null a tap does nothing.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class ThirdPlatformClickListener implements View.OnClickListener {

    final ArticleDetailBinder owner;

    ThirdPlatformClickListener(ArticleDetailBinder articledetailbinder) {
        super();
        owner = articledetailbinder;
    }

    @Override
    public void onClick(View view) {
        if (owner.itemCard != null) {
            owner.handleAdClick(owner.activity, owner.itemCard.textLinkAd);
        }
    }
}
