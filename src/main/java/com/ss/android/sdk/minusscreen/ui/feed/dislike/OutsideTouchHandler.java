/*
 * Dismisses the owning dislike dialog when its root layout reports a touch outside the main panel.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

class OutsideTouchHandler implements DislikeRelativeLayout.OnOutsideTouchListener {

    final DislikeDialog dialog;

    OutsideTouchHandler(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOutsideTouch() {
        this.dialog.dismiss();
    }
}
