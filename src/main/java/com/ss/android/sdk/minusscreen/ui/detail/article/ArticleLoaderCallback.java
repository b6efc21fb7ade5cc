/*
 * Loader callback that builds an article's detail model through the activity's
 * fetchArticleDetailByUrl and delivers it with the article to onArticleRefreshed.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;

class ArticleLoaderCallback implements ThreadPoolLoader.LoaderCallback<String, Article, String, Void, DetailModel> {


    final DetailActivity activity;
    ArticleLoaderCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public DetailModel load(String articleUrl, Article article, String url) {
        return activity.fetchArticleDetailByUrl(article, url);
    }

    @Override
    public void onLoaded(String articleUrl, Article article, String url, Void holder, DetailModel model) {
        activity.onArticleRefreshed(article, model);
    }
}
