/*
 * Shares a tapped comment unless comments are locked or banned. A click checks the adapter's lock
 * flag and, when the adapter's context is an ArticleActionMenu.ItemProvider, that item's ban flag.
 * It then finds the CommentInfo tagged on the view or its parent and builds share data from it.
 * The share data takes the enclosing article's image and title before it goes to
 * CommentShareAction.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.share.CommentShareAction;
import com.ss.android.sdk.minusscreen.model.share.CommentShareData;

class CommentItemClickListener
           implements android.view.View.OnClickListener {

       final ArticleCommentAdapter adapter;

       CommentItemClickListener(ArticleCommentAdapter commentAdapter) {
           adapter = commentAdapter;
       }

       @Override
       public void onClick(View view) {
           boolean canShare = false;
           // A context that is not an item provider has no ban flag to read, so only the lock flag
           // can stop sharing there.
           if (!adapter.commentLocked) {
               if (!(adapter.context instanceof ArticleActionMenu.ItemProvider)) {
                   canShare = true;
               } else if (!((ArticleActionMenu.ItemProvider)adapter.context).getItem2().mBanComment) {
                   canShare = true;
               }
           }
           if (canShare) {
               Object obj = view.getTag(ResourcesId.inst().getId("id", "jrtt_detail_activity_comment_item_tag"));
               // Falls back to the parent's tag, so a click on a child view inside the comment row
               // still finds its comment.
               if (obj == null && (view.getParent() instanceof View)) {
                   obj = ((View)view.getParent()).getTag(ResourcesId.inst().getId("id", "jrtt_detail_activity_comment_item_tag"));
               }
               if (obj != null && adapter.shareEnabled) {
                   // The tag is cast without a type check, so only a CommentInfo may be stored
                   // under this id.
                   CommentShareData commentShareData = CommentShareData.fromComment((CommentInfo)obj);
                   // Sharing needs share info and an article; the article's image URL and title
                   // then replace the comment's own.
                   if (commentShareData != null && commentShareData.shareInfo != null && adapter.article != null) {
                       commentShareData.shareInfo.imageUrl = adapter.article.getSharedImageUrl();
                       commentShareData.shareInfo.title = adapter.article.mTitle;
                       new CommentShareAction<>(commentShareData).share(adapter.context);
                   }
               }
           }
       }
   }
