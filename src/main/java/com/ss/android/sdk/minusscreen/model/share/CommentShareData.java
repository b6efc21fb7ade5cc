package com.ss.android.sdk.minusscreen.model.share;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.model.CommentInfo;

/**
 * A comment to share: who wrote it and what, with the card (title, image) it is shared under.
 */
public class CommentShareData {
    /** What a share shows beside the text. */
    public static class ShareInfo {
        public String title;
        public String imageUrl;
        public String text;
    }

    public final CommentInfo comment;
    public final ShareInfo shareInfo = new ShareInfo();

    private CommentShareData(CommentInfo comment) {
        this.comment = comment;
    }

    /** Null for a comment without text. */
    public static CommentShareData fromComment(CommentInfo comment) {
        if (comment == null || StringUtils.isEmpty(comment.text)) {
            return null;
        }
        CommentShareData data = new CommentShareData(comment);
        data.shareInfo.text = StringUtils.isEmpty(comment.userName) ? comment.text : comment.userName + ": " + comment.text;
        return data;
    }
}
