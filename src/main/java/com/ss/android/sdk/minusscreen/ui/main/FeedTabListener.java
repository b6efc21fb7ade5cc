/*
 * Joins the category tab strip to the feed. Reselecting a tab asks the activity for a refresh;
 * selecting a tab jumps the pager to that position without animation.
 */
package com.ss.android.sdk.minusscreen.ui.main;

import com.ss.android.sdk.minusscreen.ui.view.CategoryTabStrip;

class FeedTabListener implements CategoryTabStrip.TabSelectListener {

    final FeedActivity activity;

    FeedTabListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(int position) {
        activity.handleRefresh(true);
    }

    @Override
    public void onTabSelected(int position) {
        // Set before setCurrentItem, so the value is already in place when the pager reports the
        // new page.
        activity.switchSource = 2;
        try {
            activity.viewPager.setCurrentItem(position, false);
        } catch (Exception e) {
            // ignore
        }
    }
}
