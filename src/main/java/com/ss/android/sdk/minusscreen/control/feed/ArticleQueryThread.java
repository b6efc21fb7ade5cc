/*
 * Loads feed lists for a FeedRequest on a background API thread and writes the outcome back into
 * that request's fields. runAndNotify tries the local article cache and run queries the network;
 * each then posts message 10 (success) or 11 (failure) to the caller's Handler with the request as
 * its object, unless the load was cancelled. The network path builds a URL for the list type,
 * parses the typed cells, stores them in ArticleCacheManager, and reads favorites back from the
 * cache. Static helpers fetch an article body, its info card and a category refresh tip.
 * Process-wide statics hold a throttled cell-location snapshot, recent-app upload counters, an
 * error counter for sampled reports and the detail host lists.
 */
package com.ss.android.sdk.minusscreen.control.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ss.android.common.ApiThread;
import com.ss.android.common.BaseApiThread;
import com.ss.android.common.util.ByteUtils;
import com.ss.android.common.util.LocationUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.PrefsEditorCompat;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.article.base.AppListHelper;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.model.FeedTips;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.model.RepinUser;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.core.location.LocationHelper;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.CategoryManager;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.AppAdItem;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.detail.BannerAd;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ImageAd;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import com.ss.android.sdk.minusscreen.model.detail.LabelItem;
import com.ss.android.sdk.minusscreen.model.detail.TextLinkAd;
import com.ss.android.sdk.minusscreen.model.download.DownloadInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.HeaderGroup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleQueryThread extends BaseApiThread {

	/**
	 * Counts reportable network failures since the last successful feed parse; every
	 * errorReportInterval-th one is reported, and a successful parse resets it to 0.
	 */
	private static final AtomicInteger errorCounter = new AtomicInteger();
	/**
	 * A negative value is treated as 3 and 0 turns error reporting off.
	 */
	private static int errorReportInterval = 3;
	private static final AtomicInteger requestCounter = new AtomicInteger();

	/**
	 * Counts recent-app uploads tried in this process; once it reaches 2 no more are added to
	 * requests.
	 */
	private static volatile int recentAppsSendAttempts = 0;
	/**
	 * -1 means not yet loaded from the "misc_config" preferences; once loaded or incremented it is
	 * 0 or more, and any positive value stops further recent-app uploads.
	 */
	private static volatile int recentAppSentCount = -1;
	/**
	 * Host lists tried in order by fetchArticleDetail, one for full detail and one for content
	 * only; a null or empty list falls back to defaultHosts.
	 */
	private static List<String> fullDetailHosts = null;
	private static List<String> contentDetailHosts = null;

	private static final List<String> defaultHosts = new ArrayList<String>();

	static {
		defaultHosts.add("api.feed.example");
	}

	public static void setFullDetailHosts(List<String> hosts) {
		fullDetailHosts = hosts;
	}

	public static void setContentDetailHosts(List<String> hosts) {
		contentDetailHosts = hosts;
	}

	/**
	 * Time of the last cell-location refresh, in milliseconds; 0 forces a refresh on first use.
	 */
	private static AtomicLong lastLocationTime = new AtomicLong();
	/**
	 * Last known location mode, area code and cell id, in that order; -1 means unknown. Guarded by
	 * its own monitor.
	 */
	private static final int[] cachedLocationInfo = { -1, -1, -1 };

	/**
	 * Returns a copy of the cached location triple, refreshing it from the TelephonyManager at
	 * most once every ten minutes (600000 ms). The timestamp is set before the query, so a failed
	 * query also waits the full interval. The mode is always overwritten, even with -1 after an
	 * exception, but area code and cell id only replace cached values when they are 0 or more, so
	 * an earlier valid cell survives a failed read.
	 */
	private static int[] getLocationInfo(Context context) {
		int networkType = -1, lac = -1, cid = -1;
		long now = System.currentTimeMillis();
		if (now - lastLocationTime.get() > 10 * 60 * 1000) {
			lastLocationTime.set(now);
			try {
				networkType = LocationUtils.getLocationMode(context);
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation cellLocation = telephonyManager.getCellLocation();
				// GSM gives an area code and cell id; CDMA supplies network id and base-station id
				// in the same two slots. Any other cell type leaves both at -1.
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
					lac = gsmCellLocation.getLac();
					cid = gsmCellLocation.getCid();
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					lac = cdmaCellLocation.getNetworkId();
					cid = cdmaCellLocation.getBaseStationId();
				}
			} catch (Throwable t) {
				Logger.w("ArticleQueryThread", "get loc info exception: " + t);
			}
			synchronized (cachedLocationInfo) {
				cachedLocationInfo[0] = networkType;
				if (lac >= 0)
					cachedLocationInfo[1] = lac;
				if (cid >= 0)
					cachedLocationInfo[2] = cid;
			}
			if (Logger.debug()) {
				Logger.d("ArticleQueryThread", "loc info " + networkType + " " + lac + " " + cid);
			}
		}
		// Callers get a fresh array so they never see a later refresh half-written.
		synchronized (cachedLocationInfo) {
			int[] locationInfo = new int[3];
			System.arraycopy(cachedLocationInfo, 0, locationInfo, 0, locationInfo.length);
			return locationInfo;
		}
	}

	private final FeedRequest queryConfig;
	private final Context appContext;
	private final Handler handler;
	/**
	 * Location snapshot taken when the task is built, and only for category lists (listType 1);
	 * null for every other type.
	 */
	private final int[] locationInfo;
	private final CategoryManager appCache;

	public ArticleQueryThread(Context context, Handler handler, FeedRequest queryConfig) {
		super(ApiThread.Priority.IMMEDIATE);
		// The application context is kept instead of the caller's, so the task does not hold an
		// Activity while it runs.
		this.appContext = context.getApplicationContext();
		this.handler = handler;
		this.queryConfig = queryConfig;
		if (queryConfig != null && queryConfig.listType == 1) {
			this.locationInfo = getLocationInfo(context);
		} else {
			this.locationInfo = null;
		}
		this.appCache = CategoryManager.getInstance(context);
	}

	@Override
	public boolean shouldRun() {
		// The task only runs for category lists that are loading more or force refreshing.
		return queryConfig.listType == 1 && (queryConfig.loadMore || queryConfig.forceRefresh);
	}

	@Override
	public boolean runAndNotify() {
		boolean loadCachedSuccess = queryCachedArticles(appContext, queryConfig, appCache);
		// When one timestamp bounds the whole page, for example min and max both 1000, max becomes
		// 999 so the two bounds differ.
		if (queryConfig.minBehotTime > 0 && queryConfig.minBehotTime == queryConfig.maxBehotTime) {
			--queryConfig.maxBehotTime;
		}
		if (loadCachedSuccess || queryConfig.loadMore) {
			Message msg = handler.obtainMessage(loadCachedSuccess ? 10 : 11);
			msg.obj = queryConfig;
			if (!canceled) {
				handler.sendMessage(msg);
			}
		}
		return loadCachedSuccess;
	}

	@Override
	public void run() {
		// Network load; always posts 10 or 11 unless cancelled, using the same bound adjustment as
		// runAndNotify.
		boolean loadSuccess = fetchArticlesFromNetwork(appContext, queryConfig, locationInfo, appCache);
		if (queryConfig.minBehotTime > 0 && queryConfig.minBehotTime == queryConfig.maxBehotTime) {
			--queryConfig.maxBehotTime;
		}
		Message msg = handler.obtainMessage(loadSuccess ? 10 : 11);
		msg.obj = queryConfig;
		// canceled is read just before posting, so a cancel that arrives after this check still
		// delivers the message.
		if (!canceled) {
			handler.sendMessage(msg);
		}
	}

	// feed
	private volatile boolean canceled;

	/** The list no longer waits for this load: its result is not posted. */
	public void cancel() {
		// Set from another thread, hence the volatile field; the load itself keeps running.
		canceled = true;
	}

	/**
	 * Synchronous variant without a location snapshot: cache first, then the network only when the
	 * cache missed and the request is not a load-more. A load-more never reaches the network here,
	 * because the cache step returns true for it.
	 */
	public static boolean queryArticles(Context context, FeedRequest queryConfig) {
		boolean success = queryCachedArticles(context, queryConfig, null);
		if (!success && !queryConfig.loadMore) {
			success = fetchArticlesFromNetwork(context, queryConfig, null, null);
		}
		return success;
	}

	/**
	 * Reads from ArticleCacheManager only for load-more or forced refresh. Favorites (listType 2)
	 * always count as answered, even with an empty list. For category lists the cache key matches
	 * the one fetchArticlesFromNetwork saves under, and a non-empty result fills items, the time
	 * bounds, cache flags and the stored feed flag. Any exception is swallowed and falls through
	 * to the load-more rule below.
	 */
	private static boolean queryCachedArticles(Context context, FeedRequest queryConfig, CategoryManager appCache) {
		try {
			ArticleCacheManager articleAgent = ArticleCacheManager.getInstance(context);
			// Widget and permanent-notify sources watching "__all__" are cached under their own
			// keys, so their pages do not mix with the app's own "__all__" list.
			boolean isWidgetSource = "widget".equals(queryConfig.source)
					|| "widget_m".equals(queryConfig.source);
			boolean watchingAllChannel = queryConfig.listType == 1
					&& "__all__".equals(queryConfig.categoryName) && isWidgetSource;
			boolean isPermanentNotifySource = "permanent_notify".equals(queryConfig.source);
			boolean permanentNotifyAllChannel = queryConfig.listType == 1
					&& "__all__".equals(queryConfig.categoryName) && isPermanentNotifySource;
			boolean[] fromCacheHolder = new boolean[1];
			long[] cursorTimeHolder = new long[1];

			if (queryConfig.loadMore || queryConfig.forceRefresh) {
				List<FeedItem> articleItems;
				if (queryConfig.listType == 2) {
					articleItems = articleAgent.queryFavorites(queryConfig.behotTime, queryConfig.flags);
					queryConfig.items = articleItems;
					queryConfig.finished = true;
					return true;
				} else if (queryConfig.listType == 1) {
					String categoryName = queryConfig.categoryName;
					// Local news is cached per city: category "news_local" with extra "X" is keyed
					// "news_local_X".
					if ("news_local".equals(categoryName)) {
						categoryName = queryConfig.categoryName + "_" + queryConfig.extra;
					}
					if (watchingAllChannel) {
						categoryName = "__widget__";
					} else if (permanentNotifyAllChannel) {
						categoryName = "__permanent__";
					}
					articleItems = articleAgent.queryCategory(queryConfig.behotTime, queryConfig.flags, categoryName,
							fromCacheHolder, cursorTimeHolder);
					if (articleItems != null && !articleItems.isEmpty()) {
						queryConfig.finished = true;
						queryConfig.minBehotTime = articleItems.get(0).behotTime;
						queryConfig.maxBehotTime = articleItems.get(articleItems.size() - 1).behotTime;
						queryConfig.items = articleItems;
						queryConfig.fromCache = fromCacheHolder[0];
						queryConfig.cursorTime = cursorTimeHolder[0];
						// Restores the feed_flag value that the last successful network load
						// stored for this extra.
						queryConfig.offset = AppSettings.getInstance().getFeedFlag(queryConfig.extra);
						return true;
					}
				}
			}
		} catch (Throwable e) {
		}

		// A load-more that found nothing is still reported as finished and successful, with no
		// items set, so the list stops asking.
		if (queryConfig.loadMore) {
			queryConfig.finished = true;
			return true;
		}
		return false;
	}

	/**
	 * Builds and sends the list request for the request's listType (2 favorites, 1 category, 4
	 * entry stream, 3 search), parses the cells, stores them and sets items. On failure total
	 * holds an error code and type an error type: 18 with type 1 when the body is empty, 17 when
	 * the server's message is not "success", otherwise values derived from the thrown exception. A
	 * search without keyword or an unknown listType returns false without touching those fields.
	 */
	private static boolean fetchArticlesFromNetwork(Context context, FeedRequest queryConfig,
			int[] locationInfo, CategoryManager appCache) {
		int errorCode = 18;
		int errorType = 1;
		String url = null;
		try {
			ArticleCacheManager articleAgent = ArticleCacheManager.getInstance(context);
			// cacheOnly wipes the whole article cache before the request is sent.
			if (queryConfig.cacheOnly) {
				articleAgent.clear();
			}
			boolean isWidgetSource = "widget".equals(queryConfig.source)
					|| "widget_m".equals(queryConfig.source);
			boolean watchingAllChannel = queryConfig.listType == 1
					&& "__all__".equals(queryConfig.categoryName) && isWidgetSource;
			boolean isPermanentNofiySource = "permanent_notify".equals(queryConfig.source);
			boolean permanentNotifyAllChannel = queryConfig.listType == 1
					&& "__all__".equals(queryConfig.categoryName) && isPermanentNofiySource;

			UrlBuilder urlBuilder = new UrlBuilder();
			List<FeedItem> articleItems = new ArrayList<FeedItem>();
			boolean useRecentApps = false;

			if (queryConfig.listType == 2) {
				urlBuilder.setUrl(ApiUrls.FAVORITES_URL);
				// newer-first by default
				urlBuilder.addParam("order", "desc");
				if (queryConfig.behotTime > 0) {
					urlBuilder.addParam("max_repin_time", queryConfig.behotTime);
				}
				if (queryConfig.flags > 0) {
					urlBuilder.addParam("count", queryConfig.flags);
				}
			} else if (queryConfig.listType == 1
					|| queryConfig.listType == 4) {
				urlBuilder.setUrl(ApiUrls.ARTICLE_STREAM_URL);
				boolean allCategory = "__all__".equals(queryConfig.categoryName);
				if (queryConfig.listType == 4) {
					urlBuilder.addParam("entry_id", queryConfig.lastGroupId);
				} else if (!StringUtils.isEmpty(queryConfig.categoryName) && !allCategory) {
					urlBuilder.addParam("category", queryConfig.categoryName);
				}
				urlBuilder.addParam("count", queryConfig.flags);
				if (!StringUtils.isEmpty(queryConfig.extraInfo)) {
					urlBuilder.addParam("extra", queryConfig.extraInfo);
				}
				if (queryConfig.groupId > 0) {
					// groupId is sent as the lower time bound and behotTime as the upper one; the
					// same two values later shape the range given to saveCategory.
					urlBuilder.addParam("min_behot_time", queryConfig.groupId);
				}
				if (queryConfig.behotTime > 0) {
					urlBuilder.addParam("max_behot_time", queryConfig.behotTime);
				}

				// String literals are interned, so every block naming "app_setting" in this class
				// shares one monitor with saveSubEntrances.
				synchronized ("app_setting") {
					SharedPreferences subBtnDataPrefs = context.getSharedPreferences(
							"app_setting",
							Context.MODE_PRIVATE);
					long lastSubEntranceTime = subBtnDataPrefs.getLong(queryConfig.categoryName + "sub_channel_time", 0);
					// Seconds since the sub-entrance list for this category was last seen
					// non-empty; with nothing stored (0) the value is the current epoch time in
					// seconds.
					urlBuilder.addParam("last_refresh_sub_entrance_interval", (System.currentTimeMillis() - lastSubEntranceTime) / 1000);
				}
				LocationHelper locationHelper = LocationHelper.getInstance(context);
				Address address = locationHelper.getAddress();
				long locationTimestamp = locationHelper.getLocationTime();
				if (locationInfo != null && locationInfo.length > 0 && locationInfo[0] >= 0) {
					urlBuilder.addParam("loc_mode", locationInfo[0]);
				}
				if (address != null && address.hasLatitude() && address.hasLongitude()) {
					if (locationTimestamp > 0) {
						// The location time is converted from milliseconds to seconds before
						// sending; a zero or negative time is left out.
						locationTimestamp /= 1000;
					}
					if (locationTimestamp > 0) {
						urlBuilder.addParam("loc_time", locationTimestamp);
					}
					urlBuilder.addParam("latitude", address.getLatitude());
					urlBuilder.addParam("longitude", address.getLongitude());
					String city = address.getLocality();
					if (!StringUtils.isEmpty(city)) {
						urlBuilder.addParam("city", city);
					}
				}
				if (!StringUtils.isEmpty(queryConfig.source)) {
					urlBuilder.addParam("tt_from", queryConfig.source);
				}
				if ("news_local".equals(queryConfig.categoryName)
						&& !StringUtils.isEmpty(queryConfig.extra)) {
					urlBuilder.addParam("user_city", queryConfig.extra);
				}

				if (locationInfo != null) {
					int lac = locationInfo != null && locationInfo.length > 1 ? locationInfo[1] : -1;
					int cid = locationInfo != null && locationInfo.length > 2 ? locationInfo[2] : -1;
					if (lac >= 0)
						urlBuilder.addParam("lac", lac);
					if (cid >= 0)
						urlBuilder.addParam("cid", cid);
				}

				// recentAppSentCount is loaded lazily from preferences on first use. Recent apps
				// are attached only while no upload has succeeded and fewer than two have been
				// tried in this process; the attempt counter goes up before sending, so a failing
				// POST still uses up one try.
				synchronized ("misc_config") {
					if (recentAppSentCount < 0) {
						recentAppSentCount = 0;
						SharedPreferences prefs = context.getSharedPreferences("misc_config",
								Context.MODE_PRIVATE);
						int cnt = prefs.getInt("article_recent_app_sent_cnt", 0);
						if (cnt > 0) {
							recentAppSentCount = cnt;
						}
					}
					if (recentAppSentCount <= 0 && recentAppsSendAttempts < 2) {
						String recentAppsJson = AppListHelper.getRecentApps(context);
						if (recentAppsJson != null) {
							urlBuilder.addParam("recent_apps", recentAppsJson);
							useRecentApps = true;
							recentAppsSendAttempts++;
						}
					}
				}
			} else if (queryConfig.listType == 3) {
				if (StringUtils.isEmpty(queryConfig.categoryName)) {
					return false;
				}
				urlBuilder.setUrl(ApiUrls.ARTICLE_SEARCH_URL);
				urlBuilder.addParam("keyword", queryConfig.categoryName);
				urlBuilder.addParam("offset", queryConfig.count);
				urlBuilder.addParam("count", queryConfig.flags);
				if (!StringUtils.isEmpty(queryConfig.source)) {
					urlBuilder.addParam("from", queryConfig.source);
				}
			} else {
				return false;
			}
			url = urlBuilder.getUrl();
			// parse failures are reported with the url without query parameters
			String baseUrl = url;
			String jsonString;

			// With recent apps the parameters go in a POST body; otherwise they are appended to
			// the URL and sent by GET.
			if (useRecentApps) {
				jsonString = NetworkUtils.executePost(-1, url, urlBuilder.getParams());
				synchronized ("misc_config") {
					// Reached only after the POST returned without throwing; the persisted count
					// keeps later requests, and later processes, from sending the list again.
					recentAppSentCount++;
					SharedPreferences prefs = context.getSharedPreferences("misc_config",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor e = prefs.edit();
					e.putInt("article_recent_app_sent_cnt", recentAppSentCount);
					e.commit();
				}
			} else {
				url = urlBuilder.build();
				long t = System.currentTimeMillis();
				jsonString = NetworkUtils.executeGet(-1, url);
			}

			if (!StringUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
					reportApiError(context, baseUrl, jsonString);
					queryConfig.total = errorCode;
					queryConfig.type = errorType;
					return false;
				}
				String message = jsonObject.getString("message");
				if ("success".equals(message)) {
					// A positive login_status marks the request as succeeded; total_count goes to
					// position and feed_flag to offset, which is also stored per extra for
					// queryCachedArticles to restore.
					queryConfig.succeeded = jsonObject.optInt("login_status", 0) > 0;
					queryConfig.hasMore = parseHasMore(jsonObject, false);
					queryConfig.position = jsonObject.optInt("total_count", 0);
					queryConfig.offset = jsonObject.optInt("feed_flag", 0);
					AppSettings.getInstance().setFeedFlag(queryConfig.extra, queryConfig.offset);

					saveSubEntrances(context, queryConfig, jsonObject);

					JSONArray dataArray = jsonObject.getJSONArray("data");
					int count = dataArray.length();
					articleItems.clear();

					// Cells are saved under the same key queryCachedArticles reads: the category
					// mapping for lists, "__search__" for search, "__pgc__" for entry streams and
					// "" for favorites.
					String categoryName = "";
					if (queryConfig.listType == 1) {
						categoryName = queryConfig.categoryName;
						if ("news_local".equals(categoryName)) {
							categoryName = queryConfig.categoryName + "_" + queryConfig.extra;
						}
						if (watchingAllChannel) {
							categoryName = "__widget__";
						} else if (permanentNotifyAllChannel) {
							categoryName = "__permanent__";
						}
					} else if (queryConfig.listType == 3) {
						categoryName = "__search__";
					} else if (queryConfig.listType == 4) {
						categoryName = "__pgc__";
					}

					boolean addingFavorites = queryConfig.listType == 2;
					// An empty favorites page ends paging regardless of the server's has-more
					// value.
					if (addingFavorites && count <= 0) {
						queryConfig.hasMore = false;
					}

					for (int i = 0; i < count; ++i) {
						JSONObject jsonItem = dataArray.getJSONObject(i);
						// Without cell_type the type comes from is_ad: 1 for ads, 0 otherwise.
						// Only types 17, 0, 3, 10, 11, 16, 25 and 30 are kept; any other type,
						// including 1, is dropped.
						int itemType = jsonItem.optInt("cell_type", -1);
						if (itemType == -1) {
							itemType = (jsonItem.optInt("is_ad", 0) > 0) ? 1 : 0;
						}

						// Cells without a positive behot_time are skipped before their type is
						// looked at.
						long itemTimeStamp = jsonItem.optLong("behot_time");
						if(itemTimeStamp <= 0)
							continue;

						if (itemType == 17) {
							FeedItem adItem = new FeedItem(itemType, categoryName, itemTimeStamp);
							if (FeedItem.extractAppAd(adItem, jsonItem, true)) {
								articleItems.add(adItem);
							}
						} else if (itemType == 0) {
							FeedItem articleItem = new FeedItem(itemType, categoryName, itemTimeStamp);
							if (FeedItem.extractArticle(articleItem, jsonItem)) {
								if (addingFavorites && articleItem.article != null) {
									articleItem.article.mUserRepin = jsonItem.optInt("user_repin", 0) == 1;
									long userRepinTime = jsonItem.optLong("user_repin_time", 0);
									if (userRepinTime > 0) {
										articleItem.article.mUserRepinTime = userRepinTime;
									}
								}

								FeedItem.extractCommonFields(articleItem, jsonItem, true);
								// Articles carrying a topic are left out of the list.
								if (articleItem.article == null || !articleItem.article.hasTopic()) {
									articleItems.add(articleItem);
								}
							}
						} else if (itemType == 3) {
							FeedItem threadItem = new FeedItem(itemType, categoryName, itemTimeStamp);
							if (FeedItem.extractThread(threadItem, jsonItem)) {
								if (addingFavorites && threadItem.articleItem != null) {
									threadItem.articleItem.mUserRepin = jsonItem.optInt("user_repin", 0) == 1;
									long userRepinTime = jsonItem.optLong("user_repin_time", 0);
									if (userRepinTime > 0) {
										threadItem.articleItem.mUserRepinTime = userRepinTime;
									}
								}

								articleItems.add(threadItem);
							}
						} else if (itemType == 10) {
							FeedItem searchItem = new FeedItem(itemType, categoryName, itemTimeStamp);
							if (FeedItem.extractSearchArticle(searchItem, jsonItem, true)) {
								FeedItem.extractCommonFields(searchItem, jsonItem, true);
								articleItems.add(searchItem);
							}
						} else if (itemType == 11) {
							// getLong throws when group_id is absent, which ends the whole parse
							// in the outer catch and fails the request.
							long groupId = jsonItem.getLong("group_id");
							if (groupId > 0) {
								DownloadInfo downloadInfo = new DownloadInfo(groupId);
								downloadInfo.parse(jsonItem);
								FeedItem appCardItem = new FeedItem(11);
								appCardItem.downloadInfo = downloadInfo;
								appCardItem.key = String.valueOf(groupId);
								appCardItem.behotTime = jsonItem.optLong("behot_time");
								FeedItem.extractCommonFields(appCardItem, jsonItem, true);
								articleItems.add(appCardItem);
							}
						} else if (itemType == 16) {
							FeedItem articleItem = new FeedItem(itemType, categoryName, itemTimeStamp);
							if (FeedItem.extractSmallVideo(articleItem, jsonItem, true)) {
								FeedItem.extractCommonFields(articleItem, jsonItem, true);
								articleItems.add(articleItem);
							}
						} else if (itemType == 25) {
							FeedItem feedItem = new FeedItem(itemType, categoryName, itemTimeStamp);
							if (FeedItem.extractRecommendUser(feedItem, jsonItem)) {
								FeedItem cacheItem = articleAgent.queryCell(feedItem.key, categoryName, itemType);
								// A cached panel is reused only when both the cell and its panel
								// data are valid. Its template, timestamp, flag and data are
								// copied over and written back into the cell data, and
								// templateChanged records whether the template hash differs.
								// Without a usable cache entry the template counts as changed, so
								// reuseTemplate is false.
								if (cacheItem != null && cacheItem.isValid() && cacheItem.panelData != null
										&& cacheItem.panelData.isValid()) {
									// reuse the cached template and data
									feedItem.panelData.templateChanged = !cacheItem.panelData.templateMd5
											.equals(feedItem.panelData.templateMd5);
									feedItem.panelData.templateHtml = cacheItem.panelData.templateHtml;
									feedItem.panelData.lastTimestamp = cacheItem.panelData.lastTimestamp;
									feedItem.panelData.dataFlag = cacheItem.panelData.dataFlag;
									feedItem.panelData.data = cacheItem.panelData.data;

									FeedItem.putCellData(feedItem, "template_html", feedItem.panelData.templateHtml);
									FeedItem.putCellData(feedItem, "last_timestamp",String.valueOf(feedItem.panelData.lastTimestamp));
									FeedItem.putCellData(feedItem, "data_flag",String.valueOf(feedItem.panelData.dataFlag));
									FeedItem.putCellData(feedItem, "data",feedItem.panelData.data != null ? feedItem.panelData.data.toString() : "");
								} else {
									feedItem.panelData.templateChanged = true;
								}
								feedItem.panelData.reuseTemplate = !feedItem.panelData.templateChanged;

								articleItems.add(feedItem);
							}
						} else if (itemType == 30) {
							FeedItem feedItem = new FeedItem(itemType, categoryName, itemTimeStamp);
							if (FeedItem.extractIntegral(feedItem, jsonItem, true)) {
								articleItems.add(feedItem);
							}
						}
					}

					// Filled only by saveCategory for category lists; every other list type leaves
					// it false for the tips below.
					boolean[] fromCacheHolder = new boolean[1];
					if (queryConfig.listType == 2) {
						// Saves parsed articles (type 0) and threads (type 3) and tracks the
						// smallest repin time among them; a zero time is replaced by the next
						// item's. For times 500 and 300 maxBehotTime becomes 300.
						if (!articleItems.isEmpty()) {
							long minRepinTime = 0;
							List<Article> newArticles = new ArrayList<Article>();
							for (FeedItem item : articleItems) {
								if (item.cellType == 0 && item.article != null) {
									newArticles.add(item.article);
									if (minRepinTime <= 0 || minRepinTime > item.article.mUserRepinTime) {
										minRepinTime = item.article.mUserRepinTime;
									}
								}
							}
							if (!articleItems.isEmpty()) {
								articleAgent.saveArticles(newArticles);
							}

							List<ArticleItem> threadItems = new ArrayList<ArticleItem>();
							for (FeedItem item : articleItems) {
								if (item.cellType == 3 && item.articleItem != null) {
									threadItems.add(item.articleItem);
									if (minRepinTime <= 0 || minRepinTime > item.articleItem.mUserRepinTime) {
										minRepinTime = item.articleItem.mUserRepinTime;
									}
								}
							}
							if (!threadItems.isEmpty()) {
								articleAgent.saveArticleItems(threadItems);
							}

							queryConfig.maxBehotTime = minRepinTime;
						}
						// The returned favorites are read back from the cache rather than taken
						// from the parsed cells: flags entries while more pages remain, otherwise
						// up to 5000.
						int maxPosition = queryConfig.hasMore ? queryConfig.flags : 5000;
						articleItems = articleAgent.queryFavorites(queryConfig.lastId, maxPosition);
					} else if (queryConfig.listType == 1) {
						if (!articleItems.isEmpty()) {
							// The first and last cells give the page bounds reported in the
							// request. The range passed to saveCategory is narrowed: with a lower
							// bound sent and no more data, the upper end is clamped to groupId
							// when groupId is smaller; otherwise an upper bound sent above the
							// first cell's time replaces the lower end.
							long[] timeStampArray = new long[] { articleItems.get(0).behotTime,
									articleItems.get(articleItems.size() - 1).behotTime };
							long minBehotTime, maxBehotTime;
							minBehotTime = timeStampArray[0];
							maxBehotTime = timeStampArray[1];

							if (queryConfig.groupId > 0) {
								if (!queryConfig.hasMore && queryConfig.groupId < maxBehotTime) {
									maxBehotTime = queryConfig.groupId;
								}
							} else if (queryConfig.behotTime > 0 && queryConfig.behotTime > minBehotTime) {
								minBehotTime = queryConfig.behotTime;
							}

							queryConfig.minBehotTime = timeStampArray[0];
							queryConfig.maxBehotTime = timeStampArray[1];
							// The final flag is true only for a fresh load that sent neither
							// bound.
							articleAgent.saveCategory(articleItems, categoryName, minBehotTime, maxBehotTime,
									queryConfig.groupId <= 0 && queryConfig.behotTime <= 0, fromCacheHolder);
						} else {
							// An empty category page clears that category's cache entry.
							articleAgent.clearCategory(categoryName);
						}
					} else if (queryConfig.listType == 3
							|| queryConfig.listType == 4) {
						if (!articleItems.isEmpty()) {
							articleAgent.saveItems(articleItems);
						}
					}

					try {
						// A malformed tips object is ignored and does not fail the load.
						JSONObject tipsObject = jsonObject.optJSONObject("tips");
						if (tipsObject != null) {
							FeedTips feedCategory = FeedTips.fromJson(tipsObject);
							if (feedCategory != null) {
								feedCategory.fromCache = fromCacheHolder[0];
							}
							queryConfig.feedCategory = feedCategory;
						}
					} catch (Exception e) {
					}

					queryConfig.items = articleItems;
					errorCounter.set(0);
					return true;
				} else {
					errorCode = 17;
					Logger.d("ArticleQueryThread", "get article list error: " + jsonString);
				}
			}
		} catch (Throwable t) {
			// The error code and type come from the thrown exception; only code 18 prints a stack
			// trace in debug builds.
			errorCode = ArticleNavigator.getErrorCode(context, t);
			errorType = NetworkUtils.getErrorType(t, null);
			if (t != null && Logger.debug() && errorCode == 18) {
				t.printStackTrace();
			}
			try {
				boolean needReport = false;
				int interval = errorReportInterval;
				if (interval < 0)
					interval = 3;
				if (interval > 0) {
					// Example with interval 3: the 3rd, 6th and 9th reportable failures since the
					// last success are reported, together with the URL that was sent.
					if (ArticleNavigator.isReportableError(errorCode) && errorCounter.incrementAndGet() % interval == 0) {
						needReport = true;
					}
					if (needReport) {
						try {
							NetworkUtils.reportException(t, url, "api_error_report");
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception ignored) {
			}
		}
		queryConfig.total = errorCode;
		queryConfig.type = errorType;
		return false;
	}

	/**
	 * Only category lists handle sub-entrances, and only when the response contains
	 * sub_entrance_list. The raw JSON and a timestamp are stored per category, the timestamp being
	 * now for a non-empty list and 0 for an empty one. The entries are parsed into FeedLink
	 * objects that replace the request's pending list.
	 */
	private static void saveSubEntrances(Context context, FeedRequest feedRequest, JSONObject response) {
		if (feedRequest.listType == 1) {
			JSONArray subChannelsArray = response.optJSONArray("sub_entrance_list");
			if (subChannelsArray != null) {
				synchronized ("app_setting") {
					SharedPreferences subBtnDataPrefs = context.getSharedPreferences(
							"app_setting", Context.MODE_PRIVATE);
					SharedPreferences.Editor subBtnDataEditor = subBtnDataPrefs.edit();
					subBtnDataEditor.putString(feedRequest.categoryName + "sub_channel",
							subChannelsArray.toString());
					PrefsEditorCompat.apply(subBtnDataEditor);
				}
				synchronized ("app_setting") {
					SharedPreferences subBtnDataPrefs = context.getSharedPreferences(
							"app_setting", Context.MODE_PRIVATE);
					SharedPreferences.Editor subBtnDataEditor = subBtnDataPrefs.edit();
					if (subChannelsArray.length() > 0) {
						subBtnDataEditor.putLong(feedRequest.categoryName + "sub_channel_time",
								System.currentTimeMillis());
					} else {
						subBtnDataEditor.putLong(feedRequest.categoryName + "sub_channel_time", 0);
					}
					PrefsEditorCompat.apply(subBtnDataEditor);
				}
				List<FeedLink> tmpSubCategories = new ArrayList<FeedLink>();
				for (int i = 0; i < subChannelsArray.length(); i++) {
					JSONObject subChannelObject = subChannelsArray.optJSONObject(i);
					FeedLink feedLink = new FeedLink();
					feedLink.parseFrom(subChannelObject);
					tmpSubCategories.add(feedLink);
				}
				feedRequest.pending.clear();
				feedRequest.pending.addAll(tmpSubCategories);
			}
		}
	}

	/**
	 * Downloads an article body, trying hosts in order and moving to the next host on any failure;
	 * only the first two hosts are tried, because the counter reaches 3 before a third request. A
	 * 304 for a content request with a category refreshes the cached expiry and returns null. Null
	 * also means every host tried failed. On success the detail is saved or, when marked deleted,
	 * the item is removed from the cache.
	 */
	public static DetailModel fetchArticleDetail(ArticleCacheManager cacheManager, long groupId, long itemId, int aggrType,
			boolean useFullDetail, String fromCategory) {
		List<String> hosts = contentDetailHosts;
		if (useFullDetail) {
			hosts = fullDetailHosts;
		}
		if (hosts == null || hosts.isEmpty()) {
			hosts = defaultHosts;
		}

		int count = 0;
		for (String host : hosts) {
			// Host 1 gives count 1 and host 2 gives count 2; host 3 makes count 3 and ends the
			// loop.
			if (++count >= 3)
				break;

			StringBuilder urlBuilder = new StringBuilder("https://");
			urlBuilder.append(host);
			if (useFullDetail) {
				urlBuilder.append("/article/full/8/1/");
			} else {
				urlBuilder.append("/article/content/8/1/");
			}
			urlBuilder.append(groupId).append("/").append(itemId).append("/").append(aggrType).append("/");
			if (useFullDetail) {
				// Full-detail URLs carry the item's stored timestamp, with a negative value sent
				// as 0.
				long itemKey = ArticleHost.getItemTimestamp(
						new Article(groupId, itemId, aggrType).getItemKey());
				if (itemKey < 0)
					itemKey = 0;
				urlBuilder.append(itemKey).append("/");
			}

			String url = urlBuilder.toString();

			String detailString = null;
			JSONObject jsonObject = null;
			JSONObject dataObject;
			String itemKey = null;
			boolean deleteFlag = false;
			long expireTime = 0, maxAge = -1;
			ArrayList<Header> headerList = null;
			HeaderGroup respHeaders = new HeaderGroup();
			// Request headers are added only for content requests made from a category, the same
			// case that can take the 304 branch.
			if (!useFullDetail && !StringUtils.isEmpty(fromCategory)) {
				headerList = new ArrayList<Header>();
				NetworkUtils.addRequestHeaders(headerList, fromCategory, null);
			}
			try {
				detailString = NetworkUtils.executeGetWithHeaders(-1, url, true, true, headerList, respHeaders, true);
			} catch (Exception e) {
				if (e instanceof HttpResponseException) {
					if (((HttpResponseException) e).getStatusCode() == 304) {
						if (!useFullDetail && !StringUtils.isEmpty(fromCategory)) {
							long currentTime = System.currentTimeMillis();
							org.apache.http.Header eTagHeader = respHeaders.getFirstHeader("ETag");
							String eTag = eTagHeader != null ? eTagHeader.getValue() : null;
							// A missing or negative max-age is stored as 0.
							maxAge = NetworkUtils.getMaxAge(respHeaders);
							if (maxAge < 0) {
								maxAge = 0;
							}
							cacheManager.updateDetailExpireTime(groupId, itemId, aggrType, eTag,
									currentTime, maxAge);
							if (Logger.debug())
								Logger.v("ArticleQueryThread", "article detail get 304 " + groupId + " " + fromCategory);
							return null;
						}
					}
				}
				// Any other exception, including a 304 on a full-detail request, moves to the next
				// host.
				continue;
			}

			if (StringUtils.isEmpty(detailString)) {
				continue;
			}

			try {
				try {
					jsonObject = new JSONObject(detailString);
				} catch (JSONException e) {
					e.printStackTrace();
					reportApiError(null, url, detailString);
					continue;
				}

				if (!isApiSuccess(jsonObject)) {
					Logger.w("ArticleQueryThread", "get article detail error: " + detailString);
					continue;
				}

				dataObject = jsonObject.getJSONObject("data");

				long groupIdResp = dataObject.optLong("group_id");
				// A response for a different group is treated as a failure of this host.
				if (groupId != groupIdResp) {
					Logger.d("ArticleQueryThread", "detail error: group_id unmatch: " + groupId + " " + groupIdResp);
					continue;
				}
				deleteFlag = dataObject.optInt("delete") > 0;
				itemKey = dataObject.optString("content");
				// Records when the detail was fetched; it is stored as the detail's fetch time.
				expireTime = System.currentTimeMillis();
			} catch (Exception e) {
				continue;
			}

			DetailModel detailModel = new DetailModel();
			detailModel.groupId = groupId;
			detailModel.itemId = itemId;
			detailModel.aggrType = aggrType;
			detailModel.content = itemKey;
			detailModel.fromCategory = fromCategory;
			detailModel.fetchTime = expireTime;
			detailModel.deleted = deleteFlag;

			String jsonImageDetailListString = "";
			JSONArray dataImageDetailsArray = dataObject.optJSONArray("image_detail");
			if (dataImageDetailsArray != null) {
				try {
					// A parse failure leaves the image list unset and its JSON string empty, so an
					// empty string is saved for it.
					detailModel.imageList = ImageInfo.parseImageList(dataImageDetailsArray, false);
					jsonImageDetailListString = dataImageDetailsArray.toString();
					detailModel.imageDetailJson = jsonImageDetailListString;
				} catch (Exception e) {
				}
			}

			JSONArray dataImageThumbArray = dataObject.optJSONArray("thumb_image");
			String jsonImageThumbListString = "";
			if (dataImageThumbArray != null) {
				try {
					detailModel.thumbList = ImageInfo.parseImageList(dataImageThumbArray, false);
					jsonImageThumbListString = dataImageThumbArray.toString();
					detailModel.thumbImageJson = jsonImageThumbListString;
				} catch (Exception e) {
				}
			}

			// A live article with empty content counts as a failure and the next host is tried.
			if (!detailModel.deleted && StringUtils.isEmpty(itemKey)) {
				continue;
			}

			// Full detail also yields an Article: a deleted one gets a comment count of 0, and a
			// live one is saved to the item cache.
			if (useFullDetail) {
				Article article = new Article(groupId, itemId, aggrType);
				article.extractFields(dataObject);
				article.mDeleted = deleteFlag;
				if (article.mDeleted) {
					article.mCommentCount = 0;
				} else {
					List<FeedItem> articleItems = new ArrayList<FeedItem>();
					articleItems.add(new FeedItem("", article.mBehotTime, article));
					cacheManager.saveItems(articleItems);
				}
				detailModel.article = article;
			}
			if (detailModel.deleted) {
				cacheManager.deleteItem((SpipeItem) new Article(groupId, itemId, aggrType));
			} else {
				org.apache.http.Header eTagHeader = respHeaders.getFirstHeader("ETag");
				String eTag = eTagHeader != null ? eTagHeader.getValue() : null;
				// max-age becomes both the model's refresh interval and the cache lifetime stored
				// with the ETag.
				maxAge = NetworkUtils.getMaxAge(respHeaders);
				if (maxAge < 0) {
					maxAge = 0;
				}
				detailModel.refreshInterval = maxAge;
				cacheManager.saveDetail(groupId, itemId, aggrType, itemKey, eTag,
                                jsonImageDetailListString,
                                jsonImageThumbListString,
                                expireTime, maxAge);
			}

			return detailModel;
		}

		return null;
	}

	/**
	 * Logs an "api_error" event for a body that failed to parse as JSON. Empty bodies are not
	 * reported, and a null context falls back to the application context held by AppSettings. Only
	 * the first 16 UTF-8 bytes of the body are encoded into the event, and any exception is
	 * printed and dropped.
	 */
	private static void reportApiError(Context context, String url, String jsonString) {
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				if (context == null)
					context = AppSettings.getInstance().getAppContextHolder().getContext();
				JSONObject jsonObject = new JSONObject();
				if (!StringUtils.isEmpty(url)) {
					jsonObject.put("url", url);
				}
				byte[] jsonStringBytes = jsonString.getBytes("UTF-8");
				String data = ByteUtils.encode(jsonStringBytes, 0, Math.min(jsonStringBytes.length, 16));
				jsonObject.put("data", data);
				EventLogger.onEvent(context, "api_error", "json", 0, 0, jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the info card for an article: counts, related items, labels, ads and links. Returns
	 * null for a null article, an empty body or a non-success response; a malformed body or a
	 * required field that is absent throws to the caller. A card marked deleted also removes the
	 * article from the cache when a cache manager is given.
	 */
	public static ItemCardModel fetchArticleInfo(ArticleCacheManager cacheManager, Article article, long adId,
			String fromCategory, int flags, String logExtra) throws Exception {
		if (article == null) {
			return null;
		}

		UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.ARTICLE_INFORMATION_URL);
        urlBuilder.addParam("group_id", article.mGroupId);
        urlBuilder.addParam("item_id", article.mItemId);
        urlBuilder.addParam("aggr_type", article.mAggrType);
        urlBuilder.addParam("context", 1);
        if (flags > 0) {
			urlBuilder.addParam("flag", flags);
		}
		if (!StringUtils.isEmpty(logExtra)) {
			urlBuilder.addParam("from", logExtra);
		}
		if (adId > 0) {
			urlBuilder.addParam("ad_id", adId);
		}
		if (!StringUtils.isEmpty(fromCategory)) {
			// Every city variant such as "news_local_X" is sent as plain "news_local".
			fromCategory = fromCategory.startsWith("news_local_") ? "news_local"
					: fromCategory;
			urlBuilder.addParam("from_category", fromCategory);
		}

		String url = urlBuilder.build();

		String infoString = NetworkUtils.executeGet(-1, url);
		if (StringUtils.isEmpty(infoString)) {
			return null;
		}

		JSONObject jsonObject = new JSONObject(infoString);
		if (!isApiSuccess(jsonObject)) {
			Logger.d("ArticleQueryThread", "get article info error: " + jsonObject);
			return null;
		}

		JSONObject dataObject = jsonObject.getJSONObject("data");

		long infoTimer = System.currentTimeMillis();
		ItemCardModel itemCardModel = new ItemCardModel(article.mGroupId, article.mItemId);
		itemCardModel.fetchTime = infoTimer;
		itemCardModel.webviewTrackKey = dataObject.optString("webview_track_key");
		itemCardModel.context = dataObject.optString("context");
		itemCardModel.script = dataObject.optString("script");
		itemCardModel.banComment = dataObject.optInt("ban_comment") > 0;
		itemCardModel.deleted = dataObject.optInt("delete") > 0;
		itemCardModel.isActivity = BaseApiThread.optBoolean(dataObject, "is_activity", false);
		itemCardModel.flags = dataObject.optInt("flags");

		JSONArray relatedNewsArray = dataObject.optJSONArray("related_news");
		if (relatedNewsArray != null) {
			int nwsCount = relatedNewsArray.length();
			// Only related entries with a positive group_id become articles.
			for (int i = 0; i < nwsCount; i++) {
				JSONObject relatedNewsObject = relatedNewsArray.getJSONObject(i);

				long relatedGroupId = relatedNewsObject.optLong("group_id");
				if (relatedGroupId > 0) {
					long itemId = relatedNewsObject.optLong("item_id");
					int aggrType = relatedNewsObject.optInt("aggr_type");
					Article relatedArticle = new Article(relatedGroupId, itemId, aggrType);
					relatedArticle.extractFields(relatedNewsObject);
					itemCardModel.relatedNews.add(relatedArticle);
				}
			}
		}

		JSONObject relatedVideoObject = dataObject.optJSONObject("related_video");
		if (relatedVideoObject != null) {
			itemCardModel.relatedVideoOpenPageUrl = relatedVideoObject.optString("open_page_url");
			itemCardModel.relatedVideoTitle = relatedVideoObject.optString("title");
			itemCardModel.relatedVideoShowIcon = relatedVideoObject.optBoolean("show_video_icon");
			itemCardModel.relatedVideoOuterSchema = relatedVideoObject.optString("outer_schema");
			itemCardModel.relatedVideoGroupId = relatedVideoObject.optLong("group_id");
			itemCardModel.relatedVideoItemId = relatedVideoObject.optLong("item_id");
			itemCardModel.relatedVideoAggrType = relatedVideoObject.optInt("aggr_type");
			itemCardModel.relatedVideoSectionTitle = relatedVideoObject.optString("section_title");
			JSONObject largeImageObject = relatedVideoObject.optJSONObject("large_image");
			if (largeImageObject != null) {
				itemCardModel.relatedVideoLargeImage = ImageInfo.fromJson(largeImageObject, true);
			}
		}

		itemCardModel.repinUserCount = dataObject.optInt("repin_user_count", 0);
		JSONArray userArray = dataObject.optJSONArray("repin_users");
		if (userArray != null) {
			int len = userArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject userObject = userArray.getJSONObject(i);
				// Entries with a user_id of 0 or less are skipped; the loop stops once five users
				// have been added.
				long userId = userObject.getLong("user_id");
				if (userId > 0) {
					RepinUser user = new RepinUser(userId);
					user.avatarUrl = userObject.optString("avatar_url");
					itemCardModel.repinUsers.add(user);
				}
				if (itemCardModel.repinUsers.size() >= 5) {
					break;
				}
			}
		}
		// The reported count is raised to at least the number of users listed: a count of 2 with 3
		// users becomes 3.
		if (itemCardModel.repinUserCount < itemCardModel.repinUsers.size()) {
			itemCardModel.repinUserCount = itemCardModel.repinUsers.size();
		}

		JSONArray categoryArray = dataObject.optJSONArray("label_list");
		if (categoryArray != null) {
			int catCount = categoryArray.length();
			for (int i = 0; i < catCount; i++) {
				JSONObject categoryObject = categoryArray.getJSONObject(i);
				String categoryName = categoryObject.getString("name");
				String label = categoryObject.getString("label");
				if (!StringUtils.isEmpty(categoryName) && !StringUtils.isEmpty(label)) {
					itemCardModel.labels.add(new LabelItem(categoryName, label));
				}
			}
		}

		itemCardModel.userDigg = BaseApiThread.optBoolean(dataObject, "user_digg", false);
		itemCardModel.userBury = BaseApiThread.optBoolean(dataObject, "user_bury", false);
		// When both flags come back set, digg wins and bury is cleared.
		if (itemCardModel.userDigg) {
			itemCardModel.userBury = false;
		}
		// Absent counts stay -1, so callers can tell them apart from a real 0.
		itemCardModel.diggCount = dataObject.optInt("digg_count", -1);
		itemCardModel.buryCount = dataObject.optInt("bury_count", -1);
		itemCardModel.repinCount = dataObject.optInt("repin_count", -1);
		itemCardModel.commentCount = dataObject.optInt("comment_count", -1);
		itemCardModel.userLike = BaseApiThread.optBoolean(dataObject, "user_like", false);
		itemCardModel.likeCount = dataObject.optInt("like_count", -1);
		itemCardModel.likeDesc = dataObject.optString("like_desc", null);
		int infoFlags = dataObject.optInt("info_flag", 0);
		// The three low bits of info_flag become separate booleans: a value of 5 sets bits 0 and
		// 2.
		itemCardModel.infoFlagBit0 = (infoFlags & 1) == 1;
		itemCardModel.infoFlagBit1 = (infoFlags & 2) == 2;
		itemCardModel.infoFlagBit2 = (infoFlags & 4) == 4;
		itemCardModel.shareUrl = dataObject.optString("share_url", null);
		itemCardModel.displayUrl = dataObject.optString("display_url", null);
		itemCardModel.displayTitle = dataObject.optString("display_title", null);
		itemCardModel.actionDesc = dataObject.optString("action_desc", null);

		JSONObject linkObject = dataObject.optJSONObject("link");
		if (linkObject != null) {
			itemCardModel.linkText = linkObject.optString("text");
			itemCardModel.linkUrl = linkObject.optString("url");
		}

		JSONObject adObject = dataObject.optJSONObject("ad");
		// Each ad kind is kept only when it passes its own validity check; the rest stay unset.
		if (adObject != null) {
			JSONObject textLinkObject = adObject.optJSONObject("textlink");
			if (textLinkObject != null) {
				TextLinkAd ad = new TextLinkAd();
				ad.parse(textLinkObject);
				if (ad.isValid()) {
					itemCardModel.textLinkAd = ad;
				}
			}
			JSONObject bannerObject = adObject.optJSONObject("banner");
			if (bannerObject != null) {
				BannerAd ad = new BannerAd();
				ad.parse(bannerObject);
				if (ad.isValid()) {
					itemCardModel.bannerAd = ad;
				}
			}

			JSONObject imageObject = adObject.optJSONObject("image");
			if (imageObject != null) {
				ImageAd ad = new ImageAd();
				ad.parse(imageObject);
				if (ad.isValid()) {
					itemCardModel.imageAd = ad;
				}
			}

			JSONObject appObject = adObject.optJSONObject("app");
			if (appObject != null) {
				AppAdItem ad = new AppAdItem(1);
				ad.extractFields(appObject);
				if (ad.isValid()) {
					itemCardModel.appAd = ad;
				}
			}
		}

		if (itemCardModel != null && itemCardModel.deleted && cacheManager != null) {
			cacheManager.deleteItem((SpipeItem) article);
		}

		JSONObject forumObject = dataObject.optJSONObject("forum_link");
		// A forum link counts only when both its url and text are non-empty.
		if (forumObject == null) {
			itemCardModel.hasForumLink = false;
		} else {
			String forumUrl = forumObject.optString("url");
			String forumName = forumObject.optString("text");
			if (StringUtils.isEmpty(forumUrl) || StringUtils.isEmpty(forumName)) {
				itemCardModel.hasForumLink = false;
			} else {
				itemCardModel.hasForumLink = true;
				itemCardModel.forumLinkText = forumName;
				itemCardModel.forumLinkUrl = forumUrl;
			}
		}

		return itemCardModel;
	}

	/**
	 * Fetches the refresh tip and badge for one category into categoryTip. A null tip is ignored
	 * and an empty category marks it failed without a request. success is cleared before parsing
	 * and set for any success response, even one without data, while a malformed body throws.
	 */
	public static void fetchCategoryTip(Context context, CategoryTip categoryTip) throws Exception {
		if (categoryTip == null) {
			return;
		}
		if (StringUtils.isEmpty(categoryTip.category)) {
			categoryTip.success = false;
			return;
		}
		UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.REFRESH_TIP_URL);
		boolean allCategory = "__all__".equals(categoryTip.category);
		boolean isLocalCategory = categoryTip.category.startsWith("news_local");
		// "__all__" is sent without a category parameter, and every local-news variant as
		// "news_local".
		if (!StringUtils.isEmpty(categoryTip.category) && !allCategory) {
			urlBuilder.addParam("category", isLocalCategory ? "news_local"
					: categoryTip.category);
		}
		if (categoryTip.minBehotTime > 0) {
			urlBuilder.addParam("min_behot_time", categoryTip.minBehotTime);
		}
		Address address = LocationHelper.getInstance(context).getAddress();
		if (address != null && address.hasLatitude() && address.hasLongitude()) {
			String city = address.getLocality();
			if (!StringUtils.isEmpty(city)) {
				urlBuilder.addParam("city", city);
			}
		}
		if (isLocalCategory) {
			if (!StringUtils.isEmpty(categoryTip.userCity)) {
				urlBuilder.addParam("user_city", categoryTip.userCity);
			}
		}

		String jsonString;
        jsonString = NetworkUtils.executeGet(-1, urlBuilder.build());

		categoryTip.success = false;
		if (!StringUtils.isEmpty(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (!isApiSuccess(jsonObject)) {
				Logger.w("ArticleQueryThread", "query category tip error: " + jsonString);
			} else {
				categoryTip.success = true;
				JSONObject dataObject = jsonObject.optJSONObject("data");
				if (dataObject != null) {
					categoryTip.tip = dataObject.optString("tip");
					int style = dataObject.optInt("style");
					int count = dataObject.optInt("count", -1);
					// Style 1 with a positive count shows a dot; otherwise counts above 99
					// collapse, so 150 gives "···" and 7 gives "7". A count of 0 or less, or an
					// absent one (-1), leaves the badge as it was.
					if (style == 1 && count > 0) {
						categoryTip.badge = ".";
					} else if (count > 99) {
						categoryTip.badge = "···";
					} else if (count > 0) {
						categoryTip.badge = String.valueOf(count);
					}
				}
			}
		}
	}

}
