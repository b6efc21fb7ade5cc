package com.ss.android.sdk.article.base.account.model;

import android.net.Uri;

import com.ss.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * Base of the feed's items: ids, counters and the user's own state (digg, bury, repin, like),
 * read from the fields every item of the API carries.
 */
public class SpipeItem extends RelatedArticleInfo {
    public final ItemType mItemType;

    public long mBehotTime;
    public String mShareUrl;
    public boolean mBanComment;

    public int mCommentCount;
    public int mDiggCount;
    public int mBuryCount;
    public int mRepinCount;
    public int mLikeCount;

    public boolean mUserDigg;
    public boolean mUserBury;
    public boolean mUserRepin;
    public boolean mUserDislike;
    public boolean mUserLike;
    public long mUserRepinTime;

    public long mReadTimestamp;
    public long mImpressionTimestamp;

    public SpipeItem(ItemType itemType, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.mItemType = itemType;
    }

    public SpipeItem(ItemType itemType, long groupId) {
        this(itemType, groupId, 0, 0);
    }

    public String getItemKey() {
        return String.valueOf(mGroupId);
    }

    /** The item's tag sent with its actions; none by default. */
    public String getTag() {
        return null;
    }

    public long getTopCommentId() {
        return 0;
    }

    public boolean isPhony() {
        return false;
    }

    /**
     * Ids already set are kept when the object has none; counters and user state are read as sent.
     */
    public void extractFields(JSONObject json) {
        if (json == null) {
            return;
        }
        long groupId = json.optLong("group_id");
        if (groupId > 0) {
            mGroupId = groupId;
        }
        long itemId = json.optLong("item_id");
        if (itemId > 0) {
            mItemId = itemId;
        }
        if (json.has("aggr_type")) {
            mAggrType = json.optInt("aggr_type");
        }
        mBehotTime = json.optLong("behot_time", mBehotTime);
        mShareUrl = json.optString("share_url", mShareUrl);
        mBanComment = json.optInt("ban_comment") > 0;
        mCommentCount = json.optInt("comment_count");
        mDiggCount = json.optInt("digg_count");
        mBuryCount = json.optInt("bury_count");
        mRepinCount = json.optInt("repin_count");
        mLikeCount = json.optInt("like_count");
        mUserDigg = json.optInt("user_digg") > 0;
        mUserBury = json.optInt("user_bury") > 0;
        mUserRepin = json.optInt("user_repin") > 0;
        mUserLike = json.optInt("user_like") > 0;
        mUserRepinTime = json.optLong("user_repin_time", mUserRepinTime);
    }

    /**
     * Counters and user state from another copy of the same item.
     */
    public void updateBaseFields(SpipeItem item) {
        if (item == null || item == this) {
            return;
        }
        mBehotTime = item.mBehotTime;
        mShareUrl = item.mShareUrl;
        mCommentCount = item.mCommentCount;
        mDiggCount = item.mDiggCount;
        mBuryCount = item.mBuryCount;
        mRepinCount = item.mRepinCount;
        mLikeCount = item.mLikeCount;
        mUserDigg = item.mUserDigg;
        mUserBury = item.mUserBury;
        mUserRepin = item.mUserRepin;
        mUserLike = item.mUserLike;
        mUserRepinTime = item.mUserRepinTime;
    }

    /**
     * Like updateBaseFields, plus the ban flag and the read and impression times.
     */
    public void updateFrom(SpipeItem item) {
        if (item == null || item == this) {
            return;
        }
        updateBaseFields(item);
        mBanComment = item.mBanComment;
        mUserDislike = item.mUserDislike;
        if (item.mReadTimestamp > mReadTimestamp) {
            mReadTimestamp = item.mReadTimestamp;
        }
        if (item.mImpressionTimestamp > mImpressionTimestamp) {
            mImpressionTimestamp = item.mImpressionTimestamp;
        }
    }

    /**
     * The share url with a "from" parameter (and an optional "app" one); empty when there is none.
     */
    public String getShareUrlWithFrom(String from, String app) {
        if (StringUtils.isEmpty(mShareUrl)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(mShareUrl).buildUpon();
        if (!StringUtils.isEmpty(from)) {
            builder.appendQueryParameter("tt_from", from);
        }
        if (!StringUtils.isEmpty(app)) {
            builder.appendQueryParameter("app", app);
        }
        return builder.build().toString();
    }
}
