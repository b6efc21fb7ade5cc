/*
 * Dismisses the given dialog on click, but only while the activity reports its view as valid;
 * otherwise the click does nothing.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {

    final Dialog dialog;
    final DetailActivity activity;

    DialogCloseClickListener(DetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(activity.isViewValid()) {
            dialog.dismiss();
        }
    }
}
