/*
 * Click handler that reads viewHolder and progressShown on the activity, but whose condition has
 * an empty body, so a tap changes nothing.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class DetailNoOpClickListener implements android.view.View.OnClickListener {

    final DetailActivity activity;

    DetailNoOpClickListener(DetailActivity detailactivity) {
        super();
        activity = detailactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.viewHolder == null || !activity.progressShown) {}
    }
}
