/*
 * Loader callback that toggles the like state of a comment through CommentLikeHelper, using the
 * activity's context. It then reports the comment and the Boolean result to the activity's
 * onCommentLoaded.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.article.base.app.comment.CommentItem;
import com.ss.android.sdk.article.base.app.comment.CommentLikeHelper;

class CommentLikeCallback implements ThreadPoolLoader.LoaderCallback<Long, CommentItem, Void, Void, Boolean>
{
  final DetailActivity activity;
  
  CommentLikeCallback(final DetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public Boolean loadInBackground(Long id, CommentItem item, Void param)
  {
    return CommentLikeHelper.toggleLike(activity.context, item);
  }

  @Override
  public void onLoadFinished(Long id, CommentItem item, Void param, Void param2, Boolean success)
  {
    activity.onCommentLoaded(item, success);
  }
}
