/*
 * Click handler that forwards taps to onWriteCommentClick on the essay activity; the clicked view
 * itself is not used.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayBackClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayBackClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.onWriteCommentClick();
    }
}
