/*
 * Merges freshly parsed feed items with shared caches, and deduplicates two feed lists by key.
 * mergeFeedItems looks each cacheable item up by key in feedCache and, on a miss, in the Article
 * or ArticleItem cache, so a repeated key yields the same cached objects refreshed with the new
 * data.
 */
package com.ss.android.sdk.minusscreen.control;

import com.ss.android.common.util.KeyedCache;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedListMerger {

	public static List<FeedItem> mergeFeedItems(KeyedCache<String, FeedItem> feedCache, KeyedCache<String, Article> articleCache, KeyedCache<String, ArticleItem> articleItemCache, List<FeedItem> feedItems) {
		List<FeedItem> items = new ArrayList<FeedItem>();
		if (feedItems != null && !feedItems.isEmpty()) {
			for (FeedItem item : feedItems) {
				// Non-cacheable items pass through without touching any cache.
				if (!item.isCacheable()) {
					items.add(item);
				} else {
					FeedItem cachedFeedItem = feedCache.get(item.key);
					// A cached entry of another cell type is ignored and replaced in feedCache
					// below.
					if (cachedFeedItem != null && cachedFeedItem.cellType != item.cellType) {
						cachedFeedItem = null;
					}

					// Only cell types 0 and 3 are merged; a cacheable item of any other cell type
					// is left out of the result.
					if (item.cellType == 0) {
						Article article = item.article;
						String articleKey = article.getItemKey();
						if (cachedFeedItem == null) {
							Article cachedArticle = articleCache.get(articleKey);
							// A different cached Article for the key absorbs the new fields and
							// gets a fresh FeedItem wrapper, so all entries for that article share
							// one object.
							if (cachedArticle != null && cachedArticle != article) {
								cachedArticle.updateItemFields(article);
								cachedFeedItem = new FeedItem(item.category, item.behotTime, cachedArticle);
								mergeFeedItem(cachedFeedItem, item);
								item = cachedFeedItem;
							} else {
								articleCache.put(articleKey, article);
							}
							feedCache.put(item.key, item);
							items.add(item);
						} else {
							// On a feedCache hit the cached FeedItem and its article are refreshed
							// in place and returned instead of the new item.
							mergeFeedItem(cachedFeedItem, item);
							cachedFeedItem.article.updateItemFields(article);
							items.add(cachedFeedItem);
						}						
					} else if (item.cellType == 3) {
						ArticleItem ai = item.articleItem;
						String aiKey = ai.getItemKey();
						if (cachedFeedItem == null) {
							ArticleItem cachedAi = articleItemCache.get(aiKey);
							if (cachedAi != null && cachedAi != ai) {
								cachedAi.copyFrom(ai);
								// The wrapper's behot time comes from the cached ArticleItem after
								// copyFrom, not from the incoming item.
								cachedFeedItem = new FeedItem(item.category, cachedAi.mBehotTime, cachedAi);
								mergeFeedItem(cachedFeedItem, item);
								item = cachedFeedItem;
							} else {
								articleItemCache.put(aiKey, ai);
							}
							feedCache.put(item.key, item);
							items.add(item);
						} else {
							mergeFeedItem(cachedFeedItem, item);
							cachedFeedItem.articleItem.copyFrom(ai);
							items.add(cachedFeedItem);
						}						
					}
				}
			}

		}
		return items;
	}

	private static void mergeFeedItem(FeedItem cached, FeedItem newItem) {
		FeedItem.merge(cached, newItem);
	}

	public static List<FeedItem> mergeFeedLists(List<FeedItem> dstFeedItems, List<FeedItem> srcFeedItems) {
		return mergeFeedListsWithOrder(dstFeedItems,srcFeedItems,true);
	}
	
	/**
	 * 按 key 去重：addToLast 为 true 时返回 src 中 key 不在 dst 里的项；
	 * 否则将 dst 过滤掉 key 已在 src 中的项并返回 src
	 */
	public static List<FeedItem> mergeFeedListsWithOrder(List<FeedItem> dstFeedItems, List<FeedItem> srcFeedItems,boolean addToLast) {
		List<FeedItem>  mergedFeedItems = new ArrayList<FeedItem>();
		// An empty or null src yields a new empty list and leaves dst untouched; an empty dst
		// returns src itself.
		if(srcFeedItems != null && !srcFeedItems.isEmpty()){//待合并src必须非空
			if(dstFeedItems != null && !dstFeedItems.isEmpty()){
				//必须去重
				HashMap<String, FeedItem> keySet = new HashMap<String, FeedItem>();
				List<FeedItem> newestItems;
				List<FeedItem> keepItems;//只用其中的keys
				if(addToLast){
					newestItems = srcFeedItems;
					keepItems = dstFeedItems;
				}else{
					newestItems = dstFeedItems;
					keepItems = srcFeedItems;
				}
				for (FeedItem item : keepItems) {
					String key = item.key;
					if(!StringUtils.isEmpty(key)){
						keySet.put(key, item);
					}
				}
				
				// Keys are added as items are kept, so a repeated key later in the newest list is
				// dropped too; empty-key items are always kept. E.g. with addToLast, dst [a,b] and
				// src [b,c,c] return [c].
				for (FeedItem item : newestItems) {
					if(item.cellType == 9){
					}
					String key = item.key;
					if(!StringUtils.isEmpty(key) && keySet!=null){
						if(!keySet.containsKey(key)){
							keySet.put(key, item);
							mergedFeedItems.add(item);
						}
					}else{
						mergedFeedItems.add(item);
					}
				}
				
				if(addToLast){
					srcFeedItems = mergedFeedItems;
				}else{
					// dst is rewritten in place, e.g. dst [a,b] and src [b,c] leave dst as [a],
					// and src is returned unchanged.
					dstFeedItems.clear();
					dstFeedItems.addAll(mergedFeedItems);
				}
			}
		}else{
			srcFeedItems = mergedFeedItems;
		}
		
		return srcFeedItems;
	}

}
