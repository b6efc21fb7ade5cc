/*
 * Swipe handler for the detail page: left swipes are never acted on, and a right swipe exits only
 * when the activity's isReady flag is false.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class DetailSwipeBackListener implements SwipeOverlayFrameLayout.OnSwipeListener {

    final DetailActivity activity;

    DetailSwipeBackListener(DetailActivity detailactivity) {
        activity = detailactivity;
    }

    @Override
    public boolean onSwipeLeft() {
        return false;
    }

    @Override
    public boolean onSwipeRight() {
        if (activity.isReady) {
            return false;
        } else {
            // Marked as a back gesture before exitPage runs; true is returned only on this path.
            activity.isBackGesture = true;
            activity.exitPage();
            return true;
        }
    }
}
