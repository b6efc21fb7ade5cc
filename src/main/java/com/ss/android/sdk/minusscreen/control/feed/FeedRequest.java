/*
 * Describes one feed query and also carries its result. The final fields are query parameters
 * fixed at construction, and the mutable fields below (items, succeeded, fromCache, hasMore, the
 * behot time bounds and others) are filled in as the load proceeds. ArticleListHandler passes this
 * object to ArticleListListener, so the listener reads the outcome from the same instance that
 * described the query. Every public constructor funnels into the private one, which sets channel
 * to "news", lastId to -1 and lastGroupId to 0, and starts pending as an empty list.
 */
package com.ss.android.sdk.minusscreen.control.feed;

import com.ss.android.sdk.article.base.model.FeedTips;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedRequest {
    public final boolean forceRefresh;
    public final int listType;
    public final boolean cacheOnly;
    public final int categoryId;
    public final String categoryName;
    public final boolean loadMore;
    public final long groupId;
    public final long behotTime;
    public final int count;
    public final int flags;
    public final String channel;
    public final String extra;
    public final long lastId;
    public final long lastGroupId;

    public final String source;
    public String extraInfo;
    public int position;
    public int offset;

    /**
     * No constructor sets the result fields, so items starts null until a load fills it.
     */
    public List<FeedItem> items;
    public boolean succeeded;
    public boolean fromCache;
    public long minBehotTime;
    public long maxBehotTime;
    public boolean hasMore;
    public FeedTips feedCategory;
    public boolean finished;
    public int type;
    public int total;

    public List<FeedLink> pending;
    public long cursorTime;

    /**
     * Same as the next constructor (list type 1, count 0), but it also records extraInfo, which
     * otherwise stays null.
     */
    public FeedRequest(int categoryId, String categoryName, boolean loadMore, long groupId, long behotTime, int flags, boolean forceRefresh, boolean cacheOnly, String source, String extra, String extraInfo) {
        this(1, categoryId, categoryName, loadMore, groupId, behotTime, 0, flags, forceRefresh, cacheOnly, source, extra, -1, 0);
        this.extraInfo = extraInfo;
    }

    public FeedRequest(int categoryId, String categoryName, boolean loadMore, long groupId, long behotTime, int flags, boolean forceRefresh, boolean cacheOnly, String source, String extra) {
        this(1, categoryId, categoryName, loadMore, groupId, behotTime, 0, flags, forceRefresh, cacheOnly, source, extra, -1, 0);
    }

    /**
     * Builds a list type 3 query sized by count, with no load-more, a zero group id and behot
     * time, no forced refresh, no cache-only mode and no extra.
     */
    public FeedRequest(int categoryId, String categoryName, int count, int flags, String source) {
        this(3, categoryId, categoryName, false, 0, 0, count, flags, false, false, source, null, -1, 0);
    }

    /**
     * This is the only place the final fields are assigned; pending is created here, so it is
     * never null right after construction.
     */
    private FeedRequest(int listType, int categoryId, String categoryName, boolean loadMore, long groupId, long behotTime, int count, int flags, boolean forceRefresh, boolean cacheOnly, String source, String extra, long lastId, long lastGroupId) {
        this.listType = listType;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.loadMore = loadMore;
        this.groupId = groupId;
        this.behotTime = behotTime;
        this.count = count;
        this.flags = flags;
        this.source = source;
        this.forceRefresh = forceRefresh;
        this.cacheOnly = cacheOnly;
        this.channel = "news";
        this.extra = extra;
        this.lastId = lastId;
        this.lastGroupId = lastGroupId;
        this.pending = new ArrayList<FeedLink>();
    }
}
