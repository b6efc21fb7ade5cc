/*
 * Keeps one dislike dialog showing at a time and places it next to the tapped anchor view.
 * showDislike dismisses any earlier dialog, builds a new one from the feed item and holds it
 * weakly. showAt measures the screen and the anchor to pick the arrow direction, the margins and
 * the vertical position.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.content.Context;
import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.minusscreen.app.Dimens;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.lang.ref.WeakReference;

public class DislikeManager {

    /**
     * Created on the first getInstance call and cleared by release, after which the next call
     * builds a fresh manager.
     */
    public static DislikeManager instance;

    WeakReference<DislikeDialog> dialogRef;
    DislikeDialog.OnFocusListener focusListener;
    DislikeDialog.OnConfirmListener confirmListener;
    boolean rightAligned;

    private DislikeManager() {

    }

    public static DislikeManager getInstance() {
        if (instance == null) {
            instance = new DislikeManager();
        }
        return instance;
    }

    public void showDislike(final Context context, final View anchor, final FeedItem item, final boolean rightAligned,
                            DislikeDialog.OnFocusListener dlr,
                            DislikeDialog.OnConfirmListener drr) {
        // Any missing argument, including either listener, means no dialog is shown and the
        // previous one stays open.
        if (anchor == null || item == null || context == null || dlr == null || drr == null) {
            return;
        }
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            this.dialogRef.get().dismiss();
        }
        this.rightAligned = rightAligned;
        // The item's key serves as the dialog's category, so selections persist only while
        // consecutive dialogs share a key; the anchor id is passed as titleId.
        final DislikeDialog dialog = new DislikeDialog(context, item.filterWords, item.key, anchor.getId(), item.dislikeEnabled);
        // The rightAligned argument is what picks the night-mode resources here.
        dialog.applyNightMode(rightAligned);
        dialog.setFocusListener(dlr);
        dialog.setConfirmListener(drr);
        // Held weakly so the manager does not keep a dismissed dialog alive.
        this.dialogRef = new WeakReference<>(dialog);
        dialog.show();
    }

    public void showAt(final Context context, DislikeDialog dialog, final View anchor) {
        if (dialog == null || anchor == null || context == null) {
            return;
        }
        // Clearing the focus listener stops later focus changes from calling back into the caller.
        dialog.setFocusListener((DislikeDialog.OnFocusListener)null);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int w = ViewUtils2.getScreenWidth(context);
        int h = ViewUtils2.getScreenHeight(context);
        int statusBarHeight = ViewUtils2.getStatusBarHeight(context);
        int rightMargin;
        if (anchor.getId() == ResourcesId.inst().getId("id", "jrtt_right_popicon")) {
            // For the right pop icon, the arrow's margin is the screen width minus the icon's
            // right edge, plus its right padding, minus the feed margin, plus the arrow shift;
            // other anchors use the plain feed margin.
            rightMargin = w - anchor.getRight() + anchor.getPaddingRight() - Dimens.FEED_ITEM_HORIZONTAL_MARGIN + Dimens.DISLIKE_DIALOG_ARROW_SHIFT;
        } else {
            rightMargin = Dimens.FEED_ITEM_HORIZONTAL_MARGIN;
        }
        int spanY = h - location[1] - anchor.getHeight() - Dimens.DISLIKE_DIALOG_TO_POP_ICON_SPACE;
        int dialogHeight = dialog.getContentHeight();
        int y;
        // Once measured, the dialog opens below only with 25% spare room: a 400 px dialog needs
        // spanY above 500. Otherwise it opens above the anchor with the bottom arrow.
        if (spanY > (dialog.isLaidOut() ? dialogHeight + (dialogHeight / 4) : dialogHeight)) {
            dialog.setArrowDirection(true);
            // y counts from below the status bar: an anchor top of 800, height 60 and bottom
            // padding 10 with a 50 px status bar give 800 plus the gap.
            y = location[1] - statusBarHeight + anchor.getHeight() - anchor.getPaddingBottom() + Dimens.DISLIKE_DIALOG_TO_POP_ICON_SPACE;
            dialog.setTopArrowMargin(rightMargin);
        } else {
            dialog.setArrowDirection(false);
            y = location[1] - dialog.getContentHeight() - statusBarHeight + anchor.getPaddingTop() - Dimens.DISLIKE_DIALOG_TO_POP_ICON_SPACE;
            dialog.setBottomArrowMargin(rightMargin);
        }
        dialog.updateLayout(anchor.getId());
        dialog.setPosition(0, y);
        dialog.show();
    }

    public void reset() {

    }

    public void release() {
        instance = null;
        focusListener = null;
        confirmListener = null;
        dialogRef = null;
    }

    public DislikeDialog getCurrentDialog() {
        DislikeDialog dialog = null;
        if (dialogRef != null) {
            dialog = dialogRef.get();
        }
        return dialog;
    }

}
