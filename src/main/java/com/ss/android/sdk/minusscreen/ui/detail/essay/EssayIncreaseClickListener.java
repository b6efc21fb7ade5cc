/*
 * Click handler that calls diggOrBury with true; EssayDecreaseClickListener makes the same call
 * with false.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayIncreaseClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayIncreaseClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.diggOrBury(true);
    }
}
