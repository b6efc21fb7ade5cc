package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.article.base.app.comment.CommentLoadTask;
import com.ss.android.sdk.article.base.app.comment.CommentRequest;

/**
 * Loads an article's comment sections on the count loader's thread and hands the answer to the
 * detail page, as loaded (true) or failed (false).
 */
class CommentCountCallback implements ThreadPoolLoader.Callback<Long, CommentRequest, Void, Void, Boolean> {
    final DetailActivity activity;

    CommentCountCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean doInBackground(Long groupId, CommentRequest request, Void unused) {
        new CommentLoadTask(activity, null, request).run();
        return request.errorCode == 0;
    }

    @Override
    public void onLoaded(Long groupId, CommentRequest request, Void a, Void b, Boolean loaded) {
        activity.onCommentLoaded(request, Boolean.TRUE.equals(loaded));
    }
}
