package com.ss.android.sdk.minusscreen.ui.main;

import android.view.View;

/**
 * Restarts loading when the refresh button is tapped, through the same showLoading path that init
 * uses.
 */
class WidgetRefreshListener implements View.OnClickListener {

    final WidgetActivity activity;

    WidgetRefreshListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading(true);
    }
}
