/*
 * Click handler that passes the activity's action bar view to handleFavorClick and then sets
 * likeRequested on the activity, in that order.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class DetailFavorClickListener implements View.OnClickListener {

    final DetailActivity activity;

    DetailFavorClickListener(DetailActivity detailactivity) {
        super();
        activity = detailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.handleFavorClick(activity.actionBarView);
        activity.likeRequested = true;
    }
}
