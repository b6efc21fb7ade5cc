package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.account.model.SpipeItem;

/**
 * A page of an item's comments to load and, once loaded, what the server answered. listType: -2
 * all sections, -1 hot and recent, 1 recent, 2 recent (next page), 3 hot.
 */
public class CommentRequest {
    public final int requestId;
    public final SpipeItem item;
    public final int listType;
    public final int offset;
    public final int count;
    public final long cursor;
    public final boolean tripleSection;

    public int errorCode;
    public boolean banned;
    public boolean hasMore;
    public int total = -1;
    public CommentList primaryList;
    public CommentList secondaryList;
    public CommentList tertiaryList;

    public CommentRequest(int requestId, SpipeItem item, int listType, int offset, int count, long cursor,
                          boolean tripleSection) {
        this.requestId = requestId;
        this.item = item;
        this.listType = listType;
        this.offset = offset;
        this.count = count;
        this.cursor = cursor;
        this.tripleSection = tripleSection;
    }

    // detail: what the article page reads besides the lists
    /** Comments shown folded behind a "view comments" footer (the server folds none). */
    public boolean foldComments;
    /** The comment asked for as cursor, when the server put it first. */
    public long targetCommentId;
    /** Opaque extra the server sends with a page, handed on to the list adapter. */
    public String extra;
    /** How many comments this page brought. */
    public int loadedCount;
}
