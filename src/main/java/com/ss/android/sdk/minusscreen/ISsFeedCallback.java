/*
 * Hooks the host gives a news fragment: whether search is enabled, and scroll reports.
 */
package com.ss.android.sdk.minusscreen;

import android.view.View;

public interface ISsFeedCallback {
    boolean isSearchEnable();

    void onViewScroll(View view, int i);
}
