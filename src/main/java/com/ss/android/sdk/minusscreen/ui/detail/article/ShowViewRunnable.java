/*
 * When run, makes the activity's closeAllButton visible; the button must be non-null by then.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final DetailActivity activity;

    ShowViewRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeAllButton.setVisibility(View.VISIBLE);
    }
}
