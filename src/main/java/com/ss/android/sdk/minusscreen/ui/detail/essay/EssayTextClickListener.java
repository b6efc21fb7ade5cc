/*
 * Click handler that closes the popup and then calls showTextOptions on the essay activity, in
 * that order.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayTextClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayTextClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopup();
        activity.showTextOptions();
    }
}
