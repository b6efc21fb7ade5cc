/*
 * Runnable posted by PopupToast that closes its dialog when the display time ends; it has no
 * effect after cancel.
 */
package com.ss.android.sdk.article.base.app;

class ToastDismissTask implements Runnable {

    final PopupToast toast;

    ToastDismissTask(PopupToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.dismissDialog();
    }

}
