/*
 * Passes the pager's page selection on to FeedActivity.onPageChanged. Scroll events still reach
 * ScrollIdleListener through super, so its check for repeated drags at the first page keeps
 * working.
 */
package com.ss.android.sdk.minusscreen.ui.main;

import com.ss.android.sdk.minusscreen.ui.main.pager.ScrollIdleListener;

class FeedPageListener extends ScrollIdleListener {

    final FeedActivity activity;

    FeedPageListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

    }
}
