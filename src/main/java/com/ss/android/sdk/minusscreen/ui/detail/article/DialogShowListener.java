/*
 * Hides the activity's brandText while a dialog is showing; DialogDismissListener shows it again.
 * Nothing happens when brandText is null.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;
import android.view.View;

class DialogShowListener implements DialogInterface.OnShowListener {

    final DetailActivity activity;

    DialogShowListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if(activity.brandText != null) {
            activity.brandText.setVisibility(View.GONE);
        }
    }
}
