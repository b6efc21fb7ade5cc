/*
 * Click handler that calls diggOrBury with false; EssayIncreaseClickListener makes the same call
 * with true.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayDecreaseClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayDecreaseClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.diggOrBury(false);
    }
}
