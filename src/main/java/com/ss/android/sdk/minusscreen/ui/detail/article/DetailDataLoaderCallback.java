/*
 * Loader callback that fetches article detail through DetailActivity and hands the result back to
 * it.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;

class DetailDataLoaderCallback implements ThreadPoolLoader.LoaderCallback<String, Article, SpipeItem, Void, DetailModel> {

    final DetailActivity activity;

    DetailDataLoaderCallback(DetailActivity detailactivity) {
        super();
        activity = detailactivity;
    }

    @Override
    public DetailModel doInBackground(String s, Article article, SpipeItem spipeitem) {
        // The second argument is true exactly when no Article was supplied with the request.
        return activity.fetchArticleDetail(spipeitem, article == null);
    }

    @Override
    public void onLoaded(String s, Article article, SpipeItem spipeitem, Void void1, DetailModel detailmodel) {
        // The Void slot carries nothing; only the key, the original Article and the fetched model
        // are forwarded to the activity.
        activity.onArticleDetailLoaded(s, article, detailmodel);
    }
}
