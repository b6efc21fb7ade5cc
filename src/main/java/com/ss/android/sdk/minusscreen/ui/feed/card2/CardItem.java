package com.ss.android.sdk.minusscreen.ui.feed.card2;

import com.ss.android.sdk.minusscreen.ui.feed.ArticleListAdapter;

/**
 * A recyclable adapter item that also exposes its card type.
 */
public interface CardItem extends ArticleListAdapter.Recyclable {
    int getCardType();
}
