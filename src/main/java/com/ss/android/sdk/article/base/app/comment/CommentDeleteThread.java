package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Deletes one of the user's own comments on the server in the background, so it is not listed
 * again.
 */
public class CommentDeleteThread extends ApiThread {

    private final long commentId;

    public CommentDeleteThread(long commentId) {
        super("CommentDeleteThread");
        this.commentId = commentId;
    }

    @Override
    public void run() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("comment_id", String.valueOf(this.commentId)));
            String response = NetworkUtils.executePost(8192, SpipeData.URL_DELETE_COMMENT, params);
            Logger.d("snssdk", "delete_comment: " + response);
        } catch (Throwable e) {
            Logger.d("snssdk", "delete_comment error: " + e);
        }
    }
}
