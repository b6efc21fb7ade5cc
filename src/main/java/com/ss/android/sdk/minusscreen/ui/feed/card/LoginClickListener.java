/*
 * Handles the login prompt on a DownloadAdCard. It logs "feed_login_click" with the card's
 * download info and, if the account is already logged in, shows a toast and asks the feed
 * presenter to refresh.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;

class LoginClickListener implements View.OnClickListener {
    final DownloadAdCard card;

    LoginClickListener(DownloadAdCard downloadAdCard) {
        this.card = downloadAdCard;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens unless the card has both download info and an account manager.
        if (this.card.downloadInfo != null && this.card.accountManager != null) {
            this.card.sendLoginEvent(this.card.downloadInfo, "feed_login_click");
            if (this.card.accountManager.isLoggedIn()) {
                ViewUtils2.showToast(this.card.context, ResourcesId.inst().getId("string", "jrtt_social_toast_has_logined"));
                this.card.feedItemPresenter.notifyDataSetChanged();
            }
        }
    }
}
