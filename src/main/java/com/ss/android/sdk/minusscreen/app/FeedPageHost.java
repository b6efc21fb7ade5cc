/*
 * Callbacks a page container offers its PageController pages: loading state changes, dislike tips,
 * preload helper access, recent page tracking and primary page checks.
 */
package com.ss.android.sdk.minusscreen.app;

import com.ss.android.sdk.minusscreen.control.WebArticlePreloadHelper;

public interface FeedPageHost {
    void onLoadingStatusChanged(PageController fragment);

    void tryShowItemDislikeTip(int position, int offset);

    WebArticlePreloadHelper getPreloadHelper();

    void addIRecentFragment(PageController fragment);

    boolean isPrimaryPage(PageController fragment);

}
