/*
 * Click handler that marks the exit as a close-button exit and leaves the page.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class DetailRetryClickListener implements android.view.View.OnClickListener {

    final DetailActivity activity;

    DetailRetryClickListener(DetailActivity detailactivity) {
        super();
        activity = detailactivity;
    }

    @Override
    public void onClick(View view) {
        // Set before exitPage runs, so the flag is already in place during that call.
        activity.isCloseButton = true;
        activity.exitPage();
    }
}
