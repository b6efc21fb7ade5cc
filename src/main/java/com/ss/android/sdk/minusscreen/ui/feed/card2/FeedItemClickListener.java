/*
 * Opens the article of the cell's current model on click. It does nothing once the model is null,
 * as after recycle.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import android.view.View;

import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

class FeedItemClickListener
  implements View.OnClickListener
{
  final FeedItemCell cell;

  FeedItemClickListener(FeedItemCell paramFeedItemCell)
  {
    this.cell = paramFeedItemCell;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.cell.cellData == null)
      return;
    ArticleNavigator.openArticle(this.cell.context, this.cell.cellData.article);
  }
}
