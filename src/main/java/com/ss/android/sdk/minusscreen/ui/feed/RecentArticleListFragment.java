/*
 * Browser-based feed page that registers with the app manager and the hosting activity, reads its
 * category and JS support from arguments, and reports loading and primary-page changes to the
 * host. isLoading is set on the first progress update and cleared when loading finishes, and each
 * change notifies the host only when a category is set. isPrimary changes through
 * onSetAsPrimaryPage and onUnsetAsPrimaryPage only while the view is valid and the flag actually
 * flips.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.app.FeedPageHost;
import com.ss.android.sdk.minusscreen.app.PageController;
import com.ss.android.sdk.article.base.app.BrowserFragment;

public class RecentArticleListFragment extends BrowserFragment implements PageController {
    private String category;
    private boolean supportJs = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (appManager != null) {
            appManager.registerFragment((Fragment) this);
        }
        FragmentActivity activity = getActivity();
        // Only a FeedPageHost activity gets the page added; other activities are left alone.
        if (activity instanceof FeedPageHost) {
            ((FeedPageHost) activity).addIRecentFragment(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give false and null, leaving supportJs off and category null.
            this.supportJs = bundle.getBoolean("support_js");
            this.category = bundle.getString("category");
            if (StringUtils.isEmpty(this.category)) {
            }
        }
    }

    @Override
    public void checkDayNightTheme() {
        if (isViewValid()) {
            refreshTheme();
            // The theme is refreshed either way; only pages opened with support_js also get the
            // script, passing 0 in night mode and 1 otherwise.
            if (this.supportJs) {
                String jsCode = isNightMode ? "javascript: TouTiao.setDayMode(0)" : "javascript: TouTiao.setDayMode(1)";
                webView.loadUrl(jsCode);
            }
        }
    }

    @Override
    public void handleRefreshClick(boolean z) {
        if (isViewValid()) {
            refreshPage();
        }
    }

    @Override
    public boolean isPrimaryPage() {
        FragmentActivity activity = getActivity();
        // Without a FeedPageHost the page counts as primary.
        return activity instanceof FeedPageHost ? ((FeedPageHost) activity).isPrimaryPage(this) : true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can only set isPrimary, never clear it, and does not call onPrimaryPageChanged.
        if (isPrimaryPage()) {
            this.isPrimary = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (StringUtils.isEmpty(this.category)) {
        }
    }

    @Override
    public void onLoadStateChanged() {
        super.onLoadStateChanged();
        notifyLoadingStatus();
    }

    // Only pages bound to a category report their loading state to the host.
    private void notifyLoadingStatus() {
        if (!StringUtils.isEmpty(this.category)) {
            FragmentActivity activity = getActivity();
            if (activity instanceof FeedPageHost) {
                ((FeedPageHost) activity).onLoadingStatusChanged(this);
            }
        }
    }

    @Override
    public void onProgressChanged(int i) {
        // Only the first progress update of a load notifies the host, and it does so before super
        // handles the update.
        if (!this.isLoading) {
            this.isLoading = true;
            notifyLoadingStatus();
        }
        super.onProgressChanged(i);
    }

    @Override
    public void onLoadFinished() {
        // Notifies the host before super.onLoadFinished runs, and only if a progress update had
        // set isLoading.
        if (this.isLoading) {
            this.isLoading = false;
            notifyLoadingStatus();
        }
        super.onLoadFinished();
    }

    @Override
    public void onSetAsPrimaryPage() {
        // Also needs isActive(); unsetting below does not, so an inactive page can still lose
        // primary status.
        if (isViewValid() && !this.isPrimary && isActive()) {
            this.isPrimary = true;
            onPrimaryPageChanged(true);
        }
    }

    @Override
    public void onUnsetAsPrimaryPage() {
        if (isViewValid() && this.isPrimary) {
            this.isPrimary = false;
            onPrimaryPageChanged(false);
        }
    }

    @Override
    public String getCategory() {
        return this.category;
    }
}
