/*
 * Same sequence as the primary click listener, except the last step calls handleNotifyAction
 * instead of dispatchNotifyAction.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

class ItemSecondaryClickListener implements View.OnClickListener {
    final BaseFeedFragment fragment;

    ItemSecondaryClickListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onClick(View view) {
        // A null notifyView makes the click do nothing.
        if (fragment.notifyView != null) {
            int childCount = fragment.getNotifyTag();
            fragment.hideNotify(childCount);
            fragment.handleNotifyAction(childCount);
        }
    }
}
