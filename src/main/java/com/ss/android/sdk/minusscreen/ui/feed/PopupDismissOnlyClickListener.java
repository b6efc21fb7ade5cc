/*
 * Closes the fragment's popup window and does nothing else; a null reference or an empty one makes
 * the click a no-op.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissOnlyClickListener implements View.OnClickListener {
    final BaseFeedFragment fragment;

    PopupDismissOnlyClickListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onClick(View view) {
        PopupWindow popupWindow = null;
        // Same lookup as the listener that also toggles favorite, with that last step left out.
        if (fragment.popupRef != null) {
            popupWindow = fragment.popupRef.get();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
