/*
 * Click handler that shares the activity's item2 through its commentController, reading both at
 * tap time; a null controller makes the tap a no-op.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayPlatformClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    EssayPlatformClickListener(EssayDetailActivity essaydetailactivity) {
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.commentController != null) {
            activity.commentController.share(activity.item2);
        }
    }
}
