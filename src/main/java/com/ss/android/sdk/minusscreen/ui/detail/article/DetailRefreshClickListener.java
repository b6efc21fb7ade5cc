/*
 * Click handler that forwards taps to checkPendingLoad on the detail activity; the clicked view is
 * not used.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class DetailRefreshClickListener implements android.view.View.OnClickListener {

    final DetailActivity activity;

    DetailRefreshClickListener(DetailActivity detailactivity) {
        super();
        activity = detailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.checkPendingLoad();
    }
}
