/*
 * Click handler whose only effect is to call showAddressDialog on the detail activity it was built
 * with.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class DetailMoreClickListener implements android.view.View.OnClickListener {

    final DetailActivity activity;

    DetailMoreClickListener(DetailActivity detailactivity) {
        super();
        activity = detailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.showAddressDialog();
    }
}
