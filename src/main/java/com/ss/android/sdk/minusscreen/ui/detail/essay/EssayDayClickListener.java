/*
 * Click handler that closes the popup first, then calls handleMenuOption with true;
 * EssayNightClickListener does the same with false.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayDayClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayDayClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopup();
        activity.handleMenuOption(true);
    }
}
