/*
 * When the notify view exists, reads the notify tag once, hides the notification for it, then
 * dispatches the notify action for that same value.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

class ItemPrimaryClickListener implements View.OnClickListener {
    final BaseFeedFragment fragment;

    ItemPrimaryClickListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.notifyView != null) {
            int childCount = fragment.getNotifyTag();
            // Hiding always comes before the action; with no notify view the click is ignored.
            fragment.hideNotify(childCount);
            fragment.dispatchNotifyAction(childCount);
        }
    }
}
