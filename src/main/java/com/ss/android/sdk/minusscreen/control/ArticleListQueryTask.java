/*
 * Runs one article-list load for ArticleListManager as an AsyncTask. doInBackground asks the
 * manager for feed items, keeps their non-null articles and publishes a non-empty list into
 * manager.articles. onPostExecute then hands the result and that list to the callback and frees
 * the manager's queryTask slot.
 */
package com.ss.android.sdk.minusscreen.control;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.ss.android.sdk.minusscreen.control.feed.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ArticleListQueryTask extends AsyncTask<Void, Void, Boolean> {
    final ArticleListManager     manager;
    final ArticleListQueryCallBack callback;
    final int                    limit;

    ArticleListQueryTask(ArticleListManager manager, int limit, ArticleListQueryCallBack callback) {
        this.manager = manager;
        this.limit = limit;
        this.callback = callback;
    }

    @SuppressLint({"UseSparseArrays"})
    @Override
    protected Boolean doInBackground(Void ... params) {
        try {
            int limit = this.limit;
            // A non-positive limit becomes 3 here, so the manager's own default of 5 is not
            // reached from this path.
            if (limit <= 0) {
                limit = 3;
            }

            List<FeedItem> feedItems = manager.queryArticles(limit);
            List<Article> Articles = new ArrayList<Article>();
            if (feedItems != null) {
                Iterator iterator = feedItems.iterator();
                while (iterator.hasNext()) {
                    FeedItem feedItem = (FeedItem) iterator.next();
                    if (feedItem.article != null) {
                        Articles.add(feedItem.article);
                    }
                }
            }

            // An empty result leaves manager.articles untouched, so the callback then gets false
            // together with the previously stored list, which may be null.
            if (Articles != null && !Articles.isEmpty()) {
                manager.articles = Articles;
                return Boolean.valueOf(true);
            } else {
                return Boolean.valueOf(false);
            }
        } catch (Throwable ignored) {
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult((Boolean)result);
    }

    protected void deliverResult(Boolean result) {

        super.onPostExecute(result);
        // A cancelled task delivers nothing and leaves queryTask alone, since a newer task has
        // already replaced it; callback exceptions are swallowed so queryTask is still cleared.
        if (!this.isCancelled()) {
            try {
                if (this.callback != null) {
                    this.callback.onArticleListReceived(result, this.manager.articles);
                }
            } catch (Throwable ignored) {
            }

            this.manager.queryTask = null;
        }

    }
}
