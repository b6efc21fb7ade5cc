package com.ss.android.sdk.article.base.account.model;

/**
 * An action on an item to report (e.g. "dislike"): the item's ids, its item type, when it
 * happened and the action's extra JSON (reasons, ad id).
 */
public class ItemActionData {
    public final String action;
    public final RelatedArticleInfo item;
    public final int itemType;
    public final long timestamp;
    public final String extra;

    public ItemActionData(String action, RelatedArticleInfo item, int itemType, long timestamp, String extra) {
        this.action = action;
        this.item = item;
        this.itemType = itemType;
        this.timestamp = timestamp;
        this.extra = extra;
    }
}
