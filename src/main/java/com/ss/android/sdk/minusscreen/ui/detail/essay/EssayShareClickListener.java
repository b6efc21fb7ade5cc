/*
 * Click handler that calls showPreferences on the essay activity for every tap; the clicked view
 * is not used.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayShareClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayShareClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.showPreferences();
    }
}
