/*
 * Any click on the attached view calls the owner's undoRepin, without checking the view.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class FeedRetryClickListener implements View.OnClickListener {

    final FeedItemHolder owner;

    FeedRetryClickListener(FeedItemHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        owner.undoRepin();
    }
}
