/*
 * Handles a tap on a comment's user area. When the viewer is logged in and the comment is
 * block-related, it shows a toast saying whether the user is blocking or blocked. Otherwise it
 * reports the comment to the adapter's listener as a delete click.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.model.CommentInfo;

class UserBlockClickListener
           implements android.view.View.OnClickListener {

       final ArticleCommentAdapter adapter;
       final CommentInfo comment;

       UserBlockClickListener(ArticleCommentAdapter commentAdapter, CommentInfo commentInfo) {
           adapter = commentAdapter;
           comment = commentInfo;
       }

       @Override
       public void onClick(View view) {
           if (adapter.accountService != null && adapter.accountService.isLoggedIn() && comment != null && comment.isBlockRelated()) {
               // If the user is neither blocking nor blocked, messageId stays 0 and is still
               // passed to showToast.
               int messageId = 0;
               if (comment.user.isBlocking()) {
                   messageId = ResourcesId.inst().getId("string", "jrtt_user_toast_has_blocking");
               } else if (comment.user.isBlocked()) {
                   messageId = ResourcesId.inst().getId("string", "jrtt_user_toast_has_blocked");
               }
               ViewUtils2.showToast(adapter.context, messageId);
           } else {
               if (comment.userId > 0 && adapter.shareEnabled) {
               }
               if (adapter.commentListener != null) {
                   adapter.commentListener.onCommentDeleteClick(comment);
               }
           }
       }
   }
