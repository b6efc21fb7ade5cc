/*
 * Cancel button of the favor-share dialog: it turns the host's share-when-favorite setting off and
 * logs the opt-out event, and nothing is sent.
 */
package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

import com.ss.android.sdk.analytics.event.EventLogger;

class ShareCancelListener implements DialogInterface.OnClickListener {
    final FavoriteRepinHelper outer;

    ShareCancelListener(FavoriteRepinHelper outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.host.setShareWhenFavor(outer.context, false);
        EventLogger.onEvent(outer.context, "xiangping", "favorite_forward_alert_off");
    }

}
