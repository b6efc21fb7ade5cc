/*
 * Callback for a finished feed load that receives the request carrying the outcome.
 */
package com.ss.android.sdk.minusscreen.control.feed;

public interface ArticleListListener {
    void onArticleListReceived(boolean success, FeedRequest request);
}
