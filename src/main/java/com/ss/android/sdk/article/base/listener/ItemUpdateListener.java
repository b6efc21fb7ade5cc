package com.ss.android.sdk.article.base.listener;

import com.ss.android.sdk.article.base.account.model.SpipeItem;

/**
 * Hears of items changed or deleted elsewhere (a detail page), so that lists showing them follow.
 */
public interface ItemUpdateListener {
    void onGroupUpdate(SpipeItem item);

    void onGroupDeleted(SpipeItem item);

    void onAdDeleted(long adId);
}
