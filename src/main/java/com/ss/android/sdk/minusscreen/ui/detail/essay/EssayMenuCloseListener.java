/*
 * Click handler that only calls dismissPopup on the essay activity, with no follow-up action,
 * unlike the day, night and text handlers.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayMenuCloseListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayMenuCloseListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopup();
    }
}
