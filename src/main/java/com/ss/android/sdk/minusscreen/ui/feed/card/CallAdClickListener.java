/*
 * Handles clicks on a feed ad card: it logs every click and, for call-type ads, dials the ad's
 * phone number. It reads adModel and context from the FeedAdCard at click time.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

import com.ss.android.common.util.PhoneUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.analytics.event.EventLogger;

class CallAdClickListener implements View.OnClickListener {
    final FeedAdCard ad;

    CallAdClickListener(FeedAdCard feedAdCard) {
        this.ad = feedAdCard;
    }

    @Override
    public void onClick(View view) {
        if (this.ad.adModel != null && this.ad.context != null) {
            // The "embeded_ad" click event is logged once both model and context exist, before
            // actionType is checked.
            EventLogger.onEvent(this.ad.context, "embeded_ad", "click", this.ad.adModel.id, 2);
            // Only actionType 1 goes further. An empty phone number, or any exception from logging
            // or dialling, ends the handler without effect.
            switch (this.ad.adModel.actionType) {
                case 1:
                    if (!StringUtils.isEmpty(this.ad.adModel.phoneNumber)) {
                        try {
                            EventLogger.onEvent(this.ad.context, "feed_call", "click_call", this.ad.adModel.id, this.ad.adModel.actionType);
                            PhoneUtils.dial(this.ad.context, this.ad.adModel.phoneNumber);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
