/*
 * Toggles the tapped reason cell, then refreshes the dialog's title and button from the new
 * selection count; toggling must come first so the count is current.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final DislikeDialog dialog;

    ItemClickListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.toggleItem(v);
        dialog.updateButtons(DislikeDialog.selectedItems.size());
    }
}
