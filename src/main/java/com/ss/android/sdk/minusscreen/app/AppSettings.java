package com.ss.android.sdk.minusscreen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.webkit.WebView;
import com.ss.android.common.util.DisplayHelper;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.PrefsEditorCompat;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.ArticleSdkBase;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.card.CardClickInfo;

import com.ss.android.sdk.article.base.listener.ItemUpdateListener;
import com.ss.android.sdk.minusscreen.control.LastReadManager;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.card.CardClickInfo;

import com.ss.android.sdk.article.base.app.impression.ImpressionItem;
import com.ss.android.sdk.article.base.app.impression.ImpressionManager;
import com.ss.android.sdk.article.base.app.impression.ImpressionRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The minus-screen SDK's settings host: night mode, the copied article assets and the feed flags
 * the stream API hands back, kept in preferences.
 */
public class AppSettings extends ArticleHost {
    private volatile File assetsDir;

    public AppSettings(ArticleSdkBase sdk) {
        super(sdk);
    }

    public static AppSettings getInstance() {
        return (AppSettings) ArticleHost.getInstance();
    }

    public static AppSettings getSettings() {
        return getInstance();
    }

    public static AppSettings inst() {
        return getInstance();
    }

    /** The SDK this host belongs to; it holds the application context. */
    public ArticleSdkBase getAppContextHolder() {
        return sdk;
    }

    public boolean isNightModeEnabled() {
        return isNightMode();
    }

    public boolean isDayMode() {
        return !isNightMode();
    }

    /** Digest of the article assets folder as last copied. */
    public String getAssetsMd5() {
        return prefs.getString("assets_md5", null);
    }

    public void setAssetsMd5(String md5) {
        PrefsEditorCompat.apply(prefs.edit().putString("assets_md5", md5));
    }

    public File getAssetsDir() {
        return assetsDir;
    }

    public void setAssetsDir(File dir) {
        this.assetsDir = dir;
    }

    /** The feed flag the stream API last sent for a feed (keyed by its extra, e.g. the city). */
    public int getFeedFlag(String extra) {
        return prefs.getInt(feedFlagKey(extra), 0);
    }

    public void setFeedFlag(String extra, int flag) {
        PrefsEditorCompat.apply(prefs.edit().putInt(feedFlagKey(extra), flag));
    }

    // detail: display settings of the article screens (MoreTitleDialog)

    /** Font size code: 0 medium, 1 small, 2 big, 3 large. */
    public int getFontSize() {
        return prefs.getInt("font_size", 0);
    }

    public void setFontSize(int size) {
        PrefsEditorCompat.apply(prefs.edit().putInt("font_size", size));
    }

    /** Screen brightness chosen in the detail settings, -1 while none is stored. */
    public int getBrightness() {
        return prefs.getInt("brightness", -1);
    }

    public void setBrightness(int brightness) {
        PrefsEditorCompat.apply(prefs.edit().putInt("brightness", brightness));
    }

    private static String feedFlagKey(String extra) {
        return StringUtils.isEmpty(extra) ? "feed_flag" : "feed_flag_" + extra;
    }

    @Override
    public Class getSchemeActivityClass() {
        return AdsAppActivity.class;
    }

    // detail

    private final SparseArray<CardClickInfo> listData = new SparseArray<>();
    private final Map<String, String> listCategories = new HashMap<>();
    private ArticleItem pendingItem;
    private long pendingGroupId;
    private ItemType pendingItemType;

    /** Hands a list and the position opened to the detail page, by list type (1 feed, 3 search). */
    public void setListData(CardClickInfo data, int listType, String category) {
        synchronized (listData) {
            listData.put(listType, data);
            listCategories.put(String.valueOf(listType), category);
        }
    }

    /** The list last handed over under this type; for the feed (1) only if it is the same category. */
    public CardClickInfo getListData(int listType, String category) {
        synchronized (listData) {
            if (listType == 1 && !StringUtils.equal(category, listCategories.get("1"))) {
                return null;
            }
            return listData.get(listType);
        }
    }

