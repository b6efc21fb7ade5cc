/*
 * Click handler whose only action is calling updateFavor on the essay activity; the clicked view
 * is ignored.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayLikeClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayLikeClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.updateFavor();
    }
}
