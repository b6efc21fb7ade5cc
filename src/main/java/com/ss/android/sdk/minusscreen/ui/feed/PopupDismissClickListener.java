/*
 * Closes the fragment's popup window if its reference still holds one, then toggles favorite on
 * every click.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final BaseFeedFragment fragment;

    PopupDismissClickListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onClick(View view) {
        PopupWindow popupWindow = null;
        if (fragment.popupRef != null) {
            popupWindow = fragment.popupRef.get();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Runs whether or not a popup was found and dismissed.
        fragment.toggleFavorite();
    }
}
