/*
 * Dismisses the dislike dialog when its OK button is tapped, then notifies the confirm listener if
 * one is set.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.view.View;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;

class OkClickListener implements View.OnClickListener {

    final DislikeDialog dialog;

    OkClickListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any error, including one thrown by the confirm listener, is logged instead of
        // propagating out of the click handler.
        try {
            if(v.getId() == ResourcesId.inst().getId("id", "jrtt_title_ok_btn")) {
                dialog.dismiss();
                if (dialog.confirmListener != null) {
                    dialog.confirmListener.onConfirm();
                }
            }
        } catch (Throwable e) {
            Logger.e("DislikeDialog", "error occurs in DislikeDialog.clickedListener, " + e.toString());
        }
    }
}
