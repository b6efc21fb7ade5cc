/*
 * On a focus change in the dislike dialog, shows that dialog through the fragment's dislike
 * manager at the stored anchor, then clears the anchor.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeDialog;

class DislikeSelectionListener implements DislikeDialog.OnFocusListener {
    final BaseFeedFragment fragment;

    DislikeSelectionListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onFocusChanged(DislikeDialog dislikeDialog) {
        if (fragment.dislikeManager != null) {
            fragment.dislikeManager.showAt(fragment.getActivity(), dislikeDialog, fragment.popupAnchor);
            // After this, a later focus change passes a null anchor unless popupAnchor is set
            // again; with no manager the anchor is kept.
            fragment.popupAnchor = null;
        }
    }
}
