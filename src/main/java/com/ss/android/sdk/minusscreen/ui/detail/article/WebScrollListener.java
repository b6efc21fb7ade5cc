/*
 * Forwards each WebView scroll offset to the activity's progress update. When a web view and
 * current page info exist, it also records the largest offset seen for that page as
 * maxScrollHeight.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

class WebScrollListener implements ScrollWebView.OnWebScrollListener {

    final DetailActivity activity;

    WebScrollListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWebScroll(int scrollTop) {
        activity.updateProgress(scrollTop);
        if(activity.viewHolder != null && activity.viewHolder.webView != null) {
            DetailActivity.ScrollStats page = activity.getCurrentPageInfo();
            if(page != null) {
                page.maxScrollHeight = Math.max(page.maxScrollHeight, scrollTop);
            }
        }
    }
}
