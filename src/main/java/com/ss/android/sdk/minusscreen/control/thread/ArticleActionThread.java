/*
 * Sends one article action, named by SpipeData from an action type, to the item-action endpoint on
 * a background thread. It then posts the ArticleActionParams back to the given handler as message
 * 1005 on success or 1006 otherwise. The params object also records an error code, so the receiver
 * can inspect a failure. The number of attempts is limited by the retry count passed in.
 */
package com.ss.android.sdk.minusscreen.control.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.AbsApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.model.Article;

public class ArticleActionThread extends AbsApiThread {
    private final Context appContext;
    private final Handler handler;

    private final ArticleActionParams actionParams;
    /**
     * The constructor overwrites this value; zero or less means no request is made and the result
     * is false.
     */
    private int retryCount = 1;

    public ArticleActionThread(Context context, Handler handler, int actionType, long timestamp, Article article, long adId, int retryCount) {
        super("ArticleActionThread");
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.actionParams = new ArticleActionParams(actionType, timestamp, article, adId);
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        boolean success = sendArticleAction(actionParams, appContext, retryCount);

        // The message obj is the same params instance that sendArticleAction mutated, so its
        // errorCode reflects the last attempt.
        int what = (success ? 1005 : 1006);
        if (handler != null) {
            Message msg = handler.obtainMessage(what, actionParams);
            handler.sendMessage(msg);
        }
    }

    /**
     * Once a request returns, the loop stops even if the body is empty, so only exceptions coded
     * 13 or 14 lead to another attempt. For example, retryCount 3 with two such exceptions and
     * then a non-empty reply makes three posts and returns true with errorCode 18.
     */
    private static boolean sendArticleAction(ArticleActionParams params, Context context, int retryCount) {
        boolean success = false;
        for (int i = 0; i < retryCount; i++) {
            // Reset to 18 on each attempt; it stays 18 on success, on an empty action and when
            // retries run out, and a non-retryable error code is the only thing that replaces it.
            params.errorCode = 18;
            try {
                if (StringUtils.isEmpty(params.action)) {
                    return success;
                } else {
                    UrlBuilder args = new UrlBuilder();
                    args.addParam("action", params.action);
                    // The article and ad fields are optional, and ad_id is sent only for positive
                    // ids.
                    if (params.article != null) {
                        args.addParam("group_id", params.article.mGroupId);
                        args.addParam("item_id", params.article.mItemId);
                        args.addParam("aggr_type", params.article.mAggrType);
                    }
                    if (params.adId > 0) {
                        args.addParam("ad_id", params.adId);
                    }
                    args.addParam("item_version", params.itemVersion);
                    args.addParam("subject_group_id", params.subjectGroupId);
                    String result = NetworkUtils.executePost(20480, ApiUrls.ITEM_ACTION_URL, args.getParams());
                    success = !(result == null || result.length() == 0);
                    break;
                }
            } catch (Throwable t) {
                int errorCode = ArticleNavigator.getErrorCode(context, t);
                if ((errorCode == 13) || (errorCode == 14)) {
                    continue;
                } else {
                    params.errorCode = errorCode;
                    break;
                }
            }
        }
        return success;
    }

    public static class ArticleActionParams {
        public int actionType;
        public String action;
        public long timestamp;
        public long itemVersion;
        public long subjectGroupId;
        public Article article;
        public long adId;
        public int errorCode;

        /**
         * The action name, item version and subject group id are captured once here from the
         * article.
         */
        public ArticleActionParams(int actionType, long timestamp, Article article, long adId) {
            this.actionType = actionType;
            this.action = SpipeData.getActionName(actionType);
            this.timestamp = timestamp;
            this.itemVersion = article.mItemVersion;
            this.subjectGroupId = article.mSubjectGroupId;
            this.adId = adId;
            this.article = article;
        }
    }

}
