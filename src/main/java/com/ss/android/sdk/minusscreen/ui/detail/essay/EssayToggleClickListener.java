/*
 * Click handler that forwards every tap to toggleDrawer on the essay activity, ignoring which view
 * was clicked.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayToggleClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayToggleClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
    }
}
