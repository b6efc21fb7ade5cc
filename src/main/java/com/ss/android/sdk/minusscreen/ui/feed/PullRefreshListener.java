/*
 * Handles the pull-to-refresh gesture for the recent article fragment: starts the refresh, saves
 * the last-read position when allowed, and from the second pull onward runs the all-category hook.
 * Pulling up does nothing.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.widget.ListView;

import com.ss.android.common.util.StringUtils;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ArticleRecentFragment fragment;

    PullRefreshListener(ArticleRecentFragment articleRecentFragment) {
        this.fragment = articleRecentFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        this.fragment.onPullRefresh();
        // The save needs both a non-empty lastItemKey and categoryEnabled(), and happens after
        // onPullRefresh has been called.
        if (!StringUtils.isEmpty(this.fragment.lastItemKey) && this.fragment.categoryEnabled()) {
            this.fragment.appManager.getLastReadHelper().saveLastRead(this.fragment.category, this.fragment.lastFeedId, this.fragment.lastItemKey);
        }
        // The first pull only sets unusedFlag; each later pull in category "__all__" calls
        // onAllCategoryPullRefresh.
        if (!this.fragment.unusedFlag) {
            this.fragment.unusedFlag = true;
        } else if ("__all__".equals(this.fragment.category)) {
            this.fragment.onAllCategoryPullRefresh(this.fragment.context);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
    }
}
