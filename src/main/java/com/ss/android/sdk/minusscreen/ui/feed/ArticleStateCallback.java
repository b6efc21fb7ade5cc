/*
 * Loader callback that checks off the UI thread whether an article has content, then hands that
 * result back to the same adapter in onLoaded.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.minusscreen.model.Article;

class ArticleStateCallback implements ThreadPoolLoader.LoaderCallback<String, Article, Void, Void, Boolean> {
    final ArticleListAdapter adapter;

    ArticleStateCallback(ArticleListAdapter articleListAdapter) {
        adapter = articleListAdapter;
    }

    @Override
    public Boolean doInBackground(String key, Article article, Void extra) {
        // The key and the Void argument are unused; the answer depends only on the article.
        return adapter.hasArticleContent(article);
    }

    @Override
    public void onLoaded(String key, Article article, Void extra, Void progress, Boolean hasContent) {
        // The Boolean is unboxed here and stored against the same article passed to
        // doInBackground.
        adapter.markContentLoaded(article, hasContent.booleanValue());
    }
}
