/*
 * Posts one comment action to the comment-action URL on a background thread and reports back
 * through the handler. The form sends the comment id and the action. When a group with a positive
 * id is given, its group, item and aggregate type are sent too. A successful reply's counts are
 * parsed into the shared CommentActionInfo and sent as message 1011. Message 1012 follows on every
 * path that has a handler, carrying the same object with resultCode set.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.model.CommentInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommentActionThread extends ApiThread {

    private final Handler handler;
    private final CommentActionInfo actionInfo;
    private final RelatedArticleInfo groupItem;
    private final Context appContext;

    public CommentActionThread(Context ctx, Handler handler, String action, CommentInfo comment, RelatedArticleInfo groupItem) {
        super("CommentActionThread");
        // Only the application context is kept, and it is used just to map a caught throwable to
        // an error code.
        this.appContext = ctx.getApplicationContext();
        this.handler = handler;
        // The comment is held weakly, so this thread does not keep it alive; only its id is read
        // here.
        WeakReference<CommentInfo> commentRef = new WeakReference<>(comment);
        this.actionInfo = new CommentActionInfo(action, comment.id, commentRef);
        this.groupItem = groupItem;
    }

    @Override
    public void run() {
        // Default result code: it stays 18 unless a throwable is caught, including after a
        // successful post, an empty reply or an empty action.
        int errorCode = 18;
        try {
            if (!StringUtils.isEmpty(this.actionInfo.action)) {
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("comment_id", String.valueOf(this.actionInfo.commentId)));
                params.add(new BasicNameValuePair("action", this.actionInfo.action));
                // Group fields are sent only for a group with a positive id; otherwise the request
                // names just the comment.
                if (this.groupItem != null && this.groupItem.mGroupId > 0) {
                    params.add(new BasicNameValuePair("group_id", String.valueOf(this.groupItem.mGroupId)));
                    params.add(new BasicNameValuePair("item_id", String.valueOf(this.groupItem.mItemId)));
                    params.add(new BasicNameValuePair("aggr_type", String.valueOf(this.groupItem.mAggrType)));
                }

                String response = NetworkUtils.executePost(8192, SpipeData.URL_COMMENT_ACTION, params);
                // A null or empty reply sends no 1011, only the final 1012.
                if (response != null && response.length() != 0) {
                    JSONObject json = new JSONObject(response);
                    this.actionInfo.isSuccess = this.isApiSuccess(json);
                    if (!this.actionInfo.isSuccess) {
                        Logger.d("snssdk", "comment_action error: " + response);
                    } else {
                        // A non-empty action_exist turns the result into a failure, yet the counts
                        // are still parsed and 1011 is still sent.
                        this.actionInfo.actionExist = json.optString("action_exist");
                        if (!StringUtils.isEmpty(this.actionInfo.actionExist)) {
                            this.actionInfo.isSuccess = false;
                        }

                        // Each missing count keeps -1, the same marker the fields start with.
                        this.actionInfo.diggCount = json.optInt("digg_count", -1);
                        this.actionInfo.buryCount = json.optInt("bury_count", -1);
                        this.actionInfo.userDigg = json.optInt("user_digg", -1);
                        this.actionInfo.userBury = json.optInt("user_bury", -1);
                        if (this.handler != null) {
                            // The receiver gets the live shared object, whose resultCode is only
                            // written afterwards, before 1012.
                            Message msg = this.handler.obtainMessage(1011, this.actionInfo);
                            this.handler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable, from the network call or JSON parsing, becomes an error code through
            // ArticleNavigator and skips 1011.
            errorCode = ArticleNavigator.getErrorCode(this.appContext, e);
        }

        // A successful post therefore yields 1011 followed by 1012, both carrying the same object.
        if (this.handler != null) {
            this.actionInfo.resultCode = errorCode;
            Message msg = this.handler.obtainMessage(1012, this.actionInfo);
            this.handler.sendMessage(msg);
        }

    }
}
