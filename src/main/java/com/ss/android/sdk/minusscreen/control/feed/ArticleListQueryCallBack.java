/*
 * Callback that receives a list of articles along with whether the query succeeded.
 */
package com.ss.android.sdk.minusscreen.control.feed;

import com.ss.android.sdk.minusscreen.model.Article;

import java.util.List;

public interface ArticleListQueryCallBack {
    void onArticleListReceived(boolean success, List<Article> articles);
}
