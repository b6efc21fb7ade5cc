/*
 * On click, when the activity has a comment controller, calls its performDigg with an empty
 * string, 0L and true, then resets adPosition to 0.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

    final DetailActivity activity;

    ClearSearchClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.commentController != null) {
            activity.commentController.performDigg("", 0L, true);
            activity.adPosition = 0;
        }
    }
}
