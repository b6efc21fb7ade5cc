package com.ss.android.sdk.minusscreen.model.card;

import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.List;

/**
 * The paging state of a feed list: its items and the position opened, the behot-time bounds of the
 * loaded pages, whether newer/older pages may follow, and whether the last load was made logged
 * in. The list hands it to the detail page (through AppSettings) and takes it back on return.
 */
public class CardClickInfo {
    public List<FeedItem> items;
    public int position;
    public long topBound;
    public long bottomBound;
    public boolean ignoreTopBound;
    public boolean hasNewer;
    public boolean hasOlder;
    public boolean hasMore;
    /** 0 logged in, 1 not: the source the list was loaded from. */
    public int sourceMode;
    public int offset;
    public int totalCount;
    private boolean succeeded;

    public CardClickInfo() {
        reset();
    }

    public void reset() {
        position = offset = totalCount = 0;
        topBound = bottomBound = 0;
        ignoreTopBound = false;
        hasNewer = hasOlder = hasMore = true;
    }

    /** Records whether the last load was made logged in. */
    public void setSucceeded(boolean loggedIn) {
        succeeded = loggedIn;
    }

    /** A saved list can come back only while the login state it was loaded with holds. */
    public boolean isCompatible(List<FeedItem> list, SpipeData spipe) {
        return list != null && spipe != null && succeeded == spipe.isLoggedIn();
    }

    public void setCardInfo(CardClickInfo other) {
        position = other.position;
        topBound = other.topBound;
        bottomBound = other.bottomBound;
        ignoreTopBound = other.ignoreTopBound;
        hasNewer = other.hasNewer;
        hasOlder = other.hasOlder;
        hasMore = other.hasMore;
        sourceMode = other.sourceMode;
        offset = other.offset;
        totalCount = other.totalCount;
        succeeded = other.succeeded;
    }
}
