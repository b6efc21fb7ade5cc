/*
 * Background thread that posts item actions to SpipeData.URL_ITEM_ACTION and reports the outcome
 * to a Handler. performAction sends the item's group, item and aggregation ids, plus an optional
 * tag, an optional ad id and the comma-joined platform keys. It writes the server's counts and
 * error codes back into the same ActionParams, so the receiver reads the results from the object
 * in the message. In single mode, run sends 1005 on success or 1006 on failure with the action. In
 * batch mode, it stores that code in each action's resultCode and then sends one 1033 message
 * carrying the whole batch.
 */
package com.ss.android.sdk.article.base.account.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.BaseThread;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ActionBatch;
import com.ss.android.sdk.article.base.account.model.ActionParams;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActionThread extends BaseThread {
    private final Context context;
    private final Handler handler;
    private ActionParams action;
    private ActionBatch batch;
    private boolean batchMode;
    private int retryCount;

    public ActionThread  (Context inContext,
            Handler inHandler, String inAction, long inGroupId, SpipeItem inItem,
            long inAdId, List<AccountPlatform> platforms, int inRetryCount) {
        super("ActionThread2");
        batchMode = false;
        retryCount = 1;
        // Keeps the application context, so a long-running request does not hold a reference to an
        // Activity.
        context = inContext.getApplicationContext();
        handler = inHandler;
        action = new ActionParams(inAction, inGroupId, inItem, platforms);
        action.adId = inAdId;
        // A value of zero or less means performAction never makes a request and reports failure.
        retryCount = inRetryCount;
    }

    /**
     * Joins the keys with commas, so platforms a and b give "a,b". A null or empty list gives "",
     * which tells performAction to leave out the platform parameter.
     */
    private static String joinPlatforms( List<AccountPlatform> platforms) {
        StringBuilder builder = new StringBuilder();
        if (platforms != null) {
            boolean first = true;
            for (AccountPlatform item : platforms) {
                if (!first) {
                    builder.append(",");
                }
                builder.append(item.key);
                first = false;
            }

        }
        return builder.toString();
    }

    public void run() {
        int i;
        int size;
        if (batchMode) {
            // Actions run one after another on this thread, each with its own retry budget.
            for (size = batch.actions.size(), i = 0; i < size; i++) {
                ActionParams params = batch.actions.get(i);
                boolean perform = ActionThread.performAction(params, context, retryCount);
                params.resultCode = perform ? 1005 : 1006;
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(1033, batch);
                handler.sendMessage(msg);
            }
        } else {
            boolean perform = ActionThread.performAction(action, context, retryCount);
            // i is reused here as the message what code.
            i = perform ? 1005 : 1006;
            if (handler != null) {
                Message msg = handler.obtainMessage(i, action);
                handler.sendMessage(msg);
            }
        }
    }

    private static boolean performAction( ActionParams action, Context context, int retryCount) {
        boolean success = false;
        for (int i = 0; i < retryCount; i++) {
            // Reset at the start of every attempt, so paths that set no code end with 18. These
            // include an empty action name, an empty response, and a retry that runs out.
            action.error = 18;
            try {
                if (!StringUtils.isEmpty(action.actionName)) {
                    List pairs = new ArrayList();
                    pairs.add(new BasicNameValuePair("action", action.actionName));
                    pairs.add(new BasicNameValuePair("group_id", String.valueOf(action.item.mGroupId)));
                    pairs.add(new BasicNameValuePair("item_id", String.valueOf(action.item.mItemId)));
                    pairs.add(new BasicNameValuePair("aggr_type", String.valueOf(action.item.mAggrType)));
                    String tag = action.item.getTag();
                    if (!StringUtils.isEmpty(tag)) {
                        pairs.add(new BasicNameValuePair("tag", tag));
                    }

                    if (action.adId > 0) {
                        pairs.add(new BasicNameValuePair("ad_id", String.valueOf(action.adId)));
                    }
                    String platforms = joinPlatforms(action.platforms);
                    boolean sendPlatform = false;
                    if (!StringUtils.isEmpty(platforms)) {
                        sendPlatform = true;
                        pairs.add(new BasicNameValuePair("platform", platforms));
                    }
                    String resultStr = NetworkUtils.executePost(20480, SpipeData.URL_ITEM_ACTION, pairs);
                    // A null or empty response falls through to the final break, so it ends the
                    // attempt with no retry and returns false.
                    if (resultStr != null && resultStr.length() != 0) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        boolean actionSuccess = ActionThread.isApiSuccess(jsonObject);
                        // Starts as true and is cleared if the response has a non-empty
                        // action_exist value.
                        action.success = true;
                        action.actionExist = jsonObject.optString("action_exist");
                        if (!StringUtils.isEmpty(action.actionExist)) {
                            action.success = false;
                        }
                        // A count missing from the response is stored as -1.
                        action.diggCount = jsonObject.optInt("digg_count", -1);
                        action.buryCount = jsonObject.optInt("bury_count", -1);
                        action.repinCount = jsonObject.optInt("repin_count", -1);
                        action.commentCount = jsonObject.optInt("comment_count", -1);
                        action.likeCount = jsonObject.optInt("like_count", -1);
                        // Without platforms, an API failure makes the whole call fail. With
                        // platforms, the same failure is recorded only as platformSuccess = false,
                        // and the method still returns true.
                        if (!sendPlatform && !actionSuccess) {
                            action.success = false;
                            break;
                        }

                        if (sendPlatform) {
                            action.platformSuccess = actionSuccess;
                            action.expiredPlatform = jsonObject.optString("expired_platform", null);
                            if (!action.platformSuccess) {
                                // Defaults to 18. A session_expired error becomes 108 when
                                // expired_platform names a platform, and 105 otherwise. Any other
                                // error name is only logged.
                                action.platformError = 18;
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                if (dataObj != null) {
                                    if ("session_expired".equals(dataObj.optString("name"))) {
                                        if (!StringUtils.isEmpty(action.expiredPlatform))
                                            action.platformError = 108;
                                        else
                                            action.platformError = 105;
                                    } else {
                                        Logger.e("snssdk", "item action error: " + resultStr);
                                    }
                                }
                            }
                        }
                        success = true;
                        break;
                    }
                }
            } catch (Throwable e) {
                int statusCode = ArticleNavigator.getErrorStatus(context, e);
                // only statuses 13 and 14 are retried
                boolean needRetry = (statusCode == 13 || statusCode == 14);
                if (!needRetry) {
                    action.error = ArticleNavigator.getErrorStatus(context, e);
                    break;
                }
                // The next attempt starts with error reset to 18. With retryCount 2 and status 13
                // both times, the method returns false with error 18.
                continue;
            }
            // Every path that throws nothing stops after one attempt, so only exceptions with
            // status 13 or 14 lead to another try.
            break;
        }

        return success;
    }
}
