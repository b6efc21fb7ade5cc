/*
 * Lets the base cache read essays from the v30_essay table with the manager's essay columns. The
 * adapter is writable and cacheable, and it converts each cursor row through
 * ArticleCacheManager.readEssay.
 */
package com.ss.android.sdk.minusscreen.app.cache;

import android.database.Cursor;

import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.storage.cache.CursorItemReader;
import com.ss.android.sdk.minusscreen.model.ArticleItem;

class EssayCursorAdapter
  implements CursorItemReader
{
  /**
   * The manager that supplies the essay columns and the readEssay conversion for each row.
   */
  final ArticleCacheManager owner;

  EssayCursorAdapter(ArticleCacheManager paramArticleCacheManager)
  {
    this.owner = paramArticleCacheManager;
  }

  @Override
  public SpipeItem readItem(Cursor cursor)
  {
    return toEssay(cursor);
  }

  @Override
  public String getTableName()
  {
    return "v30_essay";
  }

  @Override
  public String[] getColumns()
  {
    return ArticleCacheManager.ESSAY_COLUMNS;
  }

  @Override
  public boolean isReadOnly()
  {
    return false;
  }

  @Override
  public boolean isCacheable()
  {
    return true;
  }

  public ArticleItem toEssay(Cursor cur) {
    return this.owner.readEssay(cur);
  }
}
