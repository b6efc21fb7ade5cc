/*
 * Loader callback that fetches an essay by id and type and hands the result, possibly null, to the
 * essay activity's setItem.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.minusscreen.control.thread.EssayImageQueryThread;
import com.ss.android.sdk.minusscreen.model.ArticleItem;

class EssayDataLoaderCallback implements ThreadPoolLoader.LoaderCallback<Long, ItemType, Void, Void, ArticleItem> {

    final EssayDetailActivity activity;

    EssayDataLoaderCallback(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public ArticleItem doInBackground(Long aLong, ItemType type, Void void1) {
        long l = aLong;
        ArticleItem articleItem = null;
        // Ids of 0 or below skip the fetch entirely, so setItem receives null for them.
        if (l > 0L) {
            // Any Throwable from the fetch is logged and swallowed; the method then returns null,
            // the same as for a rejected id.
            try {
                articleItem = EssayImageQueryThread.fetchEssay(activity.context, aLong.longValue(), type);
            } catch (Throwable throwable) {
                Logger.w("EssayDetailActivity", (new StringBuilder()).append("get essay exception: ").append(throwable).toString());
            }
        }
        return articleItem;
    }

    @Override
    public void onLoaded(Long aLong, ItemType type, Void void1, Void void2, ArticleItem articleItem) {
        activity.setItem(articleItem);
    }
}
