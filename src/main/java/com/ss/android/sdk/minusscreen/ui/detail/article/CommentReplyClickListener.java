/*
 * Forwards a reply tap to the adapter's comment listener with the comment captured at
 * construction, and does nothing when no listener is set.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

import com.ss.android.sdk.article.base.model.CommentInfo;

class CommentReplyClickListener
           implements android.view.View.OnClickListener {

       final ArticleCommentAdapter adapter;
       final CommentInfo comment;

       CommentReplyClickListener(ArticleCommentAdapter commentAdapter, CommentInfo commentInfo) {
           adapter = commentAdapter;
           comment = commentInfo;
       }

       @Override
       public void onClick(View view) {
           // The listener is read at click time, so one set after this object was built still gets
           // the call.
           if (adapter.commentListener != null) {
               adapter.commentListener.onCommentReplyClick(comment);
           }
       }
   }
