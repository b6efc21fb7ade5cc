/*
 * Listener for an AppDownloadHolder's action layout; each tap calls the owner's clickAction with
 * source code 2.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {
    final AppDownloadHolder owner;

    OwnerClickListener(AppDownloadHolder appDownloadHolder) {
        this.owner = appDownloadHolder;
    }

    @Override
    public void onClick(View view) {
        this.owner.clickAction(2);
    }
}
