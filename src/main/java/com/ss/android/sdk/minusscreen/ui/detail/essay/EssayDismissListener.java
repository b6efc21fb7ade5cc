/*
 * Dialog dismiss listener that calls callImageCallback on the essay activity whenever the dialog
 * it is attached to closes.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.content.DialogInterface;

class EssayDismissListener implements DialogInterface.OnDismissListener {

    final EssayDetailActivity activity;

    EssayDismissListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        activity.callImageCallback();
    }
}
