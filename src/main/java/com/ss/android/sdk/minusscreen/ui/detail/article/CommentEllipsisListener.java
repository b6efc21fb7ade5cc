/*
 * Shows a comment's "show all" control only while its text view reports that the text is cut off,
 * finding the control through the comment holder stored as the view's tag.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.widget.TextView;

import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.minusscreen.ui.view.EllipsisTextView;

class CommentEllipsisListener
           implements EllipsisTextView.OnEllipsisChangeListener {

       final ArticleCommentAdapter adapter;

       CommentEllipsisListener(ArticleCommentAdapter commentAdapter) {
           adapter = commentAdapter;
       }

       @Override
       public void onEllipsisChanged(TextView textview, boolean ellipsized) {
           if (textview != null && (textview.getTag() instanceof CommentPanel.CommentHolder)) {
               CommentPanel.CommentHolder commentholder = (CommentPanel.CommentHolder)textview.getTag();
               // 0 is View.VISIBLE and 8 is View.GONE. A null view, or a view whose tag is not a
               // CommentHolder, is left untouched.
               ViewUtils2.setViewVisibility(commentholder.showAllText, ellipsized ? 0 : 8);
           }
       }
   }
