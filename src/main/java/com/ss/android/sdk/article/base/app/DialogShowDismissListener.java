package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

/**
 * One listener for a dialog's show, dismiss and cancel events, passed on to a
 * {@link DialogStateListener}.
 */
public class DialogShowDismissListener implements DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private final DialogStateListener listener;

    public DialogShowDismissListener(DialogStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        listener.onShow(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancel(dialog);
    }
}
