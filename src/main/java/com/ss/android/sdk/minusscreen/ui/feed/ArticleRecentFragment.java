/*
 * Shows one news category as a pull-to-refresh list, loads pages in the background and merges each
 * reply into the shared list and its cache bounds. A refresh (isLoading true) asks for items newer
 * than the top of the list, a load-more (isLoading false) asks for items older than the bottom,
 * and the inherited needsRefresh flag is true while a request is in flight. onFooterRetry builds
 * every request, and onArticleListReceived applies the reply only if its sequence number still
 * matches requestSeq. Lifecycle and paging callbacks also handle the "news_local" city category,
 * account changes, category tips, the sub-channel header row and last-read separators.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.ReflectHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.model.FeedTips;
import com.ss.android.sdk.minusscreen.ISsFeedCallback;
import com.ss.android.sdk.minusscreen.app.CategoryLabels;
import com.ss.android.sdk.minusscreen.app.CategoryManager;
import com.ss.android.sdk.minusscreen.app.FeedItemCache;
import com.ss.android.sdk.minusscreen.app.FeedPageHost;
import com.ss.android.sdk.minusscreen.app.PageController;
import com.ss.android.sdk.minusscreen.control.FeedListMerger;
import com.ss.android.sdk.minusscreen.control.LastReadManager;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListHandler;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListListener;
import com.ss.android.sdk.minusscreen.control.feed.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.control.feed.FeedLink;
import com.ss.android.sdk.minusscreen.control.feed.FeedRequest;
import com.ss.android.sdk.minusscreen.model.AppAdItem;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.card.CardClickInfo;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives paging callbacks through ArticleListListener (onArticleListReceived) and page-switch
 * callbacks through PageController (onSetAsPrimaryPage, onUnsetAsPrimaryPage, isPrimaryPage).
 */
public class ArticleRecentFragment extends BaseFeedFragment implements PageController, ArticleListListener {

    /**
     * Read from the "category" argument and set to "__all__" when missing or empty, so later code
     * can assume it is non-empty after onActivityCreated.
     */
    protected String category;
    protected int categoryType;
    /**
     * Bumped before each new request and whenever the city changes; a reply whose categoryId
     * differs from this value is discarded, so only the newest request can change the list.
     */
    protected int requestSeq = 0;
    /**
     * Records what started the next load: 0 user pull or none, 1 refresh button, 2 automatic, 3
     * category tip, 4 last read. onFooterRetry reads it once and resets it to 0, and it picks both
     * the logged event and the request source.
     */
    int pullType;
    /**
     * Set when the detail screen opened with request code 110 returns RESULT_OK; the next onResume
     * then tries to take the list back from appManager and clears the flag.
     */
    protected boolean needsRefresh2 = false;
    /**
     * When set, onResume rereads the local city name and reloads through refreshLocalCity, then
     * clears it.
     */
    protected boolean pendingRefresh = false;
    /**
     * Key for tips, load times and loaded-state checks: equal to category, or for "news_local"
     * category + "_" + city, e.g. "news_local_" + cityName, with an empty city while none is
     * chosen.
     */
    protected String currentCategoryKey;
    protected String cityName;
    CategoryManager cityManager;
    /**
     * 当切换列"本地"并且没有选择城市的时候提示。
     */
    private boolean cityTipShown = false;
    protected View cityTipLayout;
    protected TextView cityTipText;
    protected TextView cityTipArrow;
    protected View cityTipDivider;

    protected String categoryExtra;

    /**
     * Extra header rows filled by buildSubChannelHeader; applyTheme walks them again to recolor
     * rows and tag views when the theme changes.
     */
    protected List<LinearLayout> headerLayouts = new ArrayList<>();
    /**
     * Index of the "more" sub-channel, written by hasMoreSubChannel; -1 until one is found.
     */
    private int moreChannelIndex = -1;

    private View rootView;
    /**
     * Hands query-thread replies back to this fragment, which is passed in as the listener.
     */
    protected final ArticleListHandler feedCallback = new ArticleListHandler(this);
    protected ImageView emptyView;
    /**
     * Weak reference to the latest query task so cancelLoading can stop it without the fragment
     * keeping the task alive.
     */
    private WeakReference<ArticleQueryThread> loadTask = null;

    /**
     * True until the first onResume after onActivityCreated; that first resume reports loading
     * status and never starts an automatic load.
     */
    private boolean firstResume = true;
    private boolean showDislikeTip = false;
    /**
     * Holds a snapshot of accountManager.getUserId(), or -1 after a logged-out check; undoDislike
     * compares it with the current account to detect a login, logout or switch.
     */
    private long lastLocationTime = -1;
    private boolean useInfoStructure = false;
    boolean unusedFlag = false;
    private boolean searchEnabled = true;

    /**
     * Optional host callback; when set it decides whether search is enabled and receives scroll
     * distances from onScroll.
     */
    private ISsFeedCallback ssFeedCallback = null;

    public void setSsFeedCallback(ISsFeedCallback feedCallback) {
        ssFeedCallback = feedCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout returned by getLayoutResId; the empty-state image is
        // looked up in it by resource name.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = (ImageView) rootView.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_view"));
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        // Layout ids are resolved by name at runtime through ResourcesId instead of generated R
        // constants, as are all resource ids here.
        return ResourcesId.inst().getId("layout", "jrtt_article_list");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.appManager.isDislikeTipEnabled()) {
            showDislikeTip = true;
        }
        // Bumping the sequence here makes any reply still on its way from an earlier request be
        // ignored.
        this.requestSeq++;
        // Takes the account baseline so undoDislike reports only later account changes.
        lastLocationTime = accountManager.getUserId();
        firstResume = true;
        pullType = 0;
        cityTipShown = false;

        FragmentActivity activity = getActivity();

        // A FeedPageHost activity keeps a list of these fragments; a standalone host gets no
        // registration and isPrimaryPage then always answers true.
        if (activity instanceof FeedPageHost) {
            ((FeedPageHost) activity).addIRecentFragment(this);
        }

        categoryEnabled = true;
        Bundle arguments = getArguments();

        if (arguments != null) {
            category = arguments.getString("category");
            categoryType = arguments.getInt("categorytype");
            useInfoStructure = arguments.getBoolean("use_info_structure");
            categoryExtra = arguments.getString("category_extra");
        }

        if (ssFeedCallback != null) {
            searchEnabled = ssFeedCallback.isSearchEnable();
        }
        // The default must be set before the controller, adapter and key below use the category.
        if (StringUtils.isEmpty(category)) {
            category = "__all__";
        }

        if (feedController != null) {
            feedController.setCategory(category);
        }

        if ("video".equals(category)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notifyView.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
        }

        currentCategoryKey = category;
        cityManager = CategoryManager.getInstance(activity);
        // The adapter needs the list view and category settings before it is installed; setAdapter
        // comes only after the header and sub-channels are added.
        feedAdapter = new ArticleListAdapter(activity, this, this.visibilityTracker, rootView, this, feedController, feedHost, 1);
        feedAdapter.setSectionEnabled(false);

        feedAdapter.setCategory(category);
        feedAdapter.setListMode(categoryType);
        feedAdapter.setOnItemClickListener(new RefreshClickListener(this));
        // Registers the adapter for lifecycle callbacks forwarded by the base fragment.
        this.registerLifeCycleMonitor(feedAdapter);
        this.feedAdapter.setListView(this.listView);

        addListHeader();
        this.initSubChannels();

        this.listView.setAdapter(this.feedAdapter);
        this.listView.setRecyclerListener(this.feedAdapter);

        // Pull gestures go through PullRefreshListener, which takes this fragment as its argument.
        pullToRefreshList.setOnRefreshListener(new PullRefreshListener(this));

