/*
 * Finishes the detail activity when an exit animation ends, unless it is already finishing; repeat
 * and start events are ignored.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.animation.Animation;

import com.ss.android.common.util.Logger;

class AnimationEndListener implements Animation.AnimationListener {


    final DetailActivity activity;

    AnimationEndListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.isFinishing()) {
            try {
                // isExiting is cleared before finish(); overridePendingTransition(0, 0) then
                // closes the window with no further system animation. Any error is logged, not
                // rethrown.
                activity.isExiting = false;
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } catch (Throwable t) {
                Logger.e("DetailActivity", "exception in onAnimationEnd " + t.toString());
            }

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    @Override
    public void onAnimationStart(Animation animation) {
    }
}
