/*
 * Loader callback for article details. loadInBackground asks the activity to build an
 * ItemCardModel from the group id, article and item id. onLoadFinished hands that model and the
 * same article back to the activity; the fourth, Void parameter is unused.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;

class ArticleLoaderCallback2 implements ThreadPoolLoader.LoaderCallback<String, Article, String, Void, ItemCardModel>
{
  final DetailActivity activity;
  
  ArticleLoaderCallback2(final DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public ItemCardModel loadInBackground(String groupId, Article article, String itemId)
  {
    return activity.createArticleInfo(groupId, article, itemId);
  }

  @Override
  public void onLoadFinished(String groupId, Article article, String itemId, Void param, ItemCardModel articleInfo)
  {
    activity.onArticleInfoLoaded(articleInfo, article);
  }
}
