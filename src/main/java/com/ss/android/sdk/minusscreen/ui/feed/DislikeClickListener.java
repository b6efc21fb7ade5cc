/*
 * Click handler that closes the fragment's dislike popup, if its reference still holds one, and
 * then toggles dislike only when a pending item is set.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikePopup;

class DislikeClickListener implements View.OnClickListener {
    final BaseFeedFragment fragment;

    DislikeClickListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onClick(View view) {
        DislikePopup dislikePopup = null;
        // Either the reference or its target may be null; both cases skip the dismiss but still
        // reach the pending-item check.
        if (fragment.dislikePopupRef != null) {
            dislikePopup = fragment.dislikePopupRef.get();
        }
        if (dislikePopup != null) {
            dislikePopup.dismiss();
        }
        // Without a pending item, the click only closes the popup.
        if (fragment.pendingDislikeItem != null) {
            fragment.toggleDislike();
        }
    }
}
