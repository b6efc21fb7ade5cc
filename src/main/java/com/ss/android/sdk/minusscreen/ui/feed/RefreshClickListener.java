/*
 * On click, refreshes the fragment's items, records pull type 4, scrolls the list to the top and
 * puts the pull-to-refresh list into its refreshing state.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ArticleRecentFragment fragment;

    RefreshClickListener(ArticleRecentFragment articleRecentFragment) {
        this.fragment = articleRecentFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.refreshItemsAt(-1, true);
        this.fragment.pullType = 4;
        // Jumping to position 0 before setRefreshing brings the top of the list into view.
        this.fragment.listView.setSelection(0);
        this.fragment.pullToRefreshList.setRefreshing();
    }
}
