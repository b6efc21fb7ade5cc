/*
 * Calls the activity's onReportClick on any click, whichever view was tapped.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class HomeClickListener implements View.OnClickListener {

    final DetailActivity activity;

    HomeClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onReportClick();
    }

}
