package com.ss.android.sdk.article.base.app;

/**
 * The activity that hosts a browser page.
 */
public interface IBrowserActivity {
    void disableSwipe();
}
