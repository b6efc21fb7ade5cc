package com.ss.android.sdk.article.base.app.storage.cache;

import android.database.Cursor;

import com.ss.android.sdk.article.base.account.model.SpipeItem;

/**
 * Reads items of one cache table from its rows.
 */
public interface CursorItemReader {
    SpipeItem readItem(Cursor cursor);

    String getTableName();

    String[] getColumns();

    boolean isReadOnly();

    boolean isCacheable();
}
