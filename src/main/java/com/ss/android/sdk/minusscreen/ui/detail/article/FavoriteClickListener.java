/*
 * Toggles the like state: it reads the current userLike from the page's item card and asks the
 * activity to set the opposite value. Nothing happens without a view holder or item card.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;

class FavoriteClickListener implements View.OnClickListener {

    final DetailActivity activity;

    FavoriteClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DetailActivity.DetailViews holder = activity.viewHolder;
        if(holder != null) {
            ItemCardModel info = holder.detailInfo.itemCard;
            if(info != null) {
                activity.updateLikeState(!info.userLike);
            }
        }
    }
}
