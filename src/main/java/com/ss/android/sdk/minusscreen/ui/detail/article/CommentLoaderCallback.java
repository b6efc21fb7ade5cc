/*
 * Loader callback that reads an item's locally stored detail through queryLocalDetail, then
 * delivers it with the article and item to onArticleInfoLoaded.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;

class CommentLoaderCallback implements ThreadPoolLoader.LoaderCallback<String, Article, SpipeItem, Void, DetailModel> {

    final DetailActivity activity;

    CommentLoaderCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public DetailModel load(String articleId, Article article, SpipeItem user) {
        // update is true exactly when no article was passed to the loader.
        boolean update = article == null;
        return activity.queryLocalDetail(user, update);
    }

    @Override
    public void onLoaded(String articleId, Article article, SpipeItem user, Void holder, DetailModel model) {
        activity.onArticleInfoLoaded(article, user, model);
    }
}
