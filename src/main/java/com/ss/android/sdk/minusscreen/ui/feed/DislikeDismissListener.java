/*
 * Forwards a confirm from the dislike dialog straight to the fragment's toggleDislike.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeDialog;

class DislikeDismissListener implements DislikeDialog.OnConfirmListener {
    final BaseFeedFragment fragment;

    DislikeDismissListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onConfirm() {
        // Unlike the click path, no pending-item check is made before toggling.
        fragment.toggleDislike();
    }
}
