package com.ss.android.sdk.article.base.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts a comment (post_message; a reply when a comment id is given) or a share (share_message)
 * of an item, with the platforms to share it to. Replies in ItemActionTask's form: 1009 with the
 * new comment as obj (arg1 108 when the server names expired platforms), or 1010 with the error
 * in arg1 (105 session expired, 108 with the expired platforms as obj).
 */
public class PostCommentTask extends ApiThread {
    private final Context context;
    private final Handler handler;
    private final List<String> platforms;
    private final String text;
    private final SpipeItem item;
    private final long repostGroupId;
    private final boolean share;
    private final int type;
    private final long replyToCommentId;

    public PostCommentTask(Context context, Handler handler, ArrayList<String> platforms, String text, SpipeItem item,
                           long repostGroupId, String action, boolean share, int type, long replyToCommentId) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.platforms = platforms;
        this.text = text;
        this.item = item;
        this.repostGroupId = repostGroupId;
        this.share = share;
        this.type = type;
        this.replyToCommentId = replyToCommentId;
    }

    @Override
    public void run() {
        int error = 18;
        String expired = null;
        try {
            List<BasicNameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("group_id", String.valueOf(item.mGroupId)));
            pairs.add(new BasicNameValuePair("item_id", String.valueOf(item.mItemId)));
            pairs.add(new BasicNameValuePair("aggr_type", String.valueOf(item.mAggrType)));
            pairs.add(new BasicNameValuePair("text", text == null ? "" : text));
            if (platforms != null && !platforms.isEmpty()) {
                pairs.add(new BasicNameValuePair("platform", TextUtils.join(",", platforms)));
            }
            if (replyToCommentId > 0) {
                pairs.add(new BasicNameValuePair("reply_to_comment_id", String.valueOf(replyToCommentId)));
            }
            if (repostGroupId > 0) {
                pairs.add(new BasicNameValuePair("repost_group_id", String.valueOf(repostGroupId)));
            }
            String url = share ? SpipeData.URL_SHARE_MESSAGE : SpipeData.URL_POST_MESSAGE;
            JSONObject json = new JSONObject(NetworkUtils.executePost(20480, url, pairs));
            expired = json.optString("expired_platform", null);
            if (isApiSuccess(json)) {
                JSONObject data = json.optJSONObject("data");
                CommentInfo comment = data == null || share ? null : Article.parseCommentStatic(data);
                if (comment == null) {
                    comment = new CommentInfo();
                    comment.text = text;
                }
                comment.expiredPlatform = expired;
                if (item != null) {
                    comment.groupId = item.mGroupId;
                    comment.itemId = item.mItemId;
                    comment.itemKey = item.getItemKey();
                }
                handler.sendMessage(handler.obtainMessage(1009, StringUtils.isEmpty(expired) ? 0 : 108, type, comment));
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data != null && "session_expired".equals(data.optString("name"))) {
                error = StringUtils.isEmpty(expired) ? 105 : 108;
            }
        } catch (Throwable t) {
            error = ArticleNavigator.getErrorStatus(context, t);
        }
        handler.sendMessage(handler.obtainMessage(1010, error, type, expired));
    }
}