    /** An article of a handed-over list, by its key. */
    public Article getCachedArticle(String key) {
        synchronized (listData) {
            for (int i = 0; i < listData.size(); i++) {
                CardClickInfo info = listData.valueAt(i);
                for (int j = 0; info != null && info.items != null && j < info.items.size(); j++) {
                    FeedItem item = info.items.get(j);
                    if (item != null && item.article != null && item.article.getItemKey().equals(key)) {
                        return item.article;
                    }
                }
            }
        }
        return null;
    }

    /** The essay the essay screen opens next, and its group id. */
    public void setPendingItem(ArticleItem item) {
        pendingItem = item;
    }

    public ArticleItem getPendingItem() {
        return pendingItem;
    }

    public void setPendingGroupId(long groupId) {
        pendingGroupId = groupId;
    }

    public long getPendingGroupId() {
        return pendingGroupId;
    }

    public void setPendingItemType(ItemType type) {
        pendingItemType = type;
    }

    /** 0: back closes the page; 1: back leaves through the web view's history first. */
    public int getBackMode() {
        return prefs.getInt("back_mode", 0);
    }

    public String getCommentTooLongHint() {
        return prefs.getString("comment_too_long_hint", null);
    }

    public int getMaxCommentLength() {
        return prefs.getInt("max_comment_length", 2000);
    }

    /** A user agent set for the article pages, or null for the web view's own. */
    public String getCustomUserAgent(Context context, WebView webView) {
        return prefs.getString("detail_user_agent", null);
    }

    /** Web settings the article pages apply, as JSON; null for none. */
    public String getWebConfig() {
        return prefs.getString("detail_web_config", null);
    }

    /** Folder of a downloaded article template, or null for the bundled one. */
    public String getDetailBasePath() {
        return prefs.getString("detail_base_path", null);
    }

    /** A downloaded android.js, or null for the bundled one. */
    public String getJsPath() {
        return prefs.getString("detail_js_path", null);
    }

    /** Seconds after which a cached article is fetched again. */
    public long getDetailRefreshInterval() {
        return prefs.getLong("detail_refresh_interval", 600L);
    }

    /** Image loading: 0 always, 1 big images, 2 none on a mobile network. */
    public int getImageLoadMode() {
        return prefs.getInt("image_load_mode", 0);
    }

    /** The large-image choice confirmed in the article page. */
    public void setChoice(int mode) {
        PrefsEditorCompat.apply(prefs.edit().putInt("image_load_mode", mode));
    }

    public boolean isNetworkImageAllowed(Context context) {
        return getImageLoadMode() != 2 || NetworkUtils.isWifi(context);
    }

    /** Lazy image loading in the page: 0 always lazy, 1 not on Wi-Fi, 2 not on 3G or Wi-Fi. */
    public int getLazyLoadMode() {
        return prefs.getInt("lazy_load_mode", 0);
    }

    public int getNetworkMode() {
        return NetworkUtils.isWifi(sdk.getContext()) ? 1 : 0;
    }

    public int getFontMode() {
        return getFontSize();
    }

    public int getLargeImageHintCount() {
        return prefs.getInt("large_image_hint_count", 0);
    }

    public void setLargeImageHintCount(int count) {
        PrefsEditorCompat.apply(prefs.edit().putInt("large_image_hint_count", count));
    }

    /** Whether the info layer (like row, related articles) stays closed over the comments. */
    public boolean getInfoLayerSwitch() {
        return prefs.getBoolean("info_layer_switch", false);
    }

    public boolean isInfoLayerEnabled() {
        return prefs.getBoolean("info_layer_enabled", true);
    }

    /** Interactive comments (posting and replying) are turned on by the user once. */
    public boolean isInteractiveCommentEnabled() {
        return prefs.getBoolean("interactive_comment", false);
    }