        this.footerMore.setText(ResourcesId.inst().getId("string", "jrtt_label_load_more_article"));
        pullToRefreshList.getLoadingLayoutProxy().setRefreshingLabel(getString(ResourcesId.inst().getId("string", "jrtt_loading_article_label")));
        pullToRefreshList.getLoadingLayoutProxy().setPullLabel(getString(ResourcesId.inst().getId("string", "jrtt_label_pull_to_refresh_pull")));
        pullToRefreshList.getLoadingLayoutProxy().setReleaseLabel(getString(ResourcesId.inst().getId("string", "jrtt_label_pull_to_refresh_release")));
    }

    private void onAttachContext(Context context) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored view can come back with the refresh indicator still shown; it is closed
        // because no request belongs to it.
        if (pullToRefreshList.isRefreshing()) {
            pullToRefreshList.onRefreshComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending message 101 (the delayed dislike tip) so it does not fire while the
        // page is paused.
        messageHandler.removeMessages(101);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the top item key and its time into LastReadManager for this category, then clears
        // them so the next resume reloads them from the stored record.
        if (categoryEnabled() && !StringUtils.isEmpty(lastItemKey)) {
            appManager.getLastReadManager().setLastRead(category, lastFeedId, lastItemKey);
            lastItemKey = null;
            lastFeedId = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the saved last-read record only when nothing is held in memory, so a key set by a
        // newer reply is not overwritten.
        if (StringUtils.isEmpty(this.lastItemKey) && categoryEnabled()) {
            LastReadManager.ReadRecord record = appManager.getLastReadManager().getRecord(category);
            if (null != record) {
                lastItemKey = record.cellKey;
                lastFeedId = record.readTime;
            }
        }
        messageHandler.removeMessages(101);
        // canLoadMore tracks whether this resume may end with an automatic refresh; each branch
        // that already reloads or restores the list turns it off.
        boolean canLoadMore = true;
        if (firstResume) {
            firstResume = false;
            sendDislikeLog();
            canLoadMore = false;
        }

        // The local needsRefresh means "the detail screen returned OK and no request is in
        // flight"; it differs from the inherited field of the same name.
        boolean needsRefresh = needsRefresh2 && !this.needsRefresh;

        if (pendingRefresh) {

            String localCategory = this.cityManager.getLocalCategoryDisplayName();

            if (!StringUtils.isEmpty(localCategory)) {
                this.cityName = localCategory;
                if ("news_local".equals(category)) {
                    currentCategoryKey = category + "_" + cityName;
                }
            }
            this.setCategoryTipVisible(this.isCityPending());
        }

        boolean refreshFromBefore = false;
        int newTopPosition = -1;
        if (needsRefresh) {
            // Takes the card data stored by onItemOpen. Its scroll position is used when it has at
            // least as many items as the list; its items replace the list only when there are
            // strictly more of them and isCompatible accepts them, e.g. 30 stored against 20
            // shown.
            CardClickInfo cardClickInfo = appManager.getListData(1, this.category);
            if (cardClickInfo != null && cardClickInfo.items != null && cardClickInfo.items.size() >= feedItems.size()) {
                newTopPosition = cardClickInfo.position;
                if (cardClickInfo.items.size() > feedItems.size() && cardClickInfo.isCompatible(cardClickInfo.items, accountManager)) {
                    feedItemCache.setCardInfo(cardClickInfo);
                    feedItems.clear();
                    feedItems.addAll(cardClickInfo.items);
                    if (feedAdapter != null) {
                        refreshFromBefore = true;
                        newTopPosition = refreshFromPosition(newTopPosition);
                    }
                    pendingRefresh = false;
                }
            }
            // The stored card data is cleared whether or not it was used, so a later resume cannot
            // apply it twice.
            appManager.clearCardInfo();
            canLoadMore = false;
        }

        // An empty list with nothing in flight starts a full load on the primary page, unless
        // "news_local" still has no city, in which case only the tip arrow is shown.
        if (feedItems != null && feedItems.isEmpty() && !this.needsRefresh && !pendingRefresh) {
            if (isPrimaryPage()) {
                boolean cityPending = isCityPending();
                setCategoryTipVisible(cityPending);

                if (!cityPending) {
                    onFooterRetry();
                }
            }
            canLoadMore = false;
        } else if (pendingRefresh) {
            refreshLocalCity();

            refreshFromBefore = true;
            newTopPosition = -1;
            canLoadMore = false;
        }
        pendingRefresh = false;

        if (isPrimaryPage()) {
            // undoDislike also updates the account baseline, so the change is consumed here even
            // on a later path; when the account changed and the list is not empty, the list is
            // dropped and reloaded with sourceMode 0 if logged in and 1 otherwise.
            if (undoDislike()) {
                if (!(this.needsRefresh || this.feedItems.isEmpty()) && this.visibilityTracker.isNetworkAvailable()) {
                    this.feedItems.clear();
                    this.feedItemCache.reset();
                    this.refreshItems();
                    if (this.accountManager.isLoggedIn()) {
                        this.feedItemCache.sourceMode = 0;
                    } else {
                        this.feedItemCache.sourceMode = 1;
                    }
                    canLoadMore = false;
                    refreshFromBefore = true;
                    newTopPosition = -1;

                    boolean cityPending = isCityPending();
                    setCategoryTipVisible(cityPending);

                    if (!cityPending) {
                        onFooterRetry();
                    }
                }
            }
        } else {
            canLoadMore = false;
        }

        needsRefresh2 = false;
        // refreshItemsAt returns the row to scroll to; it is skipped when a branch above already
        // rebuilt the adapter, and -1 is passed on to scrollToItem as it stands.
        if (!refreshFromBefore) {
            newTopPosition = refreshItemsAt(newTopPosition, false);
        }
        this.scrollToItem(newTopPosition);

        // Starts an automatic refresh (pullType 2) when the list has content, the network is up
        // and appManager does not yet report this category key as loaded.
        if (!this.needsRefresh && canLoadMore && this.feedItems != null && !this.feedItems.isEmpty() && getActivity() instanceof FeedPageHost) {
            if (visibilityTracker.isNetworkAvailable() && !appManager.isCategoryLoaded(currentCategoryKey)) {
                this.pullType = 2;
                this.isLoading = true;
                onFooterRetry();
            }
        }

        // Category tips are only offered on the primary page with a non-empty list and no request
        // in flight.
        if (!this.needsRefresh && this.feedItems != null && !this.feedItems.isEmpty() && this.isPrimaryPage()) {
            this.showCategoryTipIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter first so later callbacks that check feedAdapter for null skip it.
        feedAdapter = null;
        cancelLoading();
    }

    private void cancelLoading() {
        // The reference can be null or already cleared; either way the field is reset, so a second
        // call does nothing.
        ArticleQueryThread task = loadTask != null ? loadTask.get() : null;
        if (task != null) {
            task.cancel();
        }
        loadTask = null;
    }

    /**
     * Only acts for "news_local" when the city name in CategoryManager differs from cityName. It
     * clears the list, resets the cache and rebuilds the key, and when a city is set it bumps
     * requestSeq and ends any in-flight state before starting a new load on the primary page.
     * Returns true when it handled a city change, so callers skip their own reload.
     */
    private boolean refreshLocalCity() {
        if (this.isDestroyed()) {
            return false;
        }

        boolean cityChanged = false;
        if ("news_local".equals(category)) {
            String localCategory = cityManager.getLocalCategoryDisplayName();
            if (!StringUtils.equal(cityName, localCategory)) {
                feedItems.clear();
                this.feedItemCache.reset();
                this.refreshItems();

                cityName = localCategory;
                boolean cityPending = isCityPending();
                setCategoryTipVisible(cityPending);

                // Without a chosen city the key becomes "news_local_" and no request is sent; the
                // tip arrow prompts for a city instead.
                if (cityPending) {
                    cityName = "";
                }
                currentCategoryKey = category + "_" + cityName;

                if (!cityPending) {
                    // Bumping the sequence drops any reply still on its way for the old city, so
                    // it cannot be merged into the new city's list.
                    requestSeq++;
                    needsRefresh = false;
                    pullToRefreshList.onRefreshComplete();
                    isLoading = false;
                    if (isPrimaryPage() && visibilityTracker.isNetworkAvailable()) {
                        onFooterRetry();
                    }
                }
                cityChanged = true;
            }
        }
        return cityChanged;
    }

    /**
     * Only the arrow is toggled; the other city tip views are not changed here.
     */
    private void setCategoryTipVisible(boolean visible) {
        if (cityTipArrow != null) {
            if (visible) {
                cityTipArrow.setVisibility(View.VISIBLE);
            } else {
                cityTipArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True for "news_local" when cityName is empty or the literal "本地" and CategoryManager reports
     * a local category, e.g. cityName "本地" gives true while any real city name gives false.
     */
    private boolean isCityPending() {
        return "news_local".equals(category) && (StringUtils.isEmpty(cityName) || "本地".equals(cityName)) && cityManager != null
                && cityManager.hasLocalCategory();
    }

    /**
     * Returns true once per account change and stores the new baseline. Logged in as user 42 with
     * baseline 42 gives false; after switching to user 7 it gives true and stores 7. Logged out
     * with a positive baseline gives true and resets it to -1, and after that gives false.
     */
    boolean undoDislike() {
        if (this.accountManager.isLoggedIn()) {
            if (this.lastLocationTime == this.accountManager.getUserId()) {
                return false;
            }
            this.lastLocationTime = this.accountManager.getUserId();
            return true;
        } else if (this.lastLocationTime <= 0) {
            return false;
        } else {
            this.lastLocationTime = -1;
            return true;
        }
    }

    @Override
    public boolean isPrimaryPage() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof FeedPageHost) {
            return ((FeedPageHost) activity).isPrimaryPage(this);
        }
        return true;
    }

    @Override
    public void checkDayNightTheme() {
        // Rebinds rows only while the view exists, and marks reused item views so they are redrawn
        // for the new theme.
        if (this.isViewValid()) {
            this.tryRefreshTheme();
            if (this.feedAdapter != null) {
                this.setItemViewReuseTag();
                this.feedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void applyTheme(Resources res, boolean nightMode) {
        super.applyTheme(res, nightMode);
        // emptyView is looked up in onCreateView, so this needs the view to be created.
        emptyView.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_loading"), nightMode));
        // The city tip views are themed only when present.
        if (cityTipLayout != null && cityTipText != null) {
            cityTipText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_list_city_category_tip_text"), nightMode)));

            cityTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_city_native"), nightMode), 0);
            cityTipDivider.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode)));
            cityTipArrow.setCompoundDrawablesWithIntrinsicBounds(0, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_arrow_channel"), nightMode), 0, 0);
            cityTipArrow.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_list_city_category_hint_text"), nightMode)));
        }
        if (headerLayouts != null && headerLayouts.size() > 0) {
            for (int i = 0; i < headerLayouts.size(); i++) {
                LinearLayout headerlayout = headerLayouts.get(i);
                if (headerlayout != null) {
                    headerlayout.setBackgroundColor(this.getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode)));
                    // The parent of each extra row is themed too, and its ImageView children get
                    // the divider line color.
                    LinearLayout parentLayout = (LinearLayout) headerlayout.getParent();
                    if (parentLayout != null) {
                        parentLayout.setBackgroundColor(this.getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode)));
                        for (int j = 0; j < parentLayout.getChildCount(); j++) {
                            View childView = parentLayout.getChildAt(j);
                            if (childView instanceof ImageView) {
                                ((ImageView) childView).setBackgroundColor(this.getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinxian1"), nightMode)));
                            }
                        }
                    }
                    // Each sub-channel tag gets the color state list and background chosen for the
                    // current night mode.
                    int childCount = headerlayout.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View childView = headerlayout.getChildAt(j);
                        if (childView instanceof TextView) {
                            ((TextView) childView).setTextColor(this.getResources().getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_btn_common_text"), this.nightMode)));
                            ((TextView) childView).setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_bg_subchannel_text"), nightMode));
                        }

                    }
                }
            }
        }
    }

    @Override
    protected void refreshData() {
        // The empty image shows only while feedItems is empty.
        emptyView.setVisibility(feedItems.isEmpty() ? View.VISIBLE : View.GONE);

        // Mark a divider on the item right before each type-17 item
        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            // For items of types [0, 0, 17], item 1 gets hideDivider. Separators (type -1) and
            // runs of type 17 are left alone, and only true is set here, while onFeedItemsChanged
            // resets every flag to false.
            if (item.cellType == 17 && i > 0) {
                FeedItem preItem = feedItems.get(i - 1);
                if (preItem.cellType != 17 && preItem.cellType != -1) {
                    preItem.hideDivider = true;
                }
            }
        }
    }

    /**
     * Saves the list and the first visible data position into appManager under list type 1 so it
     * can be restored later; it does nothing once the view is gone.
     */
    public void saveList() {
        if (!this.isViewValid()) {
            return;
        }
        feedItemCache.items = feedItems;
        if (!feedItems.isEmpty()) {
            // Converts the first visible row to an adapter row by removing header rows, e.g. row 3
            // with 2 headers gives 1; if that row has no data position, the next row and then the
            // previous one are tried.
            int headerViewsCount = this.listView.getFirstVisiblePosition() - this.listView.getHeaderViewsCount();
            int pos = feedAdapter.getDataPosition(headerViewsCount);

            if (pos < 0) {
                pos = feedAdapter.getDataPosition(headerViewsCount + 1);
            }

            if (pos < 0) {
                pos = feedAdapter.getDataPosition(headerViewsCount - 1);
            }
            this.feedItemCache.position = pos;
            appManager.setListData(feedItemCache, 1, category);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the request code used by onItemOpen when it opens DetailActivity; a successful
        // return makes the next onResume restore the stored list.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                if (appManager != null) {
                    needsRefresh2 = true;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports whether a request is in flight, using needsRefresh and not the inherited isLoading
     * field, which means refresh versus load-more.
     */
    public boolean isLoading() {
        return this.needsRefresh;
    }

    /**
     * Only tells the FeedPageHost that this fragment's loading status changed; it is called
     * whenever needsRefresh flips.
     */
    void sendDislikeLog() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof FeedPageHost) {
            ((FeedPageHost) activity).onLoadingStatusChanged(this);
        }
    }

    @Override
    public void handleRefreshClick(boolean refreshBtn) {
        // Ignored while a request is in flight; without a chosen city only a notice is shown.
        if (this.isViewValid() && !this.needsRefresh) {
            if (this.isCityPending()) {
                this.showNotifyRes(ResourcesId.inst().getId("string", "jrtt_city_category_list_notify_no_city"));
            } else {
                if (refreshBtn) {
                    this.showNotifyTip("refresh_click");
                    EventLogger.sendEvent(this.getActivity(), "category", "refresh_click_category_name_all");
                } else {
                    this.showNotifyTip("refresh_button");
                    EventLogger.sendEvent(this.getActivity(), "category", "refresh_button_all");
                }
                // pullType 1 marks a button refresh, so onPullRefresh does not log it a second
                // time as a pull.
                this.pullType = 1;
                pullToRefreshList.setRefreshing();
            }
        }
    }

    @Override
    public void onSetAsPrimaryPage() {
        // Switching pages before the view exists only logs.
        if (!this.isViewValid()) {
            Logger.v("ArticleRecentFragment", "onSetAsPrimaryPage !viewValid " + currentCategoryKey);
            return;
        }
        Logger.v("ArticleRecentFragment", "onSetAsPrimaryPage " + currentCategoryKey + " " + needsRefresh);
        // The account check runs first, so its baseline update happens even when a request is
        // already in flight.
        boolean dislikeRefresh = undoDislike();
        boolean canLoadMore = true;
        // With a request in flight only the tip is rechecked, with third-party tips excluded.
        if (needsRefresh) {
            this.checkCategoryTip(false);
        } else {
            // The missing-city event is logged at most once per onActivityCreated.
            if (!cityTipShown && this.isCityPending()) {
                cityTipShown = true;
                this.showNotifyTipFlagged("local_news_failed", false);
            }

            if ("news_local".equals(category)) {
                // A city change already reloads the list, so nothing else is done.
                if (this.refreshLocalCity()) {
                    return;
                }
            }

            if (dislikeRefresh && !this.feedItems.isEmpty() && this.visibilityTracker.isNetworkAvailable()) {
                this.feedItems.clear();
                this.feedItemCache.reset();
                this.refreshItems();
                if (this.accountManager.isLoggedIn()) {
                    this.feedItemCache.sourceMode = 0;
                } else {
                    this.feedItemCache.sourceMode = 1;
                }
                canLoadMore = false;
                this.onFooterRetry();
            } else {
                // An empty list always reloads; a non-empty list reloads automatically (pullType
                // 2) only when the network is up. Both go through the indicator with
                // setRefreshing(false).
                boolean shouldRefresh = feedItems.isEmpty();
                if (!shouldRefresh && !StringUtils.isEmpty(category)) {
                    shouldRefresh = this.visibilityTracker.isNetworkAvailable();
                    if (shouldRefresh) {
                        this.pullType = 2;
                    }
                }
                if (shouldRefresh) {
                    pullToRefreshList.setRefreshing(false);
                    canLoadMore = false;
                }
            }

            // Tips from all sources are allowed only when no reload was started; otherwise
            // third-party tips are excluded.
            if (canLoadMore) {
                this.showCategoryTipIfNeeded();
            } else {
                this.checkCategoryTip(false);
            }

            if (feedAdapter != null) {
                feedAdapter.notifyPrimary();
            }
        }
    }

    @Override
    public void onUnsetAsPrimaryPage() {
        // Lets the adapter rebind its data when another page takes over.
        if (feedAdapter != null) {
            feedAdapter.reloadData();
        }
    }

    @Override
    public String getCategory() {
        return category;
    }

    /**
     * Returns the key that includes the city, not the bare category.
     */
    public String getCategoryCity() {
        return currentCategoryKey;
    }

    /**
     * Shows the tip only when the first argument matches currentCategoryKey and this is the
     * primary page; the second argument is only checked for being non-empty. It is skipped when
     * needsRefresh and isLoading are both true, that is while a top refresh is running.
     */
    public void handleCategoryTip(String category, String localCategory) {
        if (!this.isViewValid()) {
            return;
        }
        if (!StringUtils.isEmpty(category) && !StringUtils.isEmpty(localCategory)) {
            if (category.equals(this.currentCategoryKey)) {
                if (this.isPrimaryPage()) {
                    if (!this.needsRefresh || !this.isLoading) {
                        this.showCategoryTipIfNeeded();
                    }
                }
            }
        }
    }

    /**
     * Same as checkCategoryTip with tips from third parties allowed.
     */
    void showCategoryTipIfNeeded() {
        this.checkCategoryTip(true);
    }

    /**
     * Asks appManager for this key's tip and shows it with tag 100. A tip that is already shown
     * with the same text is not shown again. The saved time is the moment the tip will expire,
     * e.g. 30 seconds from getTipIntervalSeconds gives now + 30000 ms.
     */
    void checkCategoryTip(boolean allowThirdParty) {
        Logger.v("ArticleRecentFragment", "checkCategoryTip " + currentCategoryKey + " " + allowThirdParty);

        FragmentActivity activity = getActivity();
        FeedPageHost feedPageHost = null;
        if (activity instanceof FeedPageHost) {
            feedPageHost = (FeedPageHost) activity;
        }
        if (feedItems != null && !feedItems.isEmpty() && notifyView != null && notifyText != null) {
            String tip = appManager.getCategoryTip(currentCategoryKey, allowThirdParty);
            if (!StringUtils.isEmpty(tip)) {
                Object tag = notifyView.getTag();
                int oldTag = tag instanceof Integer ? ((Integer) tag).intValue() : -1;
                if (oldTag != 100 || !tip.equals(notifyText.getText())) {
                    long duration = 1000L * appManager.getTipIntervalSeconds();
                    appManager.saveTipTime(currentCategoryKey, System.currentTimeMillis() + duration);
                    showNotifyWithTag(100, tip, 0, true, duration, true, 0);
                }
            }
        }
    }

    @Override
    protected void hideNotify(int tag) {
        // Hiding the category tip early replaces its saved expiry time with the current time.
        if (tag == 100) {
            appManager.saveTipTime(currentCategoryKey, System.currentTimeMillis());
        }
        super.hideNotify(tag);
    }

    @Override
    protected void handleNotifyAction(int action) {
        switch (action) {
            // Tapping the category tip starts a refresh with pullType 3, which onFooterRetry sends
            // as source "tip".
            case 100:
                if (isViewValid()) {
                    if (!this.needsRefresh) {
                        this.pullType = 3;
                        pullToRefreshList.setRefreshing();
                    }
                }
                break;
            default:
                super.handleNotifyAction(action);
                break;
        }
    }

    @Override
    protected void dispatchNotifyAction(int action) {
        switch (action) {
            // Action 100 is handled in handleNotifyAction only, so the base dispatch is skipped
            // for it.
            case 100:
                break;
            default:
                super.dispatchNotifyAction(action);
                break;
        }
    }

    /**
     * Called for every pull. With a request in flight it only shows a hint and closes the
     * indicator, and without a chosen city it shows the no-city notice.
     */
    public void onPullRefresh() {
        if (needsRefresh) {
            showNotifyRes(ResourcesId.inst().getId("string", "jrtt_ss_hint_loading"));
            pullToRefreshList.onRefreshComplete();
            this.pullType = 0;
        } else {
            if (isCityPending()) {
                showNotifyRes(ResourcesId.inst().getId("string", "jrtt_city_category_list_notify_no_city"));
                pullToRefreshList.onRefreshComplete();
                this.pullType = 0;
            } else {
                // pullType 0 means a real pull gesture; button, tip and automatic refreshes set it
                // first and are logged elsewhere.
                if (pullType == 0) {
                    showNotifyTip("refresh_pull");
                    EventLogger.sendEvent(getActivity(), "category", "refresh_pull_all");
                }

                // isLoading true makes onFooterRetry build a refresh request bounded at the top of
                // the list.
                isLoading = true;
                this.markRefreshTime(false);

                // After an account change the old list is dropped first, so the refresh starts
                // from an empty list.
                if (undoDislike() && !feedItems.isEmpty()) {
                    feedItems.clear();
                    feedItemCache.reset();
                    refreshItems();
                    if (accountManager.isLoggedIn()) {
                        feedItemCache.sourceMode = 0;
                    } else {
                        feedItemCache.sourceMode = 1;
                    }
                }
                onFooterRetry();
            }
        }
    }

    @Override
    protected String getEventPageName() {
        // "__all__" gives "click_headline", any other category "click_" + category, e.g.
        // "click_video"; it stays null only when the category is empty.
        String pageName = null;
        if ("__all__".equals(this.category)) {
            pageName = "click_headline";
        } else if (!StringUtils.isEmpty(this.category)) {
            pageName = "click_" + this.category;
        }
        return pageName;
    }

    @Override
    public String getSuffixLabel() {
        return CategoryLabels.getCategoryTypeName(this.getFeedType(), category);
    }

    @Override
    protected void onItemOpen(int position, FeedItem item, View view, boolean comment) {
        // Needs an activity and an item; anything else is ignored.
        Activity activity = getActivity();
        if (activity == null || item == null) {
            return;
        }

        Article article = item.article;

        String pageName = this.getEventPageName();

        // Opening comments logs the group id and reply count along with the item id and
        // aggregation type in the extra JSON; a JSON error only leaves fields out.
        if (comment && article != null && article.mGroupId > 0) {
            long commentCount = article.mComment != null ? article.mComment.replyCount : 0;
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("item_id", article.mItemId);
                extJson.put("aggr_type", article.mAggrType);
            } catch (JSONException e) {
            }
            EventLogger.sendEvent(getActivity(), "click_list_comment", pageName, article.mGroupId, commentCount, extJson);
        }

        showNotifyTip("detail_click");

        // Stores the list and clicked position in appManager under list type 1 so the detail
        // screen, and later onResume, can read them.
        feedItemCache.position = position;
        this.feedItemCache.items = feedItems;
        appManager.setListData(this.feedItemCache, 1, category);
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("list_type", 1);
        intent.putExtra("category", category);
        intent.putExtra("view_comments", comment);
        intent.putExtra("is_jump_comment", comment);
        // Request code 110 is checked in onActivityResult, which sets needsRefresh2 on RESULT_OK.
        startActivityForResult(intent, 110);
        activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }

    public List<FeedItem> getData() {
        return feedItems;
    }

    /**
     * Runs when scrolling nears the end. Online it loads only while hasNewer is set, the fragment
     * is active and more than 1000 ms have passed since lastRefreshTime; offline it loads from
     * cache while hasOlder is set.
     */
    void loadMoreOnScroll() {
        if (this.needsRefresh || this.feedItems.isEmpty()) {
            return;
        }
        footerHolder.reset();
        boolean canLoad = this.feedItemCache.hasNewer || this.feedItemCache.hasOlder;
        if (canLoad) {
            boolean networkAvailable = this.visibilityTracker.isNetworkAvailable();
            if (networkAvailable) {
                if (this.feedItemCache.hasNewer) {
                    long now = System.currentTimeMillis();
                    if (this.isActive() && now - this.lastRefreshTime > 1000) {
                        this.onFooterRetry();
                    }
                }
            } else if (this.feedItemCache.hasOlder) {
                this.onFooterRetry();
            }
        }
    }

    @Override
    protected void onFooterRetry() {
        // Takes pullType into a local and resets the field, so each value affects only one
        // request.
        int pullType = this.pullType;
        this.pullType = 0;
        messageHandler.removeMessages(101);

        if (feedItems != null) {
            // A second call while a request is in flight only shows the loading hint.
            if (this.needsRefresh) {
                showNotifyRes(ResourcesId.inst().getId("string", "jrtt_ss_hint_loading"));
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // An empty list always asks for a refresh, never a load-more.
                    if (feedItems.isEmpty()) {
                        this.isLoading = true;
                    }

                    if (!this.isLoading) {
                        this.pullType = 0;
                    }

                    boolean fromCache;
                    // Online, a refresh always goes ahead, but a load-more needs hasNewer.
                    if (this.visibilityTracker.isNetworkAvailable()) {
                        fromCache = false;
                        if (!this.isLoading && !this.feedItemCache.hasNewer) {
                            return;
                        }
                    } else {
                        // Offline the request is served from cache. A refresh stops with the
                        // network notice unless the list is empty and hasOlder is set; a load-more
                        // needs hasOlder.
                        fromCache = true;
                        this.footerHolder.reset();
                        if (this.isLoading) {
                            if (!feedItems.isEmpty() || feedItems.isEmpty() && !this.feedItemCache.hasOlder) {
                                this.isLoading = false;
                                pullToRefreshList.onRefreshComplete();
                                this.showNotifyTextFlagged(this.getString(ResourcesId.inst().getId("string", "jrtt_network_unavailable")), true);
                                return;
                            }
                        } else if (!this.feedItemCache.hasOlder) {
                            return;
                        }

                    }
                    if (!this.isLoading) {
                        showNotifyTip("load_more");
                        EventLogger.sendEvent(getActivity(), "category", "load_more_all");
                    } else if (pullType == 2) {
                        showNotifyTip("refresh_auto");
                        EventLogger.sendEvent(getActivity(), "category", "refresh_auto_category_name_all");
                    } else if (pullType == 3) {
                        showNotifyTip("tip_refresh");
                        EventLogger.sendEvent(getActivity(), "category", "tip_refresh_all");
                    }

                    // A refresh shows the pull indicator without calling the refresh listener,
                    // which would start onPullRefresh again, and hides a category tip that is on
                    // screen.
                    if (this.isLoading) {
                        if (!this.pullToRefreshList.isRefreshing()) {
                            this.pullToRefreshList.setRefreshingWithoutListener();
                        }
                        if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) {
                            if (getNotifyTag() == 100) {
                                hideNotifyImmediately();
                            }
                        }
                    }

                    // Marks a request as in flight; other entry points check this and do nothing
                    // until the reply arrives.
                    this.needsRefresh = true;

                    sendDislikeLog();

                    // The new number is stored in the request, and any reply to an earlier request
                    // is then ignored.
                    this.requestSeq++;
                    if (!feedItems.isEmpty() && !this.isLoading) {
                        this.footerHolder.showLoading();
                        footerText.setText(ResourcesId.inst().getId("string", "jrtt_loading_article_label"));
                    } else {
                        this.footerHolder.reset();
                    }

                    // A refresh sends only a top bound and a load-more only a bottom bound; the
                    // other stays 0.
                    long top = 0;
                    long bottom = 0;
                    if (this.isLoading) {
                        // Top bound is the larger of topBound and the first item's behotTime, e.g.
                        // 1500 and 1600 give 1600; ignoreTopBound or an empty list leaves it 0.
                        if (!feedItems.isEmpty() && !this.feedItemCache.ignoreTopBound) {
                            long firstTime = feedItems.get(0).behotTime;
                            top = this.feedItemCache.topBound > firstTime ? this.feedItemCache.topBound : firstTime;
                            Logger.v("ArticleRecentFragment", "query top: " + this.feedItemCache.topBound + " " + firstTime);
                        }
                    } else {
                        // Bottom bound is bottomBound when positive and below the last item's
                        // time, or when that time is not positive; otherwise the last time. E.g.
                        // 900 and 1000 give 900, and 0 and 1000 give 1000.
                        long lastTime = feedItems.get(feedItems.size() - 1).behotTime;
                        bottom = this.feedItemCache.bottomBound > 0 && (this.feedItemCache.bottomBound < lastTime || lastTime <= 0)
                                ? this.feedItemCache.bottomBound : lastTime;
                        Logger.v("ArticleRecentFragment", "query bottom: " + this.feedItemCache.bottomBound + " " + lastTime);
                    }
                    String source = null;
                    // Only pull types 2, 3 and 4 name a source; user pulls and button refreshes
                    // send null.
                    switch (pullType) {
                        case 2:
                            source = "auto";
                            break;
                        case 3:
                            source = "tip";
                            break;
                        case 4:
                            source = "last_read";
                            break;
                    }

                    // Forced only for an online refresh of an empty list, and never once a top
                    // bound is known.
                    boolean forceRefresh = !fromCache && this.isLoading && feedItems.isEmpty();
                    if (this.feedItemCache != null && this.feedItemCache.topBound > 0) {
                        forceRefresh = false;
                    }
                    // Each request asks for 20 items and carries the city and category extra.
                    FeedRequest request = new FeedRequest(this.requestSeq, this.category, fromCache, top, bottom, 20, forceRefresh, false, source, this.cityName,
                            this.categoryExtra);
                    ArticleQueryThread task = new ArticleQueryThread(activity, this.feedCallback, request);
                    task.execute();
                    // The new task is started before cancelLoading, so the cancel reaches the
                    // previous task before the reference is replaced.
                    cancelLoading();
                    loadTask = new WeakReference<>(task);
                }
            }
        }
    }

    @Override
    public void onArticleListReceived(boolean succeeded, FeedRequest request) {
        // Drops replies to older requests (see requestSeq) and replies that arrive after the view
        // is gone.
        if (this.isViewValid() && request != null && this.requestSeq == request.categoryId) {
            // Remembers whether this was a successful refresh before isLoading is reset below; the
            // last-read update uses it.
            boolean wasRefreshing = this.isLoading && succeeded;
            this.needsRefresh = false;
            this.sendDislikeLog();
            if (this.isLoading && "news_local".equals(category)) {
                // Bit 0 of offset tells whether the server had a city; the city tip is shown only
                // when it did not.
                boolean hasCity = (request.offset & 1) > 0;
                if (cityTipLayout != null) {
                    cityTipLayout.setVisibility(hasCity ? View.GONE : View.VISIBLE);
                }
            }
            this.footerHolder.reset();

            // A refresh closes the pull indicator, while a load-more records the refresh time
            // instead.
            if (this.isLoading) {
                this.pullToRefreshList.onRefreshComplete();
            } else {
                this.markRefreshTime(true);
            }
            String label1;
            if ("__all__".equals(this.category)) {
                label1 = "newtab";
            } else {
                label1 = "category";
            }
            String label2;
            if (this.isLoading) {
                label2 = "refresh";
            } else {
                label2 = "load_more";
            }

            if (!succeeded) {
                // Code 19 is not shown as an error when there are items on screen.
                if (request.total != 19 || this.feedItems.isEmpty()) {
                    this.showNotifyRes(ArticleNavigator.getErrorMessage(request.total));
                }

                if (this.isLoading) {
                    this.isLoading = false;
                }
                String label3;
                // Maps the error code to an event label, e.g. code 14 on a refresh of a
                // non-"__all__" category logs "category_refresh_network_timeout".
                switch (request.total) {
                    case 12:
                        label3 = "no_connection";
                        break;
                    case 13:
                        label3 = "connect_timeout";
                        break;
                    case 14:
                        label3 = "network_timeout";
                        break;
                    case 15:
                        label3 = "network_error";
                        break;
                    case 16:
                        label3 = "server_error";
                        break;
                    case 17:
                        label3 = "api_error";
                        break;
                    case 19:
                        label3 = "service_unavailable";
                        break;
                    default:
                        label3 = "unknown_error";
                        break;
                }
                EventLogger.sendEvent(this.getActivity(), "load_status", label1 + "_" + label2 + "_" + label3, request.type, 0);
            } else {
                EventLogger.sendEvent(this.getActivity(), "load_status", label1 + "_" + label2 + "_done");

                // The shared cache sees the reply before it is filtered, converted and merged
                // here.
                FeedItemCache.getInstance().updateFeedItems(request);
                // A forced request that reports finished also chains another refresh at the end,
                // unless the check below turns it off.
                boolean forceLoadMore = request.forceRefresh && request.finished;
                boolean loadMore;
                if (request.loadMore || forceLoadMore) {
                    loadMore = true;
                } else {
                    loadMore = false;
                }

                // True when nothing was on screen, so this reply is the first content shown.
                boolean firstShowNet = this.feedItems.isEmpty();

                // Filtering happens before conversion, so dropped duplicates and ads are never
                // converted.
                removeRebackDuplicates(request.items, request.feedCategory);
                List<FeedItem> newItems = appManager.convertItems(request.items);

                new ArrayList<>();
                if (!newItems.isEmpty()) {
                    // Saves the server cursor time, or now when the reply is not finished; an
                    // empty refresh that is not finished still saves now.
                    long time = request.cursorTime;
                    if (!request.finished) {
                        time = System.currentTimeMillis();
                    }
                    if (time > 0) {
                        appManager.saveLastLoadTime(currentCategoryKey, time);
                    }
                } else if (this.isLoading && !request.finished) {
                    appManager.saveLastLoadTime(currentCategoryKey, System.currentTimeMillis());
                }

                int updated;
                boolean scrollToTop = false;
                boolean updateTopBound;

                if (this.isLoading) {
                    this.isLoading = false;
                    updated = 0;

                    // With a refresh interval of 600 s and a cursor 120 s old, 120000 < 600000, so
                    // the chained reload is cancelled.
                    if (firstShowNet && !newItems.isEmpty() && request.cursorTime > 0) {
                        long last = System.currentTimeMillis();
                        long interval = appManager.getRefreshIntervalSeconds();
                        long nowDiff = last - request.cursorTime;
                        // Skip the automatic reload when the cached list is still fresh
                        if (nowDiff < (1000L * interval)) {
                            Logger.d("ArticleRecentFragment", "lastTime is " + request.cursorTime + " and interval is " + (1000L * interval));
                            forceLoadMore = false;
                        }
                    }


                    // When both lists are non-empty and groupId is not positive, or this is a
                    // plain refresh with more to come, the old list is cleared after counting. The
                    // count is the merged size minus items already read, floored at 0.
                    if (!this.feedItems.isEmpty() && !newItems.isEmpty()
                            && (request.groupId <= 0 || !request.loadMore && request.hasMore)) {
                        List<FeedItem> tmpItems = FeedListMerger.mergeFeedListsWithOrder(this.feedItems, newItems, false);
                        updated = tmpItems.size();
                        for (FeedItem i : tmpItems) {
                            if (null != i.article && i.article.mReadTimestamp > 0) {
                                updated = updated - 1;
                            }
                        }
                        if (updated < 0) {
                            updated = 0;
                        }
                        this.feedItems.clear();
                    }

                    // An empty list means the reply is taken as a whole; sourceMode becomes 0 when
                    // loadMore is set and the user is logged in, or when loadMore is not set and
                    // the request succeeded.
                    if (this.feedItems.isEmpty()) {
                        if (loadMore ? this.accountManager.isLoggedIn() : request.succeeded) {
                            this.feedItemCache.sourceMode = 0;
                        } else {
                            this.feedItemCache.sourceMode = 1;
                        }
                    } else {
                        // Otherwise new items are merged with the current list and the count of
                        // unread items is computed as above.
                        newItems = FeedListMerger.mergeFeedListsWithOrder(this.feedItems, newItems, false);
                        updated = newItems.size();
                        for (FeedItem i : newItems) {
                            if (null != i.article && i.article.mReadTimestamp > 0) {
                                updated = updated - 1;
                            }
                        }
                        if (updated < 0) {
                            updated = 0;
                        }
                        this.feedItemCache.setSucceeded(request.succeeded);
                    }

                    boolean tipShown = false;

                    int newItemCount = newItems.size();
                    // topBound only moves forward to the newest time reported by the reply.
                    if (this.feedItemCache.topBound < request.minBehotTime) {
                        this.feedItemCache.topBound = request.minBehotTime;
                    }

                    // With no new items the method returns early: a load-more shows the network
                    // notice and, on first content, clears hasOlder; otherwise a server tip or the
                    // default tip is shown.
                    if (newItemCount <= 0) {
                        if (firstShowNet && request.maxBehotTime > 0) {
                            this.feedItemCache.bottomBound = request.maxBehotTime;
                        }

                        if (request.loadMore) {
                            this.showNotifyResFlagged(ResourcesId.inst().getId("string", "jrtt_network_unavailable"), true);
                            if (firstShowNet) {
                                this.feedItemCache.hasOlder = false;
                            }
                            return;
                        }
                        if (request.feedCategory == null) {
                            this.showTipsMessageDefault((FeedTips) null, true);
                            return;
                        }
                        this.showTipsMessageDefault(request.feedCategory, false);
                        return;
                    }

                    if (request.feedCategory != null) {
                        tipShown = true;
                        this.showTipsMessage(request.feedCategory, false, newItemCount);
                    }

                    // New items go in front of the current ones; the combined list is put back
                    // into feedItems further down.
                    newItems.addAll(this.feedItems);
                    this.feedItems.clear();
                    // A load-more reply marks both directions as loadable, and top bounds are
                    // ignored unless this was the first content and came from cache.
                    if (loadMore) {
                        if (!firstShowNet || !request.fromCache) {
                            this.feedItemCache.ignoreTopBound = true;
                        } else {
                            this.feedItemCache.ignoreTopBound = false;
                        }
                        this.feedItemCache.hasOlder = true;
                        this.feedItemCache.hasNewer = true;
                    } else {
                        // The count is capped at the number of new items, e.g. 12 counted with 8
                        // new shows 8 in the update notice, which is skipped when a server tip was
                        // already shown.
                        if (updated < 0 || updated > newItemCount) {
                            updated = newItemCount;
                        }

                        if (updated > 0 && !tipShown) {
                            String tip = String.format(this.getString(ResourcesId.inst().getId("string", "jrtt_pattern_update")), Integer.valueOf(updated));
                            showNotifyTextDefault(tip);
                        }
                        if (request.hasMore) {
                            this.feedItemCache.ignoreTopBound = false;
                            this.feedItemCache.hasOlder = true;
                            this.feedItemCache.hasNewer = true;
                        }
                    }

                    // bottomBound is taken from the reply's oldest time whenever it is positive.
                    if (request.maxBehotTime > 0) {
                        this.feedItemCache.bottomBound = request.maxBehotTime;
                    }

                    updateTopBound = false;
                    scrollToTop = true;
                } else {
                    // A paging reply is appended when it is a load-more or finished, and otherwise
                    // merged in order.
                    boolean append = request.loadMore || request.finished;
                    newItems = FeedListMerger.mergeFeedListsWithOrder(this.feedItems, newItems, append);

                    // An empty merged result clears hasOlder, so paging stops.
                    if (request.loadMore) {
                        boolean hasOlder;
                        if (!newItems.isEmpty()) {
                            hasOlder = true;
                        } else {
                            hasOlder = false;
                        }
                        updateTopBound = hasOlder;
                        this.feedItemCache.hasOlder = hasOlder;
                        if (hasOlder) {
                            this.feedItemCache.ignoreTopBound = true;
                        }
                    } else {
                        updateTopBound = request.hasMore;
                        this.feedItemCache.hasNewer = request.hasMore;
                        this.feedItemCache.setSucceeded(request.succeeded);
                    }

                    // For paging, bottomBound only moves down to the older time.
                    if (request.maxBehotTime > 0) {
                        if (this.feedItemCache.bottomBound > request.maxBehotTime) {
                            this.feedItemCache.bottomBound = request.maxBehotTime;
                        }
                    }

                    if (this.feedItemCache.hasOlder) {
                        this.footerHolder.showMore();
                    }
                }

                // Filtering happens after merging, so the removed rows never reach feedItems.
                this.removeDeletedItems(newItems);

                // After a successful refresh the new top item becomes the last-read key with the
                // current time, unless it matches the stored record or the key already held.
                if (wasRefreshing && categoryEnabled() && newItems != null && newItems.size() > 0) {
                    String cellKey = newItems.get(0).key;
                    boolean needRecord = true;
                    LastReadManager.ReadRecord lastReadRecord = appManager.getLastReadManager().getRecord(category);
                    if (null != lastReadRecord && StringUtils.equal(lastReadRecord.cellKey, cellKey)) {
                        needRecord = false;
                    }
                    if (needRecord && StringUtils.equal(lastItemKey, cellKey)) {
                        needRecord = false;
                    }
                    if (needRecord) {
                        lastItemKey = newItems.get(0).key;
                        lastFeedId = System.currentTimeMillis();
                    }
                }

                // With nothing to show only the refresh time is recorded, flagged with
                // updateTopBound.
                if (!newItems.isEmpty()) {
                    feedItems.addAll(newItems);
                    this.refreshItems();
                } else {
                    this.markRefreshTime(updateTopBound);
                }

                // The reply can carry a new sub-channel list, which replaces the current one and
                // rebuilds the header row.
                if (request.pending != null) {
                    feedObservers.clear();
                    feedObservers.addAll(request.pending);
                    this.buildSubChannelHeader();
                }

                // Only refresh replies scroll back to the first row.
                if (scrollToTop) {
                    this.listView.setSelection(0);
                }

                // A chained refresh starts here with isLoading set; otherwise topBound is saved as
                // the category's last item time and a tip may be shown.
                if (forceLoadMore && this.visibilityTracker.isNetworkAvailable()) {
                    isLoading = true;
                    onFooterRetry();
                } else if (!this.feedItems.isEmpty()) {
                    long cacheTime = this.feedItemCache.topBound;
                    appManager.saveLastItemTime(currentCategoryKey, cacheTime);
                    if (this.isPrimaryPage()) {
                        this.showCategoryTipIfNeeded();
                    }
                }

                if (this.showDislikeTip && !this.feedItems.isEmpty()) {
                    // Message 101 is handled in handleMsg by tryShowDislikeTip one second later;
                    // onPause, onResume and onFooterRetry remove it.
                    messageHandler.sendEmptyMessageDelayed(101, 1000);
                }

                // An open dislike dialog is closed because the rows it refers to may have changed.
                if (dislikeManager != null) {
                    DislikeDialog dislikeDialog = dislikeManager.getCurrentDialog();
                    if (dislikeDialog != null && dislikeDialog.isShowing()) {
                        dislikeDialog.dismiss();
                    }
                }
            }
        }
    }

    private void loadSubChannels() {
        try {
            String str;
            // Reads the JSON stored under category + "sub_channel", e.g. "videosub_channel", from
            // the "app_setting" preferences.
            synchronized ("app_setting") {
                SharedPreferences shares = getActivity().getSharedPreferences(
                        "app_setting", Context.MODE_PRIVATE);
                str = shares.getString(category + "sub_channel", null);
            }

            // feedObservers is cleared only when stored data exists. Invalid links are skipped,
            // and any exception is swallowed, so a failure part-way keeps the links read so far.
            if (!StringUtils.isEmpty(str)) {
                JSONArray array = new JSONArray(str);
                if (array != null) {
                    feedObservers.clear();
                    for (int i = 0; i < array.length(); i++) {
                        FeedLink link;
                        JSONObject value = array.getJSONObject(i);
                        if (value != null) {
                            link = new FeedLink();
                            link.parseFrom(value);
                            if (link.isValid()) {
                                feedObservers.add(link);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only for logged-in users, and removes every item of cell type 11 from the given list in
     * place.
     */
    private void removeDeletedItems(List<FeedItem> newItems) {
        if (null == accountManager) {
            return;
        }
        if (!accountManager.isLoggedIn()) {
            return;
        }
        Iterator<FeedItem> iterator = newItems.iterator();
        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            if (null != item && item.cellType == 11) {
                iterator.remove();
            }
        }
    }

    // Drops reback articles that were already shown, and app ad items that fail the install checks.
    private void removeRebackDuplicates(List<FeedItem> newItems, FeedTips feedCategory) {
        // Cell type 0 items are dropped only when they are reback articles whose cached copy
        // already had an impression; their group ids are logged in one "reback_dup" event. Cell
        // type 10 ads stay only when valid and either the package is not installed or isInstalled
        // returns false. All other types are kept.
        if (newItems == null || getActivity() == null) {
            return;
        }
        Iterator<FeedItem> iterator = newItems.iterator();
        boolean duplicateFound = false;
        JSONObject extJson = new JSONObject();
        JSONArray duplicateArray = new JSONArray();
        while (iterator.hasNext()) {
            FeedItem itemCompacter = iterator.next();
            if (itemCompacter != null) {
                boolean isDup = false;
                if (itemCompacter.cellType == 0) {
                    Article article = itemCompacter.article;
                    if (null == article || !article.isReback()) {
                        continue;
                    }
                    Article old = appManager.getArticleByKey(article.getItemKey());
                    if (old != null && old.hasImpression()) {
                        isDup = true;
                        duplicateFound = true;
                        duplicateArray.put(old.mGroupId);
                    }
                } else if (itemCompacter.cellType == 10) {
                    AppAdItem appAdItem = itemCompacter.appAd;
                    if (appAdItem != null && appAdItem.isValid() && (!PackageUtils.isPackageInstalled(context, appAdItem.packageName) || !appAdItem.isInstalled(context))) {
                        isDup = false;
                    } else {
                        isDup = true;
                    }
                }
                if (isDup) {
                    iterator.remove();
                }
            }
        }
        if (duplicateFound && duplicateArray.length() > 0) {
            try {
                extJson.put("gids", duplicateArray);
            } catch (JSONException e) {
            }
            EventLogger.sendEvent(context, "recommend_feed", "reback_dup", 0, 0, extJson);
        }
        // Marks the reply's tips so later code knows duplicates were removed.
        if (null != feedCategory && duplicateFound) {
            feedCategory.hasRemovedDuplicates = true;
        }
    }

    /**
     * Shows the dislike tip only on the resumed primary page, when enabled and inside a
     * FeedPageHost; the adapter fills a two-value location that is passed to the host.
     */
    void tryShowDislikeTip() {
        if (this.isViewValid()) {
            if (this.isResumed() && this.appManager.isDislikeTipEnabled() && this.isPrimaryPage()) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FeedPageHost) {
                    FeedPageHost feedPageHost = (FeedPageHost) activity;
                    int[] visiblePosition = new int[2];
                    if (feedAdapter.findVisibleLocation(listView, visiblePosition)) {
                        feedPageHost.tryShowItemDislikeTip(visiblePosition[0], visiblePosition[1]);
                    }
                }
            }
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Messages that arrive after the view is gone are dropped, including those for the base
        // class.
        if (this.isViewValid()) {
            switch (message.what) {
                case 101:
                    this.tryShowDislikeTip();
                    break;
                default:
                    super.handleMsg(message);
            }
        }
    }

    /**
     * Logs under "new_tab" for "__all__", and under "category" otherwise; with supportCategory the
     * label gets the category appended, e.g. "refresh_pull" becomes "refresh_pull_video".
     */
    @Override
    protected void showNotifyTipFlagged(String label, boolean supportCategory) {
        String value;
        if ("__all__".equals(this.category)) {
            value = "new_tab";
        } else {
            value = "category";
            if (supportCategory && label != null && this.category != null) {
                label = label + "_" + this.category;
            }
        }
        EventLogger.sendEvent(getActivity(), value, label);
    }

    @Override
    protected void showNotifyText(String label) {
        // Every label goes to the "new_tab" event, whatever the category.
        EventLogger.sendEvent(getActivity(), "new_tab", label);
    }

    @Override
    public void onDeleteFavorClick(FeedItem item) {
    }

    /**
     * Feed type passed to CategoryLabels when building the suffix label.
     */
    protected int getFeedType() {
        return 1;
    }

    @Override
    public void addListHeader() {
        // A search bar is added only for "__all__" with the info structure argument and search
        // allowed by the host callback.
        if (this.useInfoStructure && "__all__".equals(this.category) && searchEnabled) {
            this.pullToRefreshList.setSearchEnabled(true, new SearchClickListener(this), new SearchBarThemeListener(this));
        }
    }

    /**
     * Looks for a link whose trimmed name matches the "more" string, ignoring case, and stores its
     * index. The scan stops with false at the first null link or empty name, so a later "more"
     * entry is not found.
     */
    private boolean hasMoreSubChannel() {
        if (feedObservers != null && feedObservers.size() > 0) {
            String more = getResources().getString(ResourcesId.inst().getId("string", "jrtt_sub_channel_more"));
            if (!TextUtils.isEmpty(more)) {
                for (int i = 0; i < feedObservers.size(); i++) {
                    FeedLink link = feedObservers.get(i);
                    if (link == null || TextUtils.isEmpty(link.name)) {
                        return false;
                    }
                    if (more.equalsIgnoreCase(link.name.trim())) {
                        moreChannelIndex = i;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Swaps the "more" link with the last one, e.g. with 5 links and "more" at index 1, indexes 1
     * and 4 swap, so the overflow step can read it from the end.
     */
    private void moveMoreChannelLast() {
        if (this.hasMoreSubChannel()) {
            int length = feedObservers.size();
            if (moreChannelIndex >= 0 && moreChannelIndex < (length - 1)) {
                FeedLink linkMore = feedObservers.get(moreChannelIndex);
                feedObservers.set(moreChannelIndex, feedObservers.get(length - 1));
                feedObservers.set(length - 1, linkMore);
            }
        }
    }

    private void buildSubChannelHeader() {
        // Built only with the info structure, outside "__all__", with at least one link and at
        // least one header layout in the pull list.
        if (this.useInfoStructure &&
                !"__all__".equals(this.category) &&
                feedObservers != null &&
                feedObservers.size() > 0 &&
                this.pullToRefreshList != null &&
                this.pullToRefreshList.getHeaderLayoutList() != null &&
                this.pullToRefreshList.getHeaderLayoutList().size() > 0) {
            if (this.hasMoreSubChannel()) {
                this.moveMoreChannelLast();
            }
            headerLayouts.clear();
            pullToRefreshList.setExtraEnabled(true);
            // Each header layout is cast to the library's header type to reach its extra row; null
            // layouts and rows are skipped.
            for (int i = 0; i < this.pullToRefreshList.getHeaderLayoutList().size(); i++) {
                if (pullToRefreshList.getHeaderLayoutList().get(i) == null
                        || ((com.ss.android.handmark.pulltorefresh.library.a.c) pullToRefreshList.getHeaderLayoutList().get(i)).getExtraLayout() == null) {
                    continue;
                }
                LinearLayout extraLayout = ((com.ss.android.handmark.pulltorefresh.library.a.c) this.pullToRefreshList.getHeaderLayoutList().get(i)).getExtraLayout();
                if (extraLayout != null) {
                    extraLayout.removeAllViews();
                    int width = getResources().getDisplayMetrics().widthPixels;

                    TextView preTextView = null;

                    extraLayout.setBackgroundColor(this.getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode)));
                    for (int j = 0; j < feedObservers.size(); j++) {
                        FeedLink link = feedObservers.get(j);
                        if (link != null && link.isValid()) {

                            TextView textView = new TextView(getActivity());

                            textView.setText(link.name);
                            textView.setTextSize(14.0f);
                            textView.setTextColor(this.getResources().getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_btn_common_text"), nightMode)));
                            textView.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_bg_subchannel_text"), nightMode));
                            textView.setPadding(this.getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_subchannel_padding_left")),
                                    0,
                                    this.getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_subchannel_padding_right")), 0);
                            textView.setGravity(Gravity.CENTER);

                            int dimensionLeftId = ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_left");
                            if (j == 0) {
                                dimensionLeftId = ResourcesId.inst().getId("dimen", "jrtt_subchannel_first_margin_left");
                            }

                            // Measuring the row with unspecified size gives the width of the tags
                            // already added, which is used for the overflow check.
                            extraLayout.measure(0, 0);
                            int currentWidth = extraLayout.getMeasuredWidth();
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_subchannel_height")));
                            linearLayoutParams.setMargins(getResources().getDimensionPixelOffset(dimensionLeftId),
                                    getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_top")),
                                    getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_left")),
                                    getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_bottom")));
                            textView.setLayoutParams(linearLayoutParams);
                            textView.measure(0, 0);

                            // E.g. width 1080, margin 24, tags so far 900 and this tag 200: 1100 >
                            // 1056, so no more tags are added.
                            if ((textView.getMeasuredWidth() + currentWidth) > (width - getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_subchannel_margin_left")))) {
                                // No room left: the last visible tag becomes the "more" channel
                                if (hasMoreSubChannel() && preTextView != null) {
                                    FeedLink newLink = feedObservers.get(feedObservers.size() - 1);
                                    preTextView.setText(newLink.name);
                                    preTextView.setTag(newLink.openUrl);
                                }
                                break;
                            }

                            // The link's open URL is kept in the tag for TagClickListener to use.
                            textView.setTag(link.openUrl);
                            textView.setOnClickListener(new TagClickListener(this));
                            preTextView = textView;
                            extraLayout.addView(textView);
                        }
                    }
                    headerLayouts.add(extraLayout);
                }
            }
        }
    }

    private void initSubChannels() {
        if (this.useInfoStructure && !"__all__".equals(this.category)) {
            loadSubChannels();
            buildSubChannelHeader();
        }
    }

    @Override
    protected void onFeedItemsChanged(List<FeedItem> items) {
        // Runs only when the category keeps last-read state.
        if (!categoryEnabled() || items == null) {
            return;
        }
        if (items.size() > 0) {
            // Clears every divider flag and removes earlier separators (type -1), so each change
            // inserts at most one separator.
            Iterator<FeedItem> iter = items.iterator();
            while (iter.hasNext()) {
                FeedItem item = iter.next();
                item.hideDivider = false;
                if (item.cellType == -1) {
                    iter.remove();
                }
            }
        }

        LastReadManager.ReadRecord record = appManager.getLastReadManager().getRecord(category);

        long nowMillis = System.currentTimeMillis();
        int dividerIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            // Insert a separator before the first item older than one day
            if (nowMillis - item.behotTime * 1000L > 86400000L) {
                if (i < 5) {
                    dividerIndex = -1;
                    break;
                }
                FeedItem separaterItem = new FeedItem(-1);
                separaterItem.behotTime = item.behotTime;
                separaterItem.lastReadTooEarly = true;
                separaterItem.lastReadTime = -1;
                items.add(i, separaterItem);
                dividerIndex = i - 1;
                break;
            } else if (record != null && !StringUtils.isEmpty(record.cellKey) && record.cellKey.equals(item.key) && i >= 5) {
                FeedItem separaterItem = new FeedItem(-1);
                separaterItem.behotTime = item.behotTime;
                separaterItem.lastReadTooEarly = false;
                separaterItem.lastReadTime = record.readTime;
                items.add(i, separaterItem);
                dividerIndex = i - 1;
                break;
            }
        }
        // The row before the separator hides its divider, e.g. a separator at 7 hides the divider
        // of item 6.
        if (dividerIndex >= 0) {
            items.get(dividerIndex).hideDivider = true;
        }
    }

    @Override
    public String getCategoryName() {
        return category;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        super.onScrollStateChanged(absListView, scrollState);
        if (this.feedAdapter != null) {
            // The adapter is told when the list is flinging.
            this.feedAdapter.setScrolling(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }
        // When scrolling stops with the network up, the adapter may preload around the last
        // visible data row; any exception is swallowed.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (this.listView != null && this.feedAdapter != null && this.isViewValid()) {
                try {
                    if (visibilityTracker.isNetworkAvailable()) {
                        int headersHeight = this.listView.getLastVisiblePosition() - this.listView.getHeaderViewsCount();
                        if (feedAdapter.preloadAround(headersHeight)) {
                            showNotifyTip("pre_load_more");
                            EventLogger.sendEvent(getActivity(), "category", "pre_load_more_all");
                        }
                    }
                } catch (final Exception e) {
                }
            }
        }
    }

    /**
     * Reflective wrapper around the scrolled view, created on the first onScroll.
     */
    ReflectHelper absListViewHelper = null;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        try {
            if (null == absListViewHelper) {
                absListViewHelper = ReflectHelper.on(view);
            }
            int distance;
            // Calls "mFirstPositionDistanceGuess" on the view by reflection; any failure,
            // including a missing member, skips the host callback.
            int returnValue = (Integer) absListViewHelper.call("mFirstPositionDistanceGuess", new Class<?>[]{}).get();
            // The distance is reported as 0 when the first row is at the top and that row is
            // shorter than the distance.
            if (firstVisibleItem != 0 || view.getChildAt(firstVisibleItem).getHeight() >= Math.abs(returnValue)) {
                distance = returnValue;
            } else {
                distance = 0;
            }
            if (ssFeedCallback != null) {
                ssFeedCallback.onViewScroll(view, distance);
            }
        } catch (Throwable e) {
        }
        // E.g. total 30, first visible 22, visible 4: 26 is at least 25, so loading starts;
        // totalItemCount includes header rows.
        if (totalItemCount > 1) {
            firstVisibleItem = firstVisibleItem + visibleItemCount;
            visibleItemCount = totalItemCount - 5;

            if (visibleItemCount <= firstVisibleItem) {
                this.loadMoreOnScroll();// 触发加载更多，或自动刷新数据
            }
        }
        if (this.feedAdapter != null) {
            // The adapter's onDetach runs on every scroll callback.
            feedAdapter.onDetach();
        }
    }

    @Override
    public void onViewScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onViewScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (this.feedAdapter != null) {
            // Also runs on every view scroll change.
            feedAdapter.onDetach();
        }
    }

    public ListView getListView() {
        return this.listView;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return this.pullToRefreshList;
    }

    /** A pull on the all-category feed after the first one. */
    void onAllCategoryPullRefresh(Context context) {
        // Logs a repeated pull on the "new_tab" feed.
        EventLogger.onEvent(context, "new_tab", "pull_refresh_again");
    }
}
