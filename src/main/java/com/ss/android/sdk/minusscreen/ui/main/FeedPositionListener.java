package com.ss.android.sdk.minusscreen.ui.main;

import com.ss.android.sdk.minusscreen.ui.main.pager.FeedPagerAdapter;

/**
 * Reports each change of the adapter's primary page to FeedActivity.trackCategoryEnter. The
 * adapter fires it only when the primary page object actually changes.
 */
class FeedPositionListener implements FeedPagerAdapter.PrimaryPageListener {

    final FeedActivity activity;

    FeedPositionListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryPage(int position) {
        activity.trackCategoryEnter(position);
    }
}
