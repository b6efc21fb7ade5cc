/*
 * Routes clicks on a related-article row to its RelatedArticleViewHolder's onItemClick, passing
 * the clicked view unchanged.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class RelatedArticleClickListener
           implements android.view.View.OnClickListener {

       final RelatedArticleViewHolder holder;

       RelatedArticleClickListener(RelatedArticleViewHolder holder1) {
           holder = holder1;
       }

       @Override
       public void onClick(View view) {
           holder.onItemClick(view);
       }
   }
