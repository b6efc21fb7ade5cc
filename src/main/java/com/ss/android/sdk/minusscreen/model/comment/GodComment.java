package com.ss.android.sdk.minusscreen.model.comment;

import org.json.JSONObject;

/**
 * A highlighted ("god") comment an essay carries in the feed.
 */
public class GodComment {
    public long commentId;
    public long userId;
    public String userName;
    public String text;
    public int diggCount;

    /**
     * Null when the entry has no positive comment id.
     */
    public static GodComment parse(JSONObject json) {
        if (json == null || json.optLong("comment_id") <= 0) {
            return null;
        }
        GodComment comment = new GodComment();
        comment.commentId = json.optLong("comment_id");
        comment.userId = json.optLong("user_id");
        comment.userName = json.optString("user_name");
        comment.text = json.optString("text");
        comment.diggCount = json.optInt("digg_count");
        return comment;
    }
}
