/*
 * Keeps one process-wide manager that loads a short article list in the background. loadArticles
 * replaces any unfinished ArticleListQueryTask with a new one, and that task calls queryArticles
 * off the main thread, stores the result in articles and clears queryTask when it delivers.
 * queryArticles issues a refresh request, then, with network, a non-refresh request from the first
 * result's minBehotTime, falling back to a second refresh request.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.os.AsyncTask;

import com.ss.android.common.util.AsyncExecutor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.control.feed.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.control.feed.FeedRequest;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.List;

public class ArticleListManager{

    private static ArticleListManager instance;
    private final Context appContext;
    List<Article> articles;
    AsyncTask       queryTask;


    private long lastUpdateTime = 0L;

    private ArticleListManager(Context appContext) {
        this.appContext = appContext;
    }

    public synchronized static ArticleListManager getInstance(Context context) {
        if (instance == null) {
            synchronized(ArticleListManager.class) {
                if(instance == null) {
                    // Stores the application context rather than the passed one, so the singleton
                    // does not retain the caller's context.
                    instance = new ArticleListManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void loadArticles(ArticleListQueryCallBack callback, int limit) {
        try {
            // Only one query runs at a time; cancelling the unfinished one keeps its result from
            // reaching the callback.
            if(queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {

                queryTask.cancel(true);
            }

            queryTask = new ArticleListQueryTask(this, limit, callback);
            AsyncExecutor.execute(queryTask, new Void[0]);
        } catch (Throwable ignored) {
        }
    }

    List<FeedItem> queryArticles(int pageSize) {
        try {
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(this.appContext);
            long requestTime = System.currentTimeMillis();
            FeedRequest request = this.requestFeed(pageSize, true, 0L);
            // The refresh request reads with behot time 0; its minBehotTime, or 0 when it returned
            // nothing, is the behot time for the non-refresh request below.
            long behotTimeMax = this.hasArticles(request)?request.minBehotTime:0L;
            long remoteBehotTimeMax;
            if(networkAvailable) {
                request = this.requestFeed(pageSize, false, behotTimeMax);
                // A non-empty result not served from cache is returned at once and stamps
                // lastUpdateTime with the current time; anything else repeats the refresh request.
                if(this.hasArticles(request) && !request.fromCache) {
                    lastUpdateTime = System.currentTimeMillis();
                    return request.items;
                }
                request = this.requestFeed(pageSize, true, 0L);
            }

            if(this.hasArticles(request)) {
                // lastUpdateTime takes the fallback's maxBehotTime capped at the request start,
                // e.g. maxBehotTime 5000 with requestTime 4000 gives 4000; a maxBehotTime of 0
                // leaves it unchanged.
                remoteBehotTimeMax = request.maxBehotTime > 0L?request.maxBehotTime:0L;
                if(remoteBehotTimeMax > 0L) {
                    lastUpdateTime = remoteBehotTimeMax;
                    if(lastUpdateTime > requestTime) {
                        lastUpdateTime = requestTime;
                    }
                }
            }

            return request != null?request.items:null;
        } catch (Exception ignored) {

        }
        return null;
    }

    private FeedRequest requestFeed(int pageSize, boolean refresh, long behotTime) {
        // A non-positive page size becomes 5, and refresh forces behot time 0 whatever was passed.
        if(pageSize <= 0) {
            pageSize = 5;
        }

        if(refresh) {
            behotTime = 0L;
        }

        try {
            FeedRequest request = new FeedRequest(0, "__all__", refresh, behotTime, 0L, pageSize, false, false, "widget", null);

            // Returns null both when the query reports failure and when it throws, so callers need
            // only a null check.
            return ArticleQueryThread.queryArticles(this.appContext, request)?request:null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private boolean hasArticles(FeedRequest r) {
        return r != null && r.items != null && !r.items.isEmpty();
    }



}
