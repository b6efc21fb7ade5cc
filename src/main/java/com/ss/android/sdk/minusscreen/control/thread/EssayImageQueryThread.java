package com.ss.android.sdk.minusscreen.control.thread;

import android.content.Context;

import com.ss.android.common.AbsApiThread;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EssayImageQueryThread extends AbsApiThread {

    /**
     * Fetches the full detail of a group and caches it as one feed item. Returns null when groupId
     * is zero or negative, the response is empty, or the api reports failure. Network and JSON
     * errors go to the caller.
     */
    public static ArticleItem fetchEssay(Context context, long groupId, ItemType authorType) throws IOException, JSONException {
        ArticleItem article = null;
        if (groupId > 0) {
            UrlBuilder builder = new UrlBuilder(ApiUrls.ALL_DETAIL_URL);
            builder.addParam("group_id", groupId);
            String content = NetworkUtils.executeGet(-1, builder.build());
            if (!StringUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                if (!AbsApiThread.isApiSuccess(json)) {
                    Logger.d("EssayImageQueryThread", "get essay error: " + json);
                } else {
                    // getJSONObject throws JSONException when "data" is missing.
                    JSONObject data = json.getJSONObject("data");
                    article = new ArticleItem(groupId, authorType);
                    article.extractFields(data);
                    ArticleCacheManager mgr = ArticleCacheManager.getInstance(context);
                    List<FeedItem> items = new ArrayList<FeedItem>();
                    // Cached with an empty category and the article's own behot time.
                    items.add(new FeedItem("", article.mBehotTime, article));
                    mgr.saveFeedItems(items);
                }
            }
        }
        return article;
    }
}
