/*
 * Makes the activity's brandText visible again when a dialog is dismissed, undoing
 * DialogShowListener. Nothing happens when brandText is null.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;
import android.view.View;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final DetailActivity activity;

    DialogDismissListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(activity.brandText != null) {
            activity.brandText.setVisibility(View.VISIBLE);
        }
    }
}
