/*
 * Click handler that calls openReport on the activity's control, reading the field at tap time so
 * a control set later is still used; a null control makes the tap a no-op.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.view.View;

class EssayCommentClickListener implements android.view.View.OnClickListener {

    final EssayDetailActivity activity;

    EssayCommentClickListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onClick(View view) {
        // Ignored until the action menu exists.
        if (activity.control != null) {
            activity.control.openReport();
        }
    }
}
