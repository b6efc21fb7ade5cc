/*
 * Lets the base cache read articles from the v30_article table with the manager's article columns.
 * The adapter is writable and cacheable, and it converts each cursor row by delegating to
 * ArticleCacheManager.readArticle.
 */
package com.ss.android.sdk.minusscreen.app.cache;

import android.database.Cursor;

import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.storage.cache.CursorItemReader;
import com.ss.android.sdk.minusscreen.model.Article;

class ArticleCursorAdapter
  implements CursorItemReader
{
  /**
   * The manager that owns the column list and the row conversion; the adapter itself holds no
   * other state.
   */
  final ArticleCacheManager owner;

  ArticleCursorAdapter(ArticleCacheManager paramArticleCacheManager)
  {
    this.owner = paramArticleCacheManager;
  }

  @Override
  public SpipeItem readItem(Cursor cursor)
  {
    return toArticle(cursor);
  }

  @Override
  public String getTableName()
  {
    return "v30_article";
  }

  @Override
  public String[] getColumns()
  {
    return ArticleCacheManager.ARTICLE_COLUMNS;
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

  public Article toArticle(Cursor cur) {
    return this.owner.readArticle(cur);
  }
}
