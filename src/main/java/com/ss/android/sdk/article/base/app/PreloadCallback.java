package com.ss.android.sdk.article.base.app;

/**
 * A screen that shows the comment views' hints as its own popup toast (an icon, 0 for none, and a
 * string resource).
 */
public interface PreloadCallback {
    void showToastById(int iconId, int resId);
}
