/*
 * Adapts WebArticlePreloadHelper to ThreadPoolLoader. init fetches the status code for a URL
 * through the helper, and onCompleted passes that code back to the helper's onPreloadDone; the
 * article argument is not used.
 */
package com.ss.android.sdk.minusscreen.control;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.minusscreen.model.Article;

/**
 * 预加载任务回调
 */
class PreloadTask implements ThreadPoolLoader.LoaderCallback<String, Article, Void, Void, Integer>
{
    final WebArticlePreloadHelper helper;

    PreloadTask(WebArticlePreloadHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public Integer init(String url, Article article, Void params)
    {
        return helper.fetchStatusCode(url);
    }

    @Override
    public void onCompleted(String url, Article article, Void params, Void callbackData, Integer result)
    {
        // A null result is reported as status 0.
        int statusCode =  result != null ? result.intValue() : 0;
        helper.onPreloadDone(statusCode, url);
    }
}
