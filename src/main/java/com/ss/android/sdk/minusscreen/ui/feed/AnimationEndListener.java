/*
 * Reacts to the end of a height animation on a feed item view. Only when the boolean argument is
 * false does it drop that view's animator from the fragment's adapter and refresh the fragment.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.ss.android.sdk.minusscreen.control.AnimationListeners;

class AnimationEndListener implements AnimationListeners.AnimationCallback {
    final BaseFeedFragment fragment;

    AnimationEndListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onHeightAnimationEnd(View view, Animator animator, boolean z) {
        // When the flag is true the callback does nothing at all.
        if (!z) {
            // With no adapter yet, the animator removal is skipped but the refresh below still
            // runs.
            if (fragment.feedAdapter != null) {
                fragment.feedAdapter.removeAnimator(view);
            }
            fragment.refreshIfViewValid();
        }
    }
}
