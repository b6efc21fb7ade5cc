package com.ss.android.sdk.article.base.app;

/**
 * An activity that shows the module's toasts itself, with an icon and a text.
 */
public interface ToastHost {
    void showToast(int iconResId, int textResId);
}
