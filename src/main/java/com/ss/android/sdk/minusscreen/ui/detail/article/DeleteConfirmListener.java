package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;

import com.ss.android.sdk.article.base.app.comment.CommentDeleteThread;
import com.ss.android.sdk.article.base.model.CommentInfo;

/**
 * The confirm button deletes, on the server, the CommentInfo captured when the dialog was built,
 * and refreshes it.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  final DetailActivity activity;
  final CommentInfo article;
  
  DeleteConfirmListener(final DetailActivity activity, final CommentInfo article)
  {
    this.activity = activity;
    this.article = article;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    new CommentDeleteThread(article.id).start();
    activity.refreshItem(article);
  }
}
