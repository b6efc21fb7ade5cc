/*
 * Scroll listener for the detail comment list that finds the page's DetailViews holder two parents
 * above the list and drives the activity's scroll tracking. A scroll-state change marks the page
 * as user-scrolled. Each scroll event updates the scroll position and the ad tracking. When the
 * end of the list is visible, the list holds more than its headers and footers, and the network is
 * up, the activity is asked for a mode, and a non-negative result is passed to
 * handleCommentAction. Events are ignored when no holder tag is found.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;

class CommentListScrollListener implements AbsListView.OnScrollListener {

    final DetailActivity activity;

    CommentListScrollListener(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the grandparent's tag when it is a DetailViews, else null; a list without a parent
     * or grandparent also yields null.
     */
    private DetailActivity.DetailViews findHolder(AbsListView listView) {
        View mainView = null;
        ViewParent parent = listView.getParent();
        if(parent != null) {
            parent = parent.getParent();
        }
        if(parent instanceof View){
            mainView = (View)parent;
        }
        DetailActivity.DetailViews holder = null;
        if(mainView != null) {
            Object tag = mainView.getTag();
            if (tag instanceof DetailActivity.DetailViews) {
                holder = (DetailActivity.DetailViews) tag;
            }
        }
        return holder;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int status) {
        DetailActivity.DetailViews holder = findHolder(absListView);
        if (holder != null) {
            // The flag is set on the first state change and never cleared here.
            if (!holder.pageStats.userScrolled) {
                holder.pageStats.userScrolled = true;
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DetailActivity.DetailViews holder = findHolder(absListView);
        if(holder != null) {
            activity.updateScrollPosition(holder);
            activity.trackVisibleAds(holder);
            activity.trackBottomAd(holder);
            boolean isBottom = false;
            if(firstVisibleItem + visibleItemCount >= totalItemCount) {
                isBottom = true;
            }
            if(isBottom) {
                if(absListView instanceof ListView) {
                    ListView listView = (ListView) absListView;
                    int headerCount = listView.getHeaderViewsCount();
                    int footerCount = listView.getFooterViewsCount();
                    // Example: with 1 header, 1 footer and 2 items in total, only header and
                    // footer exist, so the list is not at the bottom; 3 items means at least one
                    // content row.
                    isBottom = totalItemCount > headerCount + footerCount;
                }
            }
            if(isBottom) {
                boolean isConnected = NetworkUtils.isNetworkAvailable(activity.context);
                if(isConnected) {
                    int more = activity.resolveLayoutMode(holder);
                    // A negative mode means no comment action is taken.
                    if(more >= 0) {
                        activity.handleCommentAction(more);
                    }
                }
            }
        }
    }
}
