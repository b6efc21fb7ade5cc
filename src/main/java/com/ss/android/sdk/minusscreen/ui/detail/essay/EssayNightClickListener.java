/*
 * Click handler that closes the popup first, then calls handleMenuOption with false;
 * EssayDayClickListener does the same with true.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayNightClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayNightClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopup();
        activity.handleMenuOption(false);
    }
}
