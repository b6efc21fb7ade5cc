package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;

import com.ss.android.sdk.article.base.model.CommentInfo;

/**
 * Every button refreshes the CommentInfo captured when the dialog was built.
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
    activity.refreshItem(article);
  }
}