    public void setInteractiveCommentEnabled(Context context, Boolean enabled) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("interactive_comment", enabled));
    }

    public boolean isViewCommentsEnabled() {
        return prefs.getBoolean("view_comments_enabled", true);
    }

    public boolean isUserClickEnabled() {
        return prefs.getBoolean("user_click_enabled", true);
    }

    public boolean isCustomViewEnabled() {
        return prefs.getBoolean("custom_view_enabled", true);
    }

    public boolean isHwAccelerationDisabled() {
        return prefs.getBoolean("hw_acceleration_disabled", false);
    }

    /** The page the user read before, sent as the referer of an article's page. */
    public String getLastUrl() {
        return prefs.getString("last_url", null);
    }

    /** The host may take a link out of an article page; this one leaves all to the page. */
    public boolean interceptUrl(String url) {
        return false;
    }

    /** Screens that show settings-dependent rows (the article's comments) while they are open. */
    public interface SettingsChangeListener {
    }

    private final Set<SettingsChangeListener> settingsListeners =
            Collections.newSetFromMap(new WeakHashMap<SettingsChangeListener, Boolean>());

    public void registerListener(SettingsChangeListener listener) {
        settingsListeners.add(listener);
    }

    public void unregisterListener(SettingsChangeListener listener) {
        settingsListeners.remove(listener);
    }

    /** The settings are read from the preferences on each call, so there is nothing to reload. */
    public void refreshSettings() {
    }

    public AlertDialog.Builder getThemedDialogBuilder(Context context) {
        return createDialogBuilder(context);
    }

    /** Counts an article shown from another one's page (group, item, aggregation type). */
    public void recordImpression(long fromGroupId, long groupId, long itemId, int aggrType) {
        String key = "impression_" + fromGroupId;
        PrefsEditorCompat.apply(prefs.edit().putInt(key, prefs.getInt(key, 0) + 1));
    }

    // search: search, report and feed-screen settings

    private String reportExtra;

    /** The look of the module's screens: 0 the default (closing without the slide-out). */
    public int getThemeType() {
        return prefs.getInt("theme_type", 0);
    }

    /** How search shows results: 0 the native article list, anything else the web result page. */
    public int getSearchMode() {
        return prefs.getInt("search_mode", 0);
    }

    /** Above 0 the hot words are not refreshed from the server. */
    public int getDisableHotwordRefresh() {
        return prefs.getInt("disable_hotword_refresh", 0);
    }

    /** Extra the detail page leaves for the next article report; the report screen takes it once. */
    public String getReportExtra() {
        return reportExtra;
    }

    public void setReportExtra(String extra) {
        reportExtra = extra;
    }

    private WeakReference<FeedPageHost> pageHost;

    /** The multi-category feed screen in front, if any. */
    public void registerPageHost(FeedPageHost host) {
        pageHost = new WeakReference<>(host);
    }

    /** Report reasons configured by the host; none are, so the screen uses its built-in arrays. */
    public <T> List<T> getOptionsForArticle() {
        return null;
    }

    public <T> List<T> getOptionsForUser() {
        return null;
    }

    public <T> List<T> getOptionsForEssay() {
        return null;
    }

    /** The cells of a list page that can be shown: valid ones the user has not dismissed. */
    public List<FeedItem> filterItems(List<FeedItem> items) {
        List<FeedItem> shown = new ArrayList<>();
        if (items != null) {
            for (FeedItem item : items) {
                if (item != null && item.isValid() && !item.dismissed) {
                    shown.add(item);
                }
            }
        }
        return shown;
    }

    public void setDislikeTipShown(boolean shown) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("dislike_tip_shown", shown));
    }

    // feed: what the feed lists read and share

    /** Hears of panels (cellType 25) the user dismissed or refreshed from inside the panel. */
    public interface FeedItemListener {
        void onPanelDislike(long id);

        void onPanelRefresh(long id);
    }

    private static final ColorFilter PRIMARY_COLOR_FILTER = new PorterDuffColorFilter(0xffb0b0b0, PorterDuff.Mode.MULTIPLY);
    private static final ColorFilter SECONDARY_COLOR_FILTER = new PorterDuffColorFilter(0xff8a8a8a, PorterDuff.Mode.MULTIPLY);
    private final List<ItemUpdateListener> itemUpdateListeners = new CopyOnWriteArrayList<>();
    private final List<FeedItemListener> feedItemListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Article> articles = new HashMap<>();
    private WeakReference<Fragment> webFragment;
    private long lastRepinTime;

    /** Night filters of the list images: the primary (large) and secondary (small) ones. */
    public static ColorFilter getPrimaryColorFilter() {
        return PRIMARY_COLOR_FILTER;
    }

    public static ColorFilter getSecondaryColorFilter() {
        return SECONDARY_COLOR_FILTER;
    }

    /** isNightMode under the name its callers use. */
    public boolean h() {
        return isNightMode();
    }

    public void addItemUpdateListener(ItemUpdateListener listener) {
        itemUpdateListeners.add(listener);
    }

    public void addFeedItemListener(FeedItemListener listener) {
        feedItemListeners.add(listener);
    }

    /** Forgets the listener in both lists. */
    public void removeListener(Object listener) {
        itemUpdateListeners.remove(listener);
        feedItemListeners.remove(listener);
    }

    /** A panel asked to be dismissed (dislike) or refreshed; the lists showing it follow. */
    public void onPanelAction(long id, String category, boolean dislike) {
        for (FeedItemListener l : feedItemListeners) {
            if (dislike) {
                l.onPanelDislike(id);
            } else {
                l.onPanelRefresh(id);
            }
        }
    }

    /** The web category page in front, if any. */
    public void registerFragment(Fragment fragment) {
        webFragment = new WeakReference<>(fragment);
    }

    /** getFontSize under the name its callers use. */
    public int getFontSizePref() {
        return getFontSize();
    }

    /** List images: 0 always, 1 best for the network, 2 none on a mobile network. */
    public int getLoadImagePref() {
        return prefs.getInt("load_image_pref", 0);
    }

    /** Large-image mode of the lists: 0 as the server says, 1 small images only. */
    public int getImageMode() {
        return prefs.getInt("list_image_mode", 0);
    }

    /** flags[0]: images may be fetched on the helper's network; flags[1]: they may not. */
    public void a(DisplayHelper helper, boolean[] flags) {
        NetworkUtils.NetworkType type = helper == null ? NetworkUtils.NetworkType.WIFI : helper.getNetworkType();
        boolean blocked = getLoadImagePref() == 2 && type != NetworkUtils.NetworkType.WIFI
                && type != NetworkUtils.NetworkType.NONE;
        flags[0] = !blocked;
        flags[1] = blocked;
    }

    /** How many article bodies the list preloads around the visible rows, by network. */
    public int getPreloadCountWifi() {
        return prefs.getInt("preload_count_wifi", 3);
    }

    public int getPreloadCountMobile() {
        return prefs.getInt("preload_count_mobile", 1);
    }

    public int getPreloadCountSlow() {
        return prefs.getInt("preload_count_slow", 0);
    }

    /** Show events are logged again each time a reused row shows. */
    public boolean isAlwaysLogShow() {
        return prefs.getBoolean("always_log_show", false);
    }

    public boolean isNewStyle() {
        return prefs.getBoolean("feed_new_style", false);
    }

    public boolean showAbstract() {
        return prefs.getBoolean("show_abstract", false);
    }

    /** Comments under list rows: 0 shown, 1 hidden for a logged-in user unless private, 2 hidden. */
    public int getCommentMode() {
        return prefs.getInt("comment_mode", 0);
    }

    /** The comment the user wrote on the item from a list of the given type, or null. */
    public String getFeedComment(int listType, String itemKey) {
        return prefs.getString("feed_comment_" + listType + "_" + itemKey, null);
    }

    public boolean shouldSendWithAccounts() {
        return prefs.getBoolean("send_with_accounts", false);
    }

    public boolean isRepinEnabled() {
        return prefs.getBoolean("repin_enabled", true);
    }

    public boolean isRepinShareEnabled() {
        return prefs.getBoolean("repin_share_enabled", false);
    }

    public void setLastRepinTime(long time) {
        lastRepinTime = time;
    }

    public boolean isDislikeTipEnabled() {
        return !prefs.getBoolean("dislike_tip_shown", false);
    }

    public boolean isLastReadEnabled() {
        return prefs.getBoolean("last_read_enabled", true);
    }

    public boolean isHardwareAccelerationDisabled() {
        return prefs.getBoolean("hw_acceleration_disabled", false);
    }

    /** Urls of the app's own scheme, which panels hand to the router. */
    public boolean isAppScheme(String url) {
        return url != null && (url.startsWith("sslocal://") || url.startsWith("localsdk://")
                || url.startsWith("snssdk"));
    }

    /** The server tip of the category, shown once its interval after the last one has passed. */
    public String getCategoryTip(String category, boolean allowThirdParty) {
        String tip = prefs.getString("category_tip_" + category, null);
        long next = prefs.getLong("category_tip_time_" + category, 0);
        return System.currentTimeMillis() < next ? null : tip;
    }

    public int getTipIntervalSeconds() {
        return prefs.getInt("tip_interval", 600);
    }

    public void saveTipTime(String category, long time) {
        PrefsEditorCompat.apply(prefs.edit().putLong("category_tip_time_" + category, time));
    }

    /** A list older than this is refreshed from the network when it shows. */
    public int getRefreshIntervalSeconds() {
        return prefs.getInt("refresh_interval", 600);
    }

    public void saveLastLoadTime(String category, long time) {
        PrefsEditorCompat.apply(prefs.edit().putLong("last_load_time_" + category, time));
    }

    public void saveLastItemTime(String category, long time) {
        PrefsEditorCompat.apply(prefs.edit().putLong("last_item_time_" + category, time));
    }

    /** Loaded from the network within the refresh interval. */
    public boolean isCategoryLoaded(String category) {
        long last = prefs.getLong("last_load_time_" + category, 0);
        return System.currentTimeMillis() - last < 1000L * getRefreshIntervalSeconds();
    }

    /**
     * The lists' articles, one object per key: an article met again takes the place of the new
     * copy, updated from it, so every list and page shows the same state.
     */
    public synchronized List<FeedItem> convertItems(List<FeedItem> items) {
        List<FeedItem> out = new ArrayList<>();
        if (items == null) {
            return out;
        }
        for (FeedItem item : items) {
            Article a = item.article;
            if (a != null) {
                Article old = articles.get(a.getItemKey());
                if (old != null && old != a) {
                    old.updateItemFields(a);
                    item.article = old;
                } else {
                    articles.put(a.getItemKey(), a);
                }
            }
            out.add(item);
        }
        return out;
    }

    public synchronized Article getArticleByKey(String key) {
        return articles.get(key);
    }

    public synchronized void onItemRemoved(FeedItem item) {
        if (item != null && item.article != null) {
            articles.remove(item.article.getItemKey());
        }
    }

    /** The feed's list handed to the detail page is taken back once. */
    public void clearCardInfo() {
        synchronized (listData) {
            listData.remove(1);
        }
    }

    public LastReadManager getLastReadManager() {
        return LastReadManager.getInstance(prefs);
    }

    /** getLastReadManager under the names its callers use. */
    public LastReadManager getLastReadHelper() {
        return getLastReadManager();
    }

    public LastReadManager getReadRecordManager() {
        return getLastReadManager();
    }


    /** The Referer sent with preloaded web articles, none unless set. */
    public String getWebReferer() {
        return prefs.getString("web_referer", null);
    }

    /** The category the article and essay menus report a dislike under (-1 and none by default). */
    public int getArticleCategoryId() {
        return prefs.getInt("article_category_id", -1);
    }

    public String getArticleCategoryName() {
        return prefs.getString("article_category_name", null);
    }

    public int getEssayCategoryId() {
        return prefs.getInt("essay_category_id", -1);
    }

    public String getEssayCategoryName() {
        return prefs.getString("essay_category_name", null);
    }

    // comments
    /**
     * An article shown inside another one's page (the subject): one impression of it in the
     * subject's list (type 1, keyed by the subject's group id).
     */
    public void onArticleImpression(long subjectId, long groupId, long itemId, int aggrType) {
        ImpressionItem item = new ImpressionItem();
        item.setKey(1, String.valueOf(groupId));
        ImpressionRecorder recorder = ImpressionManager.getInstance().getRecorder(1, String.valueOf(subjectId));
        recorder.onItemVisible(item);
        recorder.onItemInvisible(item);
    }
}
