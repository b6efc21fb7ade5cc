/*
 * Click handler that forwards every tap to onWriteClick on the detail activity, ignoring which
 * view was clicked.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class DetailOpenClickListener implements View.OnClickListener {

    final DetailActivity activity;

    DetailOpenClickListener(DetailActivity detailactivity) {
        super();
        activity = detailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.onWriteClick();
    }
}
