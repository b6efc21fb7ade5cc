/*
 * Keeps, per category name, a bounded set of feed items whose cellType is 17 and uses it to filter
 * a fresh request. updateFeedItems merges the request's cellType 17 items into that category's
 * cache, sorts all cached ones with ModelComparator(0) and keeps at most 15. It then rebuilds
 * request.items from the other items plus only those new cellType 17 items that survived, sorted
 * the same way. removeItem drops one cached item by id.
 */
package com.ss.android.sdk.minusscreen.app;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.app.cache.ModelComparator;
import com.ss.android.sdk.minusscreen.control.feed.FeedRequest;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedItemCache {
    private static FeedItemCache sInstance;
    /**
     * Created on first use in updateFeedItems.
     */
    private Comparator<FeedItem> feedItemComparator;
    /**
     * The outer key is the category name and the inner key is the item id.
     */
    private final HashMap<String, HashMap<String, FeedItem>> feedItemsByCategory = new HashMap();

    public static synchronized FeedItemCache getInstance() {
        synchronized (FeedItemCache.class) {
            if (sInstance == null) {
                sInstance = new FeedItemCache();
            }
            return sInstance;
        }
    }

    private FeedItemCache() {
    }

    /**
     * Does nothing when the category has no cache.
     */
    public void removeItem(String category, String itemId) {
        Map<String, FeedItem> feedItemsByKey = (Map) this.feedItemsByCategory.get(category);
        if (feedItemsByKey != null) {
            feedItemsByKey.remove(itemId);
        }
    }

    public void updateFeedItems(FeedRequest request) {
        // Leaves the request unchanged when it is null, when its items are null or empty, or when
        // its category name is empty.
        if (request != null && request.items != null && !request.items.isEmpty() && !StringUtils.isEmpty(request.categoryName)) {
            HashMap<String, FeedItem> feedItemsByKey = (HashMap) this.feedItemsByCategory.get(request.categoryName);
            if (feedItemsByKey == null) {
                feedItemsByKey = new HashMap();
                this.feedItemsByCategory.put(request.categoryName, feedItemsByKey);
            }
            List<FeedItem> feedItems = new ArrayList();
            for (FeedItem feedItem : request.items) {
                // A cellType 17 item whose id is already cached replaces the cached one; items of
                // other types go straight to the output list.
                if (feedItem.cellType == 17) {
                    feedItemsByKey.put(feedItem.itemId, feedItem);
                } else {
                    feedItems.add(feedItem);
                }
            }
            List<FeedItem> allFeedItems = new ArrayList();
            allFeedItems.addAll(feedItemsByKey.values());
            // The map is emptied and refilled with only the top entries. A HashMap does not keep
            // their order, so the sorted position serves only to pick which items stay.
            feedItemsByKey.clear();
            if (this.feedItemComparator == null) {
                this.feedItemComparator = new ModelComparator(0);
            }
            Collections.sort(allFeedItems, this.feedItemComparator);
            // Example: 10 cached and 8 new cellType 17 items with distinct ids make 18; after
            // sorting, the first 15 stay and the last 3 leave the cache.
            int max = Math.min(allFeedItems.size(), 15);
            int count = 0;
            for (FeedItem feedItem2 : allFeedItems) {
                feedItemsByKey.put(feedItem2.itemId, feedItem2);
                count++;
                if (count >= max) {
                    break;
                }
            }
            // A new cellType 17 item reaches the output only if its id is still cached; two
            // request items sharing a kept id both return.
            for (FeedItem feedItem : request.items) {
                if (feedItem.cellType == 17 && feedItemsByKey.containsKey(feedItem.itemId)) {
                    feedItems.add(feedItem);
                }
            }
            Collections.sort(feedItems, this.feedItemComparator);
            // Replaces the request's list, so the caller sees the filtered and sorted items.
            request.items = feedItems;
        }
    }
}
