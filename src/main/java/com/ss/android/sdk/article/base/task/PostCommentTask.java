package com.ss.android.sdk.article.base.task;

import android.content.Context;
import android.os.Handler;

import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.minusscreen.model.Article;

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
public class PostCommentTask extends ItemActionTask {
    private final long repostGroupId;
    private final boolean share;
    private final long replyToCommentId;

    public PostCommentTask(Context context, Handler handler, ArrayList<String> platforms, String text, SpipeItem item,
                           long repostGroupId, String action, boolean share, int type, long replyToCommentId) {
        super(context, handler, platforms, text, item, 0, action, share, type, 0);
        this.repostGroupId = repostGroupId;
        this.share = share;
        this.replyToCommentId = replyToCommentId;
    }

    @Override
    protected String addParams(List<BasicNameValuePair> pairs) {
        pairs.add(new BasicNameValuePair("text", text == null ? "" : text));
        if (replyToCommentId > 0) {
            pairs.add(new BasicNameValuePair("reply_to_comment_id", String.valueOf(replyToCommentId)));
        }
        if (repostGroupId > 0) {
            pairs.add(new BasicNameValuePair("repost_group_id", String.valueOf(repostGroupId)));
        }
        return share ? SpipeData.URL_SHARE_MESSAGE : SpipeData.URL_POST_MESSAGE;
    }

    @Override
    protected CommentInfo answer(JSONObject data) {
        CommentInfo comment = data == null ? null : Article.parseCommentStatic(data);
        if (comment == null) {
            comment = new CommentInfo();
            comment.text = text;
        }
        comment.groupId = item.mGroupId;
        comment.itemId = item.mItemId;
        comment.itemKey = item.getItemKey();
        return comment;
    }
}
