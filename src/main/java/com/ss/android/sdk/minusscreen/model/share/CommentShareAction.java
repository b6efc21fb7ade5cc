package com.ss.android.sdk.minusscreen.model.share;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a comment through the system's share sheet: the comment's text under the card's title.
 */
public class CommentShareAction<T extends CommentShareData> {
    private final T data;

    public CommentShareAction(T data) {
        this.data = data;
    }

    public void share(Context context) {
        if (context == null || data == null) {
            return;
        }
        CommentShareData.ShareInfo info = data.shareInfo;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        intent.putExtra(Intent.EXTRA_TEXT, info.title == null ? info.text : info.title + "\n" + info.text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, info.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
