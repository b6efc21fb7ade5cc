package com.ss.android.sdk.article.base.account.model;

/**
 * The id triple of an article (group, item, aggregation type); base of every item.
 */
public class RelatedArticleInfo {
    public long mGroupId;
    public long mItemId;
    public int mAggrType;

    public RelatedArticleInfo(long groupId, long itemId, int aggrType) {
        this.mGroupId = groupId;
        this.mItemId = itemId;
        this.mAggrType = aggrType;
    }
}
