package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

/**
 * Told when a dialog shows, is dismissed or is cancelled; {@link DialogShowDismissListener} hands
 * the dialog's events on to it.
 */
public interface DialogStateListener {
    void onShow(DialogInterface dialog);

    void onDismiss(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
