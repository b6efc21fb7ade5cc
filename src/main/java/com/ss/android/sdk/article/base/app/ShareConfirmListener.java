/*
 * Confirm button of the favor-share dialog: it turns share-when-favorite on if needed and logs the
 * opt-in. It then calls repinOrDefer with checkDialog set, so a "repin" is sent now when a
 * platform is logged in; otherwise the item is kept pending in the helper.
 */
package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.model.SpipeItem;

class ShareConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteRepinHelper outer;
    final SpipeItem item;
    /**
     * Holds the adId that showFavorDialog passed in, forwarded unchanged to repinOrDefer.
     */
    final long itemId;

    ShareConfirmListener(FavoriteRepinHelper outer, SpipeItem item,
            long itemId) {
        this.outer = outer;
        this.item = item;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!outer.host.isShareWhenFavor()) {
            outer.host.setShareWhenFavor(outer.context, true);
        }
        EventLogger.onEvent(outer.context, "xiangping", "favorite_forward_alert_on");
        outer.repinOrDefer(item, itemId, true, false);
    }

}
