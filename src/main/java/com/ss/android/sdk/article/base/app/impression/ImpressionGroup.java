package com.ss.android.sdk.article.base.app.impression;

import java.util.List;

/**
 * A list whose rows are counted as seen (impressions): its items, which of them show now, and
 * whether the list is in front.
 */
public interface ImpressionGroup {
    boolean isItemVisible(int position, ImpressionItem item);

    boolean isActive();

    List<ImpressionItem> getImpressionItems();
}
