/*
 * Preloads web-type articles one at a time while the owner is resumed. queueArticle adds eligible
 * articles to a bounded PreloadQueue keyed by group id, and preloadNext takes the first
 * still-eligible entry, marks it as currentArticle and hands its URL to the thread-pool loader.
 * onPreloadDone clears that state, records a successful load in ArticleCacheManager and starts the
 * next. Nothing starts after onDestroy or outside onResume to onPause.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.webkit.WebView;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.article.base.model.HttpResponse2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class WebArticlePreloadHelper implements LifecycleListener {

    /**
     * preloading and currentArticle mark the single load in flight; preloadNext sets them and only
     * onPreloadDone clears them.
     */
    boolean                  preloading     = false;
    Article                  currentArticle = null;
    PreloadQueue             preloadQueue;
    Context                  context;
    DisplayHelper       networkMonitor;
    AppSettings              appConfig;
    private boolean          destroyed      = false;
    private boolean          resumed        = false;
    private String           userAgent;
    private String           referer;

    public WebArticlePreloadHelper(Context context, DisplayHelper networkMonitor) {
        // Holds at most 10 articles; the second argument is only the initial map capacity.
        preloadQueue = new PreloadQueue(10, 16);
        this.context = context.getApplicationContext();
        this.networkMonitor = networkMonitor;
        appConfig = AppSettings.getInstance();
        userAgent = appConfig.getCustomUserAgent(context, (WebView)null);
        referer = appConfig.getWebReferer();
    }

    public void queueArticle(Article article) {
        if (article != null && article.isWebType()) {
            NetworkUtils.NetworkType networkType = networkMonitor.getNetworkType();
            // Only articles needing preload on the current network, other than the one loading
            // now, are queued; preloadNext runs even when nothing was queued.
            if (article.needPreloadWeb(networkType, false) && article != currentArticle) {
                // Removing before putting makes the article the newest entry.
                preloadQueue.remove(Long.valueOf(article.mGroupId));
                preloadQueue.put(article.mGroupId, article);
            }
        }
        preloadNext();
    }

    @Override
    public void onResume() {
        resumed = true;
        // The referer is reread on each resume so later fetches use the current setting.
        referer = AppSettings.getInstance().getWebReferer();
        loader.resume();
        preloadNext();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        resumed = false;
        loader.stop();
    }

    @Override
    public void onPause() {
        // Pausing only blocks new preloads; the loader keeps running until onStop pauses it.
        resumed = false;
    }

    @Override
    public void onStop() {
        resumed = false;
        loader.pause();
    }

    private void preloadNext() {
        if (destroyed || !resumed) {
            return;
        }
        if (!preloading && !preloadQueue.isEmpty()) {
            final NetworkUtils.NetworkType networkType = networkMonitor.getNetworkType();
            // No network, or an unknown type, leaves the queue intact for a later call.
            if (networkType == null || networkType == NetworkUtils.NetworkType.NONE) {
                return;
            }

            long current = System.currentTimeMillis();
            Iterator<Map.Entry<Long, Article>> iter = preloadQueue.entrySet().iterator();
            while (iter.hasNext()) {
                Article article = iter.next().getValue();
                // Every visited entry leaves the queue, also when skipped as no longer needed,
                // tried under 30 s ago or with an invalid URL; e.g. last try at 100000 ms and now
                // 120000 ms gives 20000 < 30000, so it is dropped.
                iter.remove();
                if (article.needPreloadWeb(networkType, false)) {
                    // 上次尝试加载超过30秒
                    if (current - article.mWebTypeTryLoadTime >= 30000L) {
                        String url = article.mArticleUrl;
                        if (ArticleNavigator.isValidUrl(url)) {
                            // The try time is stamped before loading, so a failed load is not
                            // retried within 30 s.
                            article.mWebTypeTryLoadTime = current;
                            currentArticle = article;
                            preloading = true;
                            if (Logger.debug()) {
                                Logger.v("WebArticlePreloadHelper", "preload web type: " + article.mArticleUrl);
                            }
                            loader.loadData(url, article, null, null);
                            // One load per call; the next is started from onPreloadDone.
                            break;
                        }
                    }
                }
            }
        }
    }

    int fetchStatusCode(String url) {
        // 18 is returned when fetch gives no response; an exception is mapped by
        // NetworkUtils.getErrorCode.
        int statusCode = 18;
        try {
            List<Header> extraHeaders = new ArrayList<Header>();
            extraHeaders.add(new BasicHeader("Accept-Encoding", "gzip"));
            if (!StringUtils.isEmpty(referer)) {
                extraHeaders.add(new BasicHeader("Referer", referer));
            }
            if (!StringUtils.isEmpty(userAgent)) {
                extraHeaders.add(new BasicHeader("User-Agent", userAgent));
            }
            HttpResponse2 response = ArticleNavigator.fetch(url, 512000, extraHeaders);
            if (response != null) {
                statusCode = response.statusCode;
            }
        } catch (Exception e) {
            statusCode = NetworkUtils.getErrorCode(e, null);
        }
        return statusCode;
    }

    void onPreloadDone(int statusCode, String url) {
        Article article = currentArticle;
        // In-flight state is cleared first so the final preloadNext can start another load even
        // when url is null.
        currentArticle = null;
        preloading = false;
        if (article != null) {
            // Drops any entry with the same group id queued while this one loaded.
            preloadQueue.remove(Long.valueOf(article.mGroupId));
        }
        if (article != null && url != null) {
            if (Logger.debug()) {
                Logger.v("WebArticlePreloadHelper", "preload web done " + article.mGroupId + " " + statusCode + " " + url);
            }
            // A status of 0 counts as success, like 200.
            if (statusCode == 0) {
                statusCode = 200;
            }

            if (statusCode == 200) {
                long current = System.currentTimeMillis();
                article.mWebTcLoadTime = current;
                ArticleCacheManager cache = ArticleCacheManager.getInstance(context);
                cache.updateWebTcLoadTime(article.mGroupId, article.mItemId, current, true);
            }
        }
        preloadNext();
    }

    static class PreloadQueue extends LinkedHashMap<Long, Article> {
        final int mMaxSize;

        private static final long serialVersionUID = -586159710183835312L;

        public PreloadQueue(int maxSize, int initialCapacity) {
            // Access order is on, so once size exceeds mMaxSize the least recently read or written
            // entry is evicted, e.g. an 11th put drops the oldest.
            super(initialCapacity, 0.75F, true);
            mMaxSize = maxSize;
            if(mMaxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Article> eldest) {
            return this.size() > this.mMaxSize;
        }
    }

    /**
     * Declared before loader because field initializers run in textual order; swapped, loader
     * would receive null.
     */
    ThreadPoolLoader.LoaderCallback<String, Article, Void, Void, Integer> loaderCallback = new PreloadTask(this);
    ThreadPoolLoader<String, Article, Void, Void, Integer> loader = new ThreadPoolLoader<>(8, 1, loaderCallback);
}
