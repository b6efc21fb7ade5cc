/*
 * Clears any message 11 still pending on the feed activity's handler once the dialog it is
 * attached to closes, so that message no longer runs.
 */
package com.ss.android.sdk.minusscreen.ui.main;

import android.content.DialogInterface;

class FeedDismissListener implements DialogInterface.OnDismissListener {

    final FeedActivity activity;

    FeedDismissListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.handler.removeMessages(11);
    }
}
