/*
 * Calls the activity's requestDataOrRefresh on any click, whichever view was tapped.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final DetailActivity activity;
    BackClickListener (DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestDataOrRefresh();
    }

}
