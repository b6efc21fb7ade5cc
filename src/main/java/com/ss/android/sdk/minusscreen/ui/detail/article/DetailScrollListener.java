/*
 * Relays DetailScrollView callbacks for one page's views to the activity: reaching the top
 * refreshes the holder, reaching the bottom checks the comment entry, and bottom visibility
 * toggles the info title bar.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

import com.ss.android.sdk.minusscreen.model.Article;

class DetailScrollListener implements DetailScrollView.ScrollCallback {

    final DetailActivity activity;
    final DetailActivity.DetailViews holder;

    DetailScrollListener(DetailActivity activity, DetailActivity.DetailViews holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onBottomVisibilityChanged(boolean showBottoms) {
        Article article = activity.article;
        if(article != null) {
            // The bar shows only for a natant article while the bottom views are visible; nothing
            // changes while article is null.
            activity.infoTitleBar.setVisibility(article.isNatant() && showBottoms ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollToTop() {
        activity.refreshHolder(holder);
    }

    @Override
    public void onScrollToBottom() {
        activity.checkCommentEntry(holder);
    }
}
