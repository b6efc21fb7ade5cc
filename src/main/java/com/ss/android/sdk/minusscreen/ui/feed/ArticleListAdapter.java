/*
 * Adapts a list of feed items to rows of a sectioned, impression-tracked list. getView reads each
 * item's cellType and hands it to one bind method, which reuses or inflates a row, attaches or
 * swaps in the matching view holder, binds the item, and reports show events and impression data.
 * Events are reported once per switch of item in a row, or on every bind when the always-log
 * setting is on. Shared image loaders, a content preloader and a scrolling flag are built once in
 * the constructor and passed to every holder. The host's lifecycle calls resume, stop and destroy
 * these loaders and pass the same steps on to panel rows.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.app.ViewHost;
import com.ss.android.common.loader.LoaderWorkerItem;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.ad.AdEventThread;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.FavoriteRepinHelper;
import com.ss.android.sdk.article.base.app.ImageCache;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.LoadImagePolicy;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.article.base.app.impression.ImpressionGroup;
import com.ss.android.sdk.article.base.app.impression.ImpressionManager;
import com.ss.android.sdk.article.base.app.impression.ImpressionItem;
import com.ss.android.sdk.article.base.app.impression.ImpressionSectionAdapter;
import com.ss.android.sdk.article.base.model.InviteResponse;
import com.ss.android.sdk.article.base.model.SocialActionResponse;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.core.activity.HostContext;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.FeedPageHost;
import com.ss.android.sdk.minusscreen.app.ImageInfoLoader;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.control.FeedActionController;
import com.ss.android.sdk.minusscreen.control.WebArticlePreloadHelper;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.control.feed.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.control.thread.PanelThread;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.DownloadAd;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.ItemData;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.download.DownloadInfo;
import com.ss.android.sdk.minusscreen.model.panel.PanelData;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.ui.feed.card.AppDownloadHolder;
import com.ss.android.sdk.minusscreen.ui.feed.card.BaseItemViewHolder;
import com.ss.android.sdk.minusscreen.ui.feed.card.DownloadAdCard;
import com.ss.android.sdk.minusscreen.ui.feed.card.EssayFeedCard;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedActionViews;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedAdCard;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedImageHolder;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedItemHolder;
import com.ss.android.sdk.minusscreen.ui.feed.card.ImageAdCard;
import com.ss.android.sdk.minusscreen.ui.feed.card.ImageCardViewHolder;
import com.ss.android.sdk.minusscreen.ui.feed.card.LastReadBar;
import com.ss.android.sdk.minusscreen.ui.feed.card.PanelViewHolder;
import com.ss.android.sdk.minusscreen.ui.feed.card2.CardViewHolder;
import com.ss.android.sdk.minusscreen.ui.feed.card2.CardViewPool;
import com.ss.android.sdk.minusscreen.ui.feed.card2.FeedCellBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row factory and event reporter for one feed category. setCategory should run before rows are
 * bound, because the comment-show branch calls categoryId.equals and the panel show event uses
 * showTag, which setCategory builds. setItems replaces the data and finds the last-read marker.
 * The same row layout serves several holder classes, so a recycled row may change holder type on
 * its next bind.
 */
public class ArticleListAdapter extends ImpressionSectionAdapter<Long> implements AbsListView.RecyclerListener,
        LifecycleListener, ItemLoadListener.Callback {

    /**
     * Category key used for event labels, the impression group and the card holders; "__all__",
     * "__favor__", "__pgc__" and "__search__" get their own handling below.
     */
    public String categoryId;
    /**
     * Label for panel show events, built by setCategory through appendCategorySuffix, for example
     * "show_headline" for "__all__".
     */
    private String showTag;
    private int listMode;
    View.OnClickListener onItemClickListener;
    /**
     * First item whose cellType is -1, found by setItems; null when the list has no such marker.
     */
    private FeedItem lastReadItem;
    /**
     * Item just before the last-read marker, set only when the marker sits at index 2 or later.
     */
    FeedItem lastReadNeighbor;
    /**
     * Pool shared by every card holder, created on the first card row with room for 6.
     */
    private CardViewPool<ViewGroup> cardHolderPool;
    /**
     * Reused by bindSectionView so that each section bind avoids building a new Calendar.
     */
    private final Calendar calendar = Calendar.getInstance();
    boolean destroyed = false;
    private boolean showExtra = false;
    private boolean sectionEnabled = false;
    /**
     * Passed by reference to every holder. A holder can therefore read the current scroll state
     * after it is built, and setScrolling changes what all of them see at once.
     */
    AtomicBoolean scrolling = new AtomicBoolean(false);
    /**
     * Animators registered per row view through putAnimator. onMovedToScrapHeap cancels a row's
     * animator when the row leaves the screen, so a recycled view does not keep animating old
     * content.
     */
    private Map<View, Animator> runningAnimators = new ConcurrentHashMap<>();
    boolean pendingRefresh = false;
    /**
     * Position of the row drawn as selected; -1 matches no position, so no row is selected.
     */
    int selectedPosition = -1;
    int fontSizeLevel = 0;
    /**
     * Look-ahead counts for preloadAround on wifi, on mobile with image policy 0, and on mobile
     * with image policy 2. loadDisplayPreferences fills them from settings.
     */
    int preloadCount = 0;
    int preloadCountMobile = 0;
    int preloadCountSlow = 0;
    /**
     * Callback for preloadLoader; it is built with this adapter, so it can reach back to the
     * adapter's methods.
     */
    ThreadPoolLoader.LoaderCallback<String, Article, Void, Void, Boolean> preloadCallback = new ArticleStateCallback(this);
    private View.OnClickListener lastReadClickListener = new LastReadClickListener(this);
    Article pendingArticle = null;
    AppSettings appConfig = AppSettings.getInstance();
    SpipeData accountManager = SpipeData.getInstance();
    private int feedType;
    protected View parentView;
    private ViewHost viewHost;
    FavoriteRepinHelper itemDelegate;
    private FeedActionController actionHandler;
    private ImageInfoLoader panelHandler;
    protected ItemLoadListener itemLoadListener;
    final FeedActionListener listener;
    final DisplayHelper networkState;
    private LayoutInflater inflater;
    private final List<FeedItem> items;
    final TaskInfo resourceHelper;
    protected Resources resources;
    /**
     * Background loader that fetches article content ahead of display. onDestroy sets it to null,
     * and every user checks for null first.
     */
    ThreadPoolLoader<String, Article, Void, Void, Boolean> preloadLoader;
    private BaseArticleActionHelper contentLoader;
    int bottomPadding;
    int sourceIconMaxWidth;
    int imageWidth;
    int imageHeight;
    /**
     * Row geometry, computed once in the constructor and passed to every holder: contentWidth is
     * the screen width minus ad padding, pagerWidth is the screen width minus the pager margins,
     * and maxHeight caps clip images.
     */
    final int contentWidth;
    final int pagerWidth;
    final int maxHeight;
    ImageCache imageCache;
    ImageLoader2 bigImageLoader;
    ArticleDataSource placeholderLoader;
    ImageLoader2 clipLoader;
    ImageLoader2 smallClipLoader;
    ArticleDataSource sourceIconLoader;
    private String[] weekdayNames;
    CardSettings preloadManager;
    ColorFilter primaryFilter;
    ColorFilter secondaryFilter;
    WebArticlePreloadHelper preloadHelper;
    protected PopupToast toaster;
    protected ArticleDataSource avatarLoader;
    ArticleActionMenu actionControl;
    ArticleShareHelper adControl;

    public ArticleListAdapter(Context context, FeedActionListener listener,
                              DisplayHelper networkState, View parent, ViewHost delegate,
                              FeedActionController actionController, ImageInfoLoader panelController,
                              final int feedType) {
        super(context);

        this.feedType = feedType;

        parentView = parent;
        this.viewHost = delegate;
        // Favourite and repin actions for article rows, built around the same ViewHost that
        // handleMsg checks for validity.
        itemDelegate = new FavoriteRepinHelper(context, viewHost, appConfig, false);
        actionHandler = actionController;
        panelHandler = panelController;
        itemLoadListener = new ItemLoadListener(this);
        this.listener = listener;
        this.networkState = networkState;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        resourceHelper = new TaskInfo();
        resources = this.context.getResources();
        // Content preloads go through preloadCallback. bindArticleView feeds single items to this
        // loader and preloadAround feeds it batches.
        preloadLoader = new ThreadPoolLoader<>(32, 1, preloadCallback);
        contentLoader = new BaseArticleActionHelper(context, appConfig, null,
                null);

        // Dimensions are looked up by resource name through ResourcesId at run time, not through
        // generated constants, so these names must exist in the host's resources.
        final int ih = resources.getDimensionPixelSize(ResourcesId
                .inst().getId("dimen", "jrtt_item_image_height"));
        final int iw =
                resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_item_image_width"));
        final int screenWidth = resources.getDisplayMetrics().widthPixels;
        final int screenHeight = resources.getDisplayMetrics().heightPixels;
        final int ip =
                resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_item_image_total_padding"));
        final int ap =
                resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_item_ad_total_padding"));
        bottomPadding =
                resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_article_list_item_bottom_padding"));
        sourceIconMaxWidth =
                resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_source_icon_max_width"));

        // Thumbnails fill a third of the width left after padding, and their height keeps the
        // design ratio. With a 1080-pixel screen, 60 of padding, and a 140 by 226 design, the
        // width is 340 and the height is 140*340/226 = 210. The multiply comes before the divide
        // so that integer division does not round away most of the height.
        imageWidth = (screenWidth - ip) / 3;
        imageHeight = ih * imageWidth / iw;
        contentWidth = screenWidth - ap;
        pagerWidth =
                screenWidth
                        - resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_feed_appad_pager_margin_left"))
                        - resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_feed_appad_pager_margin_right"));
        if ("__all__".equals(categoryId)) {
            maxHeight = contentWidth;
        } else {
            // Outside the "__all__" branch the cap is twice the screen height, or twice the width
            // when the height reads as zero or less. A 1920-pixel-high screen gives a cap of 3840.
            maxHeight = (screenHeight > 0 ? screenHeight : screenWidth) * 2;
        }

        imageCache = new ImageCache(context);
        // All loaders share one ImageCache and one TaskInfo, so onDestroy stopping resourceHelper
        // affects all of them. bigImageLoader is sized to the thumbnail, and clipLoader to
        // contentWidth by maxHeight.
        bigImageLoader = new ImageLoader2(context, resourceHelper, 16, 20,
                2, imageCache, imageWidth, imageHeight);
        placeholderLoader = new ArticleDataSource(
                ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"),
                resourceHelper, imageCache,
                iw, false, 0, false);
        clipLoader = new ImageLoader2(context, resourceHelper, 4, 8, 2,
                imageCache, contentWidth, maxHeight,
                ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));
        // Built like clipLoader, but with 3000 in the place where clipLoader has maxHeight.
        smallClipLoader = new ImageLoader2(context, resourceHelper, 4, 4, 2,
                imageCache, contentWidth, 3000,
                ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));
        sourceIconLoader = new ArticleDataSource(ResourcesId.inst().getId("drawable", "jrtt_source_icon_default"),
                resourceHelper, imageCache,
                sourceIconMaxWidth, false, 0, false);
        weekdayNames =
                context.getResources().getStringArray(ResourcesId.inst().getId("array", "jrtt_weekday_names"));
        preloadManager = new CardSettings(context);
        fontSizeLevel = appConfig.getFontSizePref();
        primaryFilter = AppSettings.getPrimaryColorFilter();
        secondaryFilter = AppSettings.getSecondaryColorFilter();

        // Reads the preload counts now; onResume reads them again so that settings changed while
        // paused take effect.
        loadDisplayPreferences();

        // Only a FeedPageHost context supplies a preload helper. Otherwise it stays null and
        // bindArticleView skips queueing articles.
        if (context instanceof FeedPageHost) {
            preloadHelper = ((FeedPageHost) context).getPreloadHelper();
        }

        toaster = new PopupToast(context);

        final int as = resources.getDimensionPixelSize(ResourcesId.inst()
                .getId("dimen", "jrtt_feed_user_avatar_size"));
        avatarLoader = new ArticleDataSource(ResourcesId.inst()
                .getId("drawable", "jrtt_feed_user"), resourceHelper,
                imageCache, as, false, as,
                true);

        resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_appad_avatar_size"));

        HostContext hostContext = null;
        if (context instanceof HostContext)
            hostContext = (HostContext) context;
        // The action menu and share helper exist only when the context is a HostContext. Otherwise
        // both stay null: article holders then get a null controller and setCategory skips the
        // source update.
        if (hostContext != null) {
            actionControl = new ArticleActionMenu(hostContext, ItemType.ARTICLE,
                    itemLoadListener, contentLoader, "xiangping");
            adControl = new ArticleShareHelper(hostContext, 201);
        }
    }

    /**
     * View references for one date section header. nightMode records the theme last applied, so
     * bindSectionView repaints colours only when the mode changes.
     */
    static class SectionHolder {
        public View coverView;
        public TextView titleView;
        public TextView dayView;
        public View dividerView;
        public boolean nightMode = false;
    }

    /**
     * Receives results routed through itemLoadListener. Messages are dropped once the host view is
     * no longer valid, so late background results never touch a dead view.
     */
    @Override
    public void handleMsg(Message m) {
        if (viewHost == null || !viewHost.isViewValid())
            return;

        final int what = m.what;
        // For social and invite responses, any what other than 1005 shows a failure toast, and
        // social failures with arg1 105 also log the account out. Both kinds refresh the list in
        // every case, so rows redraw their state.
        if (m.obj instanceof SocialActionResponse) {
            if (what != 1005) {
                if (m.arg1 == 105) {
                    SpipeData.getInstance().logout();
                }

                if (parentView != null) {
                    int resId = ResourcesId.inst().getId("string", "jrtt_social_toast_fail_action");
                    String tip = context.getString(resId);
                    toaster.show(parentView, 0, tip);
                }
            }

            notifyDataSetChanged();
        } else if (m.obj instanceof InviteResponse) {
            if (what != 1005) {
                if (parentView != null) {
                    int resId = ResourcesId.inst().getId("string", "jrtt_social_toast_fail_invite");
                    String tip = context.getString(resId);
                    toaster.show(parentView, 0, tip);
                }
            }

            notifyDataSetChanged();
        } else if (m.obj instanceof FeedItem) {
            FeedItem item = (FeedItem) m.obj;
            if (item.isPanel() && what == 10) {
                refreshPanelItem(item.panelData);
            }
        }
    }

    /**
     * Tells a card row whether it is the last of a run. The result is true for the final item or
     * when the next item's cellType is 17, and false for any position outside the list.
     */
    private boolean isNextCard(int position) {

        if (position < 0 || items == null || items.size() == 0 || position >= items.size())
            return false;

        boolean isNextCard = false;
        if (position == items.size() - 1) {
            isNextCard = true;
        } else {
            FeedItem item2 = items.get(position + 1);
            if (item2 != null) {
                isNextCard = item2.cellType == 17;
            }
        }
        return isNextCard;
    }

    /**
     * Handles the cellTypes that getView sends here. The item passed in is items.get(position),
     * the same object as item0, so both names refer to one row.
     */
    private View bindItemView(int position, FeedItem item, View convertView,
                              ViewGroup parent) {
        FeedItem item0 = items.get(position);
        switch (item0.cellType) {
            case 0:
                // A non-ad item, or one with ad style 0, binds as an article, and style 3 binds as
                // a promo. With any other ad style the incoming convertView is returned as it is,
                // which getDataViewType's 0 mirrors.
                if (item.adId <= 0 || item.adStyle == 0)
                    convertView = bindArticleView(position, item, convertView, parent);
                else if (item.adStyle == 3)
                    convertView = bindPromoView(position, item, convertView, parent);
                break;
            case 1:
                convertView = bindDownloadAdView(position, item0, convertView, parent);
                break;
            case 10:
                convertView = bindAdView(position, item0, convertView, parent);
                break;
            case 11:
                convertView = bindActionView(position, item0, convertView, parent);
                break;
            case 16:
                convertView = bindPromoView(position, item0, convertView, parent);
                break;
            case 30:
                convertView = bindLbsAdView(position, item0, convertView, parent);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Called for data rows; section headers go through createSectionView and bindSectionView. The
     * image policy is refreshed before each row, so a network change since the last bind applies
     * to the images this row requests.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent,
                        boolean isScrolling, boolean isFling) {
        View resultView = convertView;

        updateImagePolicy();

        FeedItem item = items.get(position);
        switch (item.cellType) {
            case -1:
                resultView = bindLastReadView(position, convertView, parent);
                break;
            case 0:
            case 1:
            case 10:
            case 11:
            case 16:
            case 30:
                resultView = bindItemView(position, item, convertView, parent);
                break;
            case 3:
                resultView = bindEssayView(position, item, convertView, parent);
                break;
            case 17:
                resultView = bindCardView(position, item, convertView, parent, isNextCard(position), isScrolling, isFling);
                break;
            case 25:
                resultView = bindPanelView(position, item, convertView, parent);
                break;
            default:
                break;
        }

        // A cell no holder shows (an unknown type) gets an empty row.
        if (resultView == null) {
            resultView = new View(context);
        }
        // After every bind the reuse tag is reset to FALSE. hasReuseTag is false from then on, so
        // a later bind counts the row as showing the same item only if the tag was set back to
        // TRUE in between.
        if (resultView != null && isReuseEnabled())
            resultView.setTag(ResourcesId.inst().getId("id", "jrtt_item_reuse_tag"), Boolean.FALSE);

        return resultView;
    }

    /**
     * Returns a row whose tag is a FeedItemHolder. A null view is inflated fresh. A recycled row
     * held by another holder class keeps its views, which the new holder takes over through
     * copyFrom. A row already holding a FeedItemHolder is returned untouched.
     */
    private View obtainArticleView(int position, FeedItem item, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"),
                    parent, false);
            FeedItemHolder holder = new FeedItemHolder(context, networkState, listener,
                    contentLoader, itemDelegate, bigImageLoader, clipLoader, smallClipLoader, sourceIconLoader,
                    feedType, preloadManager, imageWidth, imageHeight,
                    contentWidth, maxHeight, scrolling, toaster);
            holder.setController(adControl);
            holder.initViews(convertView);
            holder.setListener(this);
            convertView.setTag(holder);
        } else {
            // The cast relies on bindArticleView passing null for any view whose tag is not a
            // BaseItemViewHolder.
            BaseItemViewHolder h0 = (BaseItemViewHolder) convertView.getTag();
            if (!(h0 instanceof FeedItemHolder)) {
                FeedItemHolder holder = new FeedItemHolder(context, networkState, listener,
                        contentLoader, itemDelegate, bigImageLoader, clipLoader, smallClipLoader, sourceIconLoader,
                        feedType, preloadManager, imageWidth, imageHeight,
                        contentWidth, maxHeight, scrolling, toaster);
                holder.copyFrom(h0);
                holder.setListener(this);
                convertView.setTag(holder);
                holder.setController(adControl);
            }
        }
        return convertView;
    }

    /**
     * Binds a plain article row and reports on it. sameItem is read before bind, because bind
     * replaces holder.item. It compares the previous item with the new one to decide whether show
     * events fire again.
     */
    private View bindArticleView(int position, FeedItem item, View convertView,
                                 ViewGroup parent) {
        View view = obtainArticleView(position, item,
                convertView != null && !(convertView.getTag() instanceof BaseItemViewHolder) ? null : convertView,
                parent);
        FeedItemHolder holder = (FeedItemHolder) view.getTag();

        boolean sameItem = holder.item == item && hasReuseTag(view);

        holder.bind(item, position);

        holder.feedRoot.setSelected(position == selectedPosition);
        holder.deleteView
                .setVisibility(showExtra ? View.VISIBLE : View.GONE);

        Article entry = item.article;
        boolean alwaysLog = appConfig.isAlwaysLogShow();
        if (sameItem && !alwaysLog && Logger.debug()) {
            Logger.d("ArticleListAdapter", "skip show event for item view: " + position);
        }

        // isReuseEnabled always returns true, so this block runs on every bind; the sameItem and
        // always-log checks decide what gets reported.
        if (isReuseEnabled()) {
            // Ad rows report a show event with optional log_extra, start an ad event thread and
            // send their tracking URLs. If putting log_extra throws, the event is sent without
            // extra data instead of being dropped.
            if (item.adId > 0
                    && (!sameItem || alwaysLog)) {
                JSONObject extra = new JSONObject();
                try {
                    if (!StringUtils.isEmpty(item.logExtra)) {
                        extra.put("log_extra", item.logExtra);
                    }
                } catch (Exception e) {
                    extra = null;
                }
                EventLogger.onEvent(context, "embeded_ad",
                        "show", item.adId, 0, extra);

                // send action 'show' to api
                new AdEventThread(context,
                        item.adId, item.article, null, "show")
                        .start();

                // 通知后台
                ArticleNavigator.sendTrackUrls(item.adTrackUrls, context);
            }

            // Rows with a headline comment report its show. "__all__" uses a fixed label, three
            // special categories report nothing, and any other category uses
            // "<category>_comment_show". With category "tech" the label is "tech_comment_show".
            if (entry.mComment != null && (!sameItem || alwaysLog)) {
                long commentId = 0;
                if (entry.mComment != null)
                    commentId = entry.mComment.id;

                if (categoryId.equals("__all__")) {
                    EventLogger.onEvent(context, "click_list_comment",
                            "headline_comment_show", item.adId, commentId);
                } else if (categoryId.equals("__favor__") || categoryId.equals("__pgc__")
                        || categoryId.equals("__search__")) {

                } else {
                    EventLogger.onEvent(context, "click_list_comment",
                            categoryId + "_comment_show", item.adId, commentId);
                }
            }

            // Impression data keys the row by item key and group id. The ad id is left empty for
            // non-ad items, so "0" never appears as an id.
            String adId = "";
            if (item.adId > 0)
                adId = String.valueOf(item.adId);
            holder.setImpressionInfo(
                    1,
                    entry.getItemKey(),
                    String.valueOf(entry.mGroupId), adId,
                    "item_id",
                    entry.mItemId,
                    "aggr_type",
                    entry.mAggrType);

            if (isOnPrimaryPage()) {
                bindImpression(holder);
            }

            // The first impression stamps the article with the current time and saves it through
            // the cache manager. Later binds see a positive timestamp and keep the first value.
            if (entry.mImpressionTimestamp <= 0) {
                entry.setImpressionTimestamp(System.currentTimeMillis());
                ArticleCacheManager articleManager = ArticleCacheManager.getInstance(context);
                if (articleManager != null) {
                    // persist the new impression timestamp
                    articleManager.saveArticle(entry);
                }
            } else {
                if (Logger.debug())
                    Logger.v("ArticleListAdapter", "has impression : gid = " + entry.mGroupId + ", title = " + entry.mTitle + ", ts = " + entry.mImpressionTimestamp);
            }

            // Content preloads here only on wifi; preloadAround is the path that also covers
            // mobile networks.
            if (entry.needPreloadContent() && networkState.isWifi() && preloadLoader != null) {
                preloadLoader.loadData(entry.getItemKey(), entry, null, null);
            }
            if (preloadHelper != null && item.adId <= 0) {
                // 是普通文章，检测是否需要预加载
                preloadHelper.queueArticle(entry);
            }
        }

        return view;
    }

    /**
     * Binds cellType 11 rows with a DownloadAdCard, taking over views from any other holder on the
     * shared layout. Show reporting goes through logLoginEvent with the item's downloadInfo.
     */
    private View bindActionView(final int position, FeedItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        DownloadAdCard holder;

        if (view != null
                && !(view.getTag() instanceof BaseItemViewHolder)) {
            view = null;
        }

        if (view == null) {
            view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new DownloadAdCard(context, networkState, listener, contentLoader,
                    clipLoader, feedType, preloadManager, imageWidth, imageHeight, contentWidth,
                    maxHeight, scrolling);

            holder.initViews(view);
            view.setTag(holder);
        } else {
            BaseItemViewHolder h0 = (BaseItemViewHolder) view.getTag();
            if (!(h0 instanceof DownloadAdCard)) {
                holder = new DownloadAdCard(context, networkState, listener, contentLoader,
                        clipLoader, feedType, preloadManager, imageWidth, imageHeight, contentWidth,
                        maxHeight, scrolling);
                holder.copyFrom(h0);
                view.setTag(holder);
            } else {
                holder = (DownloadAdCard) h0;
            }
        }

        boolean sameItem = (holder.item == item)
                && hasReuseTag(view);
        holder.bind(item, position);

        if (isReuseEnabled()) {
            DownloadInfo appAd = item.downloadInfo;
            boolean shouldLogEvent = appConfig.isAlwaysLogShow();
            if (!sameItem || shouldLogEvent) {
                logLoginEvent(appAd, "feed_login_show");
            }
        }

        return view;
    }

    /**
     * Binds the last-read marker row. A new row gets lastReadClickListener; a recycled row keeps
     * the listener it already has.
     */
    private View bindLastReadView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LastReadBar bindCard;
        if (view != null && view.getTag() instanceof LastReadBar) {
            bindCard = (LastReadBar) view.getTag();

            // A recycled marker row may carry a fixed height set on it earlier. Going back to
            // WRAP_CONTENT lets it measure its content again.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();

            // 重置item高度
            layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);
        } else {
            view = LayoutInflater.from(context).inflate(ResourcesId.inst().getId("layout", "jrtt_last_read_notify_layout"),
                    parent, false);
            bindCard = new LastReadBar();
            bindCard.init(context, view);
            view.setTag(bindCard);
            view.setOnClickListener(lastReadClickListener);
        }

        FeedItem entry = items.get(position);
        final boolean reused = bindCard.model == entry && hasReuseTag(view);
        bindCard.bindData(entry);

        // The show event's group depends on the category: "new_tab" for "__all__" and "category"
        // for all others.
        if (isReuseEnabled() && (!reused || appConfig.isAlwaysLogShow())) {
            if ("__all__".equals(categoryId)) {
                EventLogger.onEvent(context, "new_tab", "last_read_show");
            } else {
                EventLogger.onEvent(context, "category", "last_read_show");
            }
        }

        return view;
    }

    /**
     * Binds a panel row. Only a newly inflated holder gets refresh(item) before bind, and a
     * recycled PanelViewHolder goes straight to bind.
     */
    private View bindPanelView(final int position, FeedItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        PanelViewHolder holder;

        if (view != null && !(view.getTag() instanceof PanelViewHolder))
            view = null;

        if (view == null) {
            view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_list_panel_item"), parent, false);
            holder = new PanelViewHolder(context);
            holder.initViews(view);
            view.setTag(holder);
            holder.refresh(item);
        } else {
            holder = (PanelViewHolder) view.getTag();
        }

        holder.bind(item, position);

        if (isReuseEnabled()) {
            PanelData detail = item.panelData;
            // A stale or force-flagged panel starts a PanelThread. The thread reports through
            // itemLoadListener, which is built with this adapter, so the result comes back in
            // handleMsg to refresh this row.
            if (detail != null && (detail.forceRefresh || detail.needRefresh())) {
                (new PanelThread(context, item, itemLoadListener, detail.forceRefresh)).start();
            }

            boolean shouldLogEvent = appConfig.isAlwaysLogShow();

            boolean reused = (holder.model == item)
                    && hasReuseTag(view);

            // The panel show event is labelled with showTag and the panel id, and is skipped when
            // there is no panel data.
            if ((shouldLogEvent || !reused)
                    && item.panelData != null) {
                EventLogger.onEvent(context, "widget", showTag, item.panelData.id, 0);
            } else {
                if (Logger.debug()) {
                    Logger.d("ArticleListAdapter", "skip show event for panel view: " + position);
                }
            }
        }

        return view;
    }

    /**
     * Essay rows use two layouts. Feed type 2 or a list-style listMode gets FeedActionViews,
     * anything else gets EssayFeedCard. A recycled view whose holder class differs is inflated
     * again, since the two do not share views. vHolder then gives both paths one handle for
     * selection and impressions.
     */
    private View bindEssayView(final int position, FeedItem item, View convertView, ViewGroup parent) {
        View view = convertView;

        FeedActionViews eHolder;
        FeedImageHolder vHolder;
        if (feedType == 2 || FeedImageHolder.isListStyle(listMode)) {
            if (view != null && !(view.getTag() instanceof FeedActionViews))
                view = null;

            if (view == null) {
                view = inflater.inflate(
                        ResourcesId.inst().getId("layout", "jrtt_list_essay_item"), parent, false);
                eHolder = new FeedActionViews(context, networkState, listener,
                        panelHandler, actionHandler, clipLoader, bigImageLoader, feedType, categoryId
                        , listMode, maxHeight);
                vHolder = eHolder;
                eHolder.initViews(view);
                view.setTag(vHolder);
            } else {
                eHolder = (FeedActionViews) (view.getTag());
                vHolder = eHolder;
            }

            eHolder.bind(item, position);
            ViewUtils.setVisibility(eHolder.deleteView, showExtra ? View.VISIBLE : View.GONE);
        } else {
            EssayFeedCard cardHolder;
            if (view != null && !(view.getTag() instanceof EssayFeedCard))
                view = null;

            if (view == null) {
                view = inflater.inflate(
                        ResourcesId.inst().getId("layout", "jrtt_feed_essay_item"), parent,
                        false);
                cardHolder = new EssayFeedCard(context, networkState, listener,
                        panelHandler, actionHandler,
                        clipLoader, bigImageLoader, feedType, categoryId, listMode, maxHeight);
                vHolder = cardHolder;
                cardHolder.initViews(view);
                view.setTag(vHolder);
            } else {
                cardHolder = (EssayFeedCard) (view.getTag());
                vHolder = cardHolder;
            }

            cardHolder.bind(item, position);
        }

        vHolder.rootView.setSelected(position == selectedPosition);

        ArticleItem data = item.articleItem;
        // Impression data is set only when the item carries an articleItem, so essays without one
        // are never tracked.
        if (data != null) {
            String adId = "";
            if (item.adId > 0)
                adId = String.valueOf(item.adId);

            vHolder.setImpressionInfo(1,
                    String.valueOf(data.mGroupId), adId);

            if (isOnPrimaryPage()) {
                bindImpression(vHolder);
            }
        }

        return view;
    }

    /**
     * Reports a login-register event for the ad's group. The label gets "_1" when an account is
     * logged in, so "feed_login_show" turns into "feed_login_show_1". An empty label reports
     * nothing.
     */
    private void logLoginEvent(DownloadInfo appAd, String labelSuffix) {
        if (StringUtils.isEmpty(labelSuffix))
            return;
        String label = labelSuffix;
        if (accountManager != null && accountManager.isLoggedIn()) {
            label = labelSuffix + "_1";
        }
        EventLogger.onEvent(context, "login_register", label,
                appAd.groupId, 0);
    }

    /**
     * Binds cellType 10 rows with an AppDownloadHolder. Like the other ad binders, it discards a
     * recycled view that has no BaseItemViewHolder tag and re-wraps one held by another holder
     * class.
     */
    private View bindAdView(final int position, FeedItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        AppDownloadHolder holder;

        if (view != null
                && !(view.getTag() instanceof BaseItemViewHolder)) {
            view = null;
        }

        if (view == null) {
            view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new AppDownloadHolder(context, networkState,
                    listener, contentLoader, smallClipLoader, placeholderLoader, sourceIconLoader, feedType, preloadManager, imageWidth, imageHeight, contentWidth, maxHeight, pagerWidth, scrolling);
            holder.initViews(view);
            view.setTag(holder);
        } else {
            BaseItemViewHolder h0 = (BaseItemViewHolder) view.getTag();
            if (!(h0 instanceof AppDownloadHolder)) {
                holder = new AppDownloadHolder(context, networkState,
                        listener, contentLoader, smallClipLoader, placeholderLoader,
                        sourceIconLoader, feedType, preloadManager, imageWidth,
                        imageHeight, contentWidth, maxHeight, pagerWidth,
                        scrolling);
                holder.copyFrom(h0);
                view.setTag(holder);
            } else {
                holder = (AppDownloadHolder) h0;
            }
        }

        boolean sameItem = (holder.item == item)
                && hasReuseTag(view);
        holder.bind(item, position);

        if (isReuseEnabled()) {
            boolean shouldLog = appConfig.isAlwaysLogShow();
            // Two show events fire, one under "feed_download_ad" without extra data and one under
            // "embeded_ad" with log_extra when it is present, with the tracking URLs sent in
            // between.
            if ((shouldLog || !sameItem) && item.appAd != null) {
                JSONObject extra = null;
                try {
                    if (!StringUtils.isEmpty(item.appAd.logExtra)) {
                        extra = new JSONObject();
                        extra.put("log_extra", item.appAd.logExtra);
                    }
                } catch (Exception e) {
                    extra = null;
                }
                EventLogger.onEvent(context,
                        "feed_download_ad", "show",
                        item.appAd.id, 0);
                // 通知后台
                if (item != null && item.appAd != null) {
                    ArticleNavigator.sendTrackUrls(item.appAd.trackUrls, context);
                }
                EventLogger.onEvent(context, "embeded_ad",
                        "show", item.appAd.id, 0, extra);
            } else {
                if (Logger.debug()) {
                    Logger.d("ArticleListAdapter", "skip show event for ad view: " + position);
                }
            }

            // The impression ad id prefers the external id, then a positive numeric id, then an
            // empty string. With no external id and id 42, the key is "42".
            String adId = "";
            if (item.appAd != null) {
                if (!StringUtils.isEmpty(item.appAd.externalId)) {
                    adId = item.appAd.externalId;
                } else if (item.appAd.id > 0) {
                    adId = String.valueOf(item.appAd.id);
                }
            }

            // Ad rows use impression type 2 and key on the feed item's adId, unlike article rows,
            // which use type 1 and key on the group id.
            holder.setImpressionInfo(2,
                    String.valueOf(item.adId), adId);

            if (isOnPrimaryPage()) {
                bindImpression(holder);
            }
        }

        return view;
    }

    /**
     * Binds cellType 30 rows with an ImageAdCard from the item's shopAd. Its show event always
     * goes out without extra data.
     */
    private View bindLbsAdView(final int position, FeedItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        ImageAdCard holder;

        if (view != null
                && !(view.getTag() instanceof BaseItemViewHolder)) {
            view = null;
        }

        if (view == null) {
            view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new ImageAdCard(context, networkState,
                    listener, contentLoader, smallClipLoader, placeholderLoader, sourceIconLoader, feedType, preloadManager, imageWidth, imageHeight, contentWidth, maxHeight, pagerWidth, scrolling);
            holder.initViews(view);
            view.setTag(holder);
        } else {
            BaseItemViewHolder h0 = (BaseItemViewHolder) view.getTag();
            if (!(h0 instanceof ImageAdCard)) {
                holder = new ImageAdCard(context, networkState,
                        listener, contentLoader, smallClipLoader, placeholderLoader,
                        sourceIconLoader, feedType, preloadManager, imageWidth,
                        imageHeight, contentWidth, maxHeight, pagerWidth, scrolling);
                holder.copyFrom(h0);
                view.setTag(holder);
            } else {
                holder = (ImageAdCard) h0;
            }
        }

        boolean sameItem = (holder.item == item)
                && hasReuseTag(view);
        holder.bind(item, position);

        if (isReuseEnabled()) {
            boolean shouldLog = appConfig.isAlwaysLogShow();
            if ((shouldLog || !sameItem) && item.shopAd != null) {
                JSONObject extra = null;
                EventLogger.onEvent(context, "embeded_ad",
                        "show", item.shopAd.id, 0, extra);

                // 通知后台
                ArticleNavigator.sendTrackUrls(item.shopAd.trackUrls, context);
            } else {
                if (Logger.debug()) {
                    Logger.d("ArticleListAdapter", "skip show event for lbsAd view: " + position);
                }
            }

            String adId = "";
            if (item.shopAd != null)
                adId = String.valueOf(item.shopAd.id);
            holder.setImpressionInfo(2,
                    String.valueOf(item.adId), adId);

            if (isOnPrimaryPage()) {
                bindImpression(holder);
            }
        }

        return view;
    }

    /**
     * Binds cellType 1 rows with an ImageCardViewHolder from the item's downloadAd. The row's
     * selected state follows selectedPosition, as it does for articles.
     */
    private View bindDownloadAdView(final int position, FeedItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        ImageCardViewHolder holder;

        if (view != null
                && !(view.getTag() instanceof BaseItemViewHolder)) {
            view = null;
        }
        DownloadAd sub = item.downloadAd;
        if (view == null) {
            view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new ImageCardViewHolder(context, networkState,
                    listener, contentLoader, bigImageLoader, smallClipLoader, sourceIconLoader, feedType,
                    preloadManager, imageWidth, imageHeight, contentWidth, maxHeight,
                    scrolling);
            holder.initViews(view);
            view.setTag(holder);
        } else {
            BaseItemViewHolder h0 = (BaseItemViewHolder) view.getTag();
            if (!(h0 instanceof ImageCardViewHolder)) {
                holder = new ImageCardViewHolder(context, networkState,
                        listener, contentLoader, bigImageLoader, smallClipLoader, sourceIconLoader, feedType,
                        preloadManager, imageWidth, imageHeight, contentWidth,
                        maxHeight, scrolling);
                holder.copyFrom(h0);
                view.setTag(holder);
            } else {
                holder = (ImageCardViewHolder) h0;
            }
        }

        boolean sameItem = (holder.item == item)
                && hasReuseTag(view);
        holder.bind(item, position);
        holder.feedRoot.setSelected(position == selectedPosition);

        if (isReuseEnabled()) {
            boolean shouldLog = appConfig.isAlwaysLogShow();
            // If putting log_extra throws, extra may already be a new, empty JSONObject; it is
            // sent as it is.
            if ((shouldLog || !sameItem) && null != sub) {
                JSONObject extra = null;
                try {
                    if (!StringUtils.isEmpty(sub.logExtra)) {
                        extra = new JSONObject();
                        extra.put("log_extra", sub.logExtra);
                    }
                } catch (Exception e) {
                }
                // 通知后台
                ArticleNavigator.sendTrackUrls(sub.trackUrls, context);

                EventLogger.onEvent(context, "embeded_ad",
                        "show", sub.id, 0, extra);
            } else {
                if (Logger.debug()) {
                    Logger.d("ArticleListAdapter", "skip show event for ad view: " + position);
                }
            }

            String adId = "";
            if (sub != null) {
                if (!StringUtils.isEmpty(sub.externalId)) {
                    adId = sub.externalId;
                } else if (sub.id > 0) {
                    adId = String.valueOf(sub.id);
                }
            }
            holder.setImpressionInfo(2,
                    String.valueOf(item.adId), adId);

            if (isOnPrimaryPage()) {
                bindImpression(holder);
            }
        }

        return view;
    }

    /**
     * Binds promo rows (cellType 16, or cellType 0 with ad style 3) with a FeedAdCard. On a show
     * it reports under "embeded_ad", asks the ad to send its own "show" event, and sends the
     * tracking URLs.
     */
    private View bindPromoView(final int position, FeedItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        FeedAdCard holder;

        if (view != null
                && !(view.getTag() instanceof BaseItemViewHolder)) {
            view = null;
        }

        if (view == null) {
            view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_feed_item"), parent, false);
            holder = new FeedAdCard(context, networkState,
                    listener, contentLoader, smallClipLoader, placeholderLoader, sourceIconLoader, feedType, preloadManager, imageWidth, imageHeight, contentWidth, maxHeight, pagerWidth, scrolling);
            holder.initViews(view);
            view.setTag(holder);
        } else {
            BaseItemViewHolder h0 = (BaseItemViewHolder) view.getTag();
            if (!(h0 instanceof FeedAdCard)) {
                holder = new FeedAdCard(context, networkState,
                        listener, contentLoader, smallClipLoader, placeholderLoader,
                        sourceIconLoader, feedType, preloadManager, imageWidth,
                        imageHeight, contentWidth, maxHeight, pagerWidth, scrolling);
                holder.copyFrom(h0);
                view.setTag(holder);
            } else {
                holder = (FeedAdCard) (view.getTag());
            }
        }

        boolean sameItem = (holder.item == item)
                && hasReuseTag(view);
        holder.bind(item, position);

        if (isReuseEnabled()) {
            boolean shouldLog = appConfig.isAlwaysLogShow();
            if ((shouldLog || !sameItem) && item.callActionAd != null) {
                EventLogger.onEvent(context, "embeded_ad",
                        "show", item.callActionAd.id, 0);
                item.callActionAd.sendEvent(context, "show");

                // 通知后台
                ArticleNavigator.sendTrackUrls(item.callActionAd.trackUrls, context);
            } else {
                if (Logger.debug()) {
                    Logger.d("ArticleListAdapter", "skip show event for ad view: " + position);
                }
            }

            String adId = "";
            if (item.callActionAd != null)
                adId = String.valueOf(item.callActionAd.id);
            holder.setImpressionInfo(2,
                    String.valueOf(item.adId), adId);

            if (isOnPrimaryPage()) {
                bindImpression(holder);
            }
        }

        return view;
    }

    /**
     * Binds a card row. The scrolling parameter here is the boolean from getView and hides the
     * field, so the holder gets this.scrolling, the shared AtomicBoolean, and bindCard gets the
     * per-call flags.
     */
    private View bindCardView(final int position, FeedItem item, View convertView, ViewGroup parent,
                              boolean hasNextCard, boolean scrolling, boolean fling) {
        final boolean nightMode = appConfig.isNightMode();
        View view = convertView;
        CardViewHolder holder;

        if (view != null && !(view.getTag() instanceof CardViewHolder)) {
            view = null;
        }

        if (view == null) {
            view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_feed_card_layout"),
                    parent, false);
            // The pool is created on the first card bind and then shared by all card holders, so
            // sub-views can move between cards.
            if (cardHolderPool == null) {
                cardHolderPool = new CardViewPool<>(6);
            }
            holder = new CardViewHolder(context, parent, categoryId, cardHolderPool, itemLoadListener, this.scrolling);
            holder.setDataSources(avatarLoader, toaster);
            holder.setupCellParams(networkState, listener, contentLoader, bigImageLoader, clipLoader, smallClipLoader, sourceIconLoader, feedType, preloadManager, imageWidth, imageHeight, contentWidth, maxHeight);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) (view.getTag());
        }

        // Night mode is pushed on every bind, because a recycled card may have been drawn under
        // the other theme.
        holder.setNightMode(nightMode);

        boolean sameItem = (holder.mCard == item)
                && hasReuseTag(view);
        holder.mCategory = this.categoryId;
        holder.bindCard(item, position, hasNextCard, scrolling, fling);

        if (isReuseEnabled()) {
            boolean shouldLog = appConfig.isAlwaysLogShow();
            if (!(shouldLog || !sameItem)) {
                if (Logger.debug()) {
                    Logger.d("ArticleListAdapter", "skip show event for card view: " + position);
                }
            } else {
                // A card_show event, with card and category ids, goes out only while
                // FeedCellBase.enabled is false. The flag is cleared after every card bind, so
                // setting it to true skips at most the next card_show.
                if (!FeedCellBase.enabled) {
                    JSONObject object = new JSONObject();
                    try {
                        if (item != null) {
                            object.put("card_id", item.getCardId());
                        }
                        object.put("category_id", this.categoryId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventLogger.onEvent(context, "card", "card_show", 0, 0, object);
                }

                // A card carrying ads reports a show for its first ad only. A failure while
                // reading that id is caught and printed, so it cannot break the bind.
                final boolean hasAdReq = (item.adList != null && item.adList.size() > 0) ? true : false;
                if (hasAdReq) {
                    try {
                        long itemId = Long.valueOf(item.adList.get(0).id);
                        EventLogger.onEvent(context, "embeded_ad", "show", itemId, 0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            FeedCellBase.enabled = false;

            String adId = "";

            // Cards use impression type 17 keyed by cellId, with an empty ad id.
            holder.setImpressionInfo(17,
                    String.valueOf(item.cellId), adId);

            if (isOnPrimaryPage()) {
                bindImpression(holder);
            }
        }

        return view;
    }

    /**
     * True only when the reuse tag holds Boolean.TRUE; the == check passes only for that exact
     * object.
     */
    private static boolean hasReuseTag(View view) {
        return view != null &&
                (view.getTag(ResourcesId.inst().getId("id", "jrtt_item_reuse_tag")) == Boolean.TRUE);
    }

    /**
     * Override from super class
     *
     * @see android.widget.Adapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        // The font size is re-read before the rebind starts, so every row bound in this pass sees
        // the current size.
        fontSizeLevel = appConfig.getFontSizePref();
        super.notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    @Override
    public Object getDataItem(int position) {
        if (position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    public Object getItemOrNull(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Updates the shared scrolling flag, and does nothing when the state is unchanged. When
     * scrolling stops, each attached row whose tag is a ScrollPlayable and is playing gets paused
     * and marked not playing.
     */
    public void setScrolling(boolean scrolling) {
        if (this.scrolling.get() == scrolling)
            return;

        this.scrolling.set(scrolling);
        if (scrolling) {
            return;
        }

        final ListView listView;
        // The list comes from the weak reference kept by the superclass; if it is unset or
        // cleared, only the flag changes.
        if (listRef != null)
            listView = listRef.get();
        else
            listView = null;

        if (listView == null)
            return;

        final int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = listView.getChildAt(i);
            final Object tag = v.getTag();

            if (tag instanceof ScrollPlayable) {
                final ScrollPlayable item = (ScrollPlayable) tag;
                if (item.isPlaying()) {
                    item.pausePlayback();
                    item.setPlaying(false);
                }
            }
        }
    }

    @Override
    protected int getDataViewTypeCount() {
        // The values returned below fall between 0 and 5, so this count leaves room to spare.
        return 9;
    }

    /**
     * Article, ad and action cellTypes all return 1 because they share one row layout and holders
     * re-wrap each other's views. Case 0 returns 1 unless the item is an ad whose style is neither
     * 0 nor 3, which falls through to 0. adId 5 with style 3 gives 1, style 2 gives 0, and adId 0
     * gives 1.
     */
    @Override
    protected int getDataViewType(int position) {
        FeedItem fItem = items.get(position);

        switch (fItem.cellType) {
            case -1:
                return 5;
            case 0:
                if (fItem.adId > 0 && fItem.adStyle != 0) {
                    if (fItem.adStyle == 3)
                        return 1;
                    break;
                }
                return 1;
            case 1:
            case 11:
                return 1;
            case 3:
                return 2;
            case 10:
            case 16:
            case 30:
                return 1;
            case 17:
                return 3;
            case 25:
                return 4;
            default:
                break;
        }
        return 0;
    }

    @Override
    protected boolean isItemEnabled(int position) {
        return true;
    }

    /**
     * Uses List.indexOf, so the match is by equals, and -1 means the item is not present.
     */
    public int indexOfItem(FeedItem item) {
        return items.indexOf(item);
    }

    /**
     * Setting the category rebuilds showTag and, when the share helper exists, gives it the new
     * category as its event source.
     */
    public void setCategory(String categoryId) {
        this.categoryId = categoryId;
        showTag = appendCategorySuffix("show");

        if (adControl != null) {
            adControl.setSource(this.categoryId);
        }
    }

    public void setListMode(int mode) {
        listMode = mode;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to items0 do not reach
     * the adapter. The scan stops at the first cellType -1. With the marker at index 3, the
     * neighbour is index 2. At index 0 or 1 there is no neighbour, and with no marker both fields
     * stay null.
     */
    public void setItems(List<FeedItem> items0) {
        this.items.clear();
        this.items.addAll(items0);

        lastReadItem = null;
        lastReadNeighbor = null;
        int i;
        for (i = 0; i < items.size(); i++) {
            FeedItem feedItem = items.get(i);
            if (feedItem.cellType == -1) {
                lastReadItem = feedItem;
                break;
            }
        }

        if (lastReadItem != null && i > 1) {
            lastReadNeighbor = items.get(i - 1);
        }

        notifyDataSetChanged();
    }

    private void loadDisplayPreferences() {
        preloadCount = appConfig.getPreloadCountWifi();
        preloadCountMobile = appConfig.getPreloadCountMobile();
        preloadCountSlow = appConfig.getPreloadCountSlow();
    }

    /**
     * Submits content preloads for up to count data items, starting at the given list position. It
     * returns true only when a batch was handed to the loader, and false after destroy, with no
     * network, or when nothing needs loading.
     */
    public boolean preloadAround(int position) {
        if (destroyed || preloadLoader == null) {
            return false;
        }

        // List positions include section headers, so the position is mapped to a data index first.
        final int idx = getDataPosition(position);
        if (idx < 0 || idx >= items.size())
            return false;

        if (networkState == null)
            return false;

        NetworkUtils.NetworkType state = networkState.getNetworkType();
        if (state == null || state == NetworkUtils.NetworkType.NONE) {
            return false;
        }

        // Wifi uses preloadCount. Other networks use the mobile count when the image policy is 0,
        // the slow count when it is 2, and the wifi count for any other policy.
        int count = preloadCount;
        if (state != NetworkUtils.NetworkType.WIFI) {
            final int policy = appConfig.getLoadImagePref();
            if (policy == 0)
                count = preloadCountMobile;
            else if (policy == 2)
                count = preloadCountSlow;
        }

        if (count <= 0)
            return false;

        // The window stops at the end of the list. With idx 10, count 5 and 12 items, only indexes
        // 10 and 11 are checked.
        final int end = Math.min(items.size(), idx + count);
        boolean submitted = false;
        List futures = new ArrayList<>();
        for (int i = idx; i < end; i++) {
            final FeedItem feedItem = items.get(i);
            // Only plain article cells with an article that still needs content are batched.
            if (feedItem == null || feedItem.cellType != 0 || feedItem.article == null)
                continue;

            final Article entry = feedItem.article;
            if (!entry.needPreloadContent())
                continue;

            futures.add(new LoaderWorkerItem(entry.getItemKey(), entry, null, null));
        }

        if (!futures.isEmpty()) {
            preloadLoader.loadDataList(futures);
            submitted = true;
        }

        return submitted;
    }

    /**
     * Splits the items into runs that share a calendar day of behotTime, which is in seconds, and
     * adds one section per run. The key of each section is the behotTime of the first item in the
     * run. Items on days A, A, B give sections of 2 and 1. Nothing is added when sections are
     * disabled or the list is empty.
     */
    @Override
    protected void generateSections() {
        if (sectionEnabled && items != null && items.size() != 0) {
            final long startTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();

            int lastYear = 0;
            int index = 0;
            int lastDay = 0;
            int index0 = -1;
            long time0 = -1;
            for (FeedItem item : items) {
                long time = item.behotTime;
                calendar.setTimeInMillis(time * 1000);
                int year = calendar.get(Calendar.YEAR);
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                // Year and day of year are both compared, so the same day number in different
                // years starts a new section. The first item always opens a run, since lastYear
                // starts at 0.
                if (lastYear != year || lastDay != day) {
                    if (index0 >= 0) {
                        addSection(index - index0,
                                Long.valueOf(time0));
                    }

                    lastYear = year;
                    lastDay = day;
                    index0 = index;
                    time0 = time;
                }

                index++;
            }

            // Closes the last run, which no later day change would close.
            if (index0 >= 0) {
                addSection(index - index0,
                        Long.valueOf(time0));
            }

            final long endTime = System.currentTimeMillis();
            Logger.v("ArticleListAdapter", "gen section " + items.size() + " in " + (endTime - startTime) + " ms");
        }
    }

    /**
     * Registers the animator for a row so that onMovedToScrapHeap can cancel it. removeAnimator
     * drops the entry once it is no longer needed.
     */
    public void putAnimator(View view, Animator animator) {
        runningAnimators.put(view, animator);
    }

    public void removeAnimator(View view) {
        runningAnimators.remove(view);
    }

    /**
     * Called when a row leaves the screen. Its animator is cancelled, but the map entry stays
     * until removeAnimator. A panel row is paused, and a Recyclable holder is told to recycle.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        super.onMovedToScrapHeap(view);

        final Animator animator = runningAnimators.get(view);
        if (animator != null) {
            animator.cancel();
        }

        final Object tag = view.getTag();
        if (tag instanceof PanelViewHolder) {
            final PanelViewHolder holder = (PanelViewHolder) tag;
            if (holder != null)
                holder.onPause();

        } else if (tag instanceof Recyclable) {
            final Recyclable recyclable = (Recyclable) tag;
            recyclable.recycle();
        }
    }

    /**
     * Each colour or drawable id is resolved through NightModeManager for the given mode before
     * being applied to the header views.
     */
    private void applySectionTheme(boolean nightMode, SectionHolder holder) {
        final Resources resources = context.getResources();
        ViewUtils.setBackgroundWithPadding(holder.coverView,
                NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_bg_date"), nightMode));
        holder.dividerView.setBackgroundColor(resources.getColor(
                NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode)));
        holder.dayView.setTextColor(resources.getColor(
                NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_list_section_text_color"), nightMode)));
        holder.titleView.setTextColor(resources.getColor(
                NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_list_section_text_color"), nightMode)));
    }

    /**
     * Re-reads preload counts, marks the adapter active and resumes every loader. The image policy
     * is refreshed so a network change while paused takes effect. Impressions resume only if there
     * are items, and attached panel rows get resume (op 0).
     */
    @Override
    public void onResume() {
        loadDisplayPreferences();

        active = true;

        if (preloadLoader != null) {
            preloadLoader.resume();
        }
        if (bigImageLoader != null) {
            bigImageLoader.resume();
        }
        if (clipLoader != null) {
            clipLoader.resume();
        }
        if (smallClipLoader != null) {
            smallClipLoader.resume();
        }
        if (avatarLoader != null) {
            avatarLoader.resume();
        }
        if (placeholderLoader != null) {
            placeholderLoader.resume();
        }
        updateImagePolicy();

        if (!items.isEmpty()) {
            resumeImpressions();
        }

        dispatchPanelLifecycle(0);
    }

    /**
     * Pauses impressions before clearing active. The isInteractive and isOnPrimaryPage checks
     * report false from then on, and attached panel rows get pause (op 1).
     */
    @Override
    public void onPause() {
        pauseImpressions();

        active = false;

        dispatchPanelLifecycle(1);
    }

    /**
     * Stops the image loaders but not preloadLoader. Each field is copied to a local first, so a
     * concurrent onDestroy setting it to null cannot cause a null call.
     */
    @Override
    public void onStop() {
        final ImageLoader2 bigImageLoader0 = bigImageLoader;
        if (bigImageLoader0 != null) {
            bigImageLoader0.stop();
        }

        final ImageLoader2 clipLoader0 = clipLoader;
        if (clipLoader0 != null) {
            clipLoader0.stop();
        }

        final ImageLoader2 smallClipLoader0 = smallClipLoader;
        if (smallClipLoader0 != null) {
            smallClipLoader0.stop();
        }

        if (placeholderLoader != null) {
            placeholderLoader.stop();
        }

        if (avatarLoader != null) {
            avatarLoader.stop();
        }
    }

    /**
     * Sets destroyed, which makes preloadAround return false, then stops or destroys each loader
     * and sets its field to null. Later lifecycle or bind calls see null and skip those loaders.
     * Attached panel rows get destroy (op 2).
     */
    @Override
    public void onDestroy() {
        destroyed = true;

        if (resourceHelper != null) {
            resourceHelper.stop();
        }

        if (preloadLoader != null) {
            preloadLoader.stop();
        }

        if (bigImageLoader != null) {
            bigImageLoader.destroy();
        }

        if (clipLoader != null) {
            clipLoader.destroy();
        }

        if (smallClipLoader != null) {
            smallClipLoader.destroy();
        }

        if (placeholderLoader != null) {
            placeholderLoader.destroy();
        }

        if (avatarLoader != null) {
            avatarLoader.destroy();
        }

        preloadLoader = null;
        bigImageLoader = null;
        clipLoader = null;
        smallClipLoader = null;
        placeholderLoader = null;
        avatarLoader = null;

        if (toaster != null) {
            toaster.cancel();
        }

        dispatchPanelLifecycle(2);
    }

    /**
     * Inflates a date header and caches its four sub-views in a SectionHolder, so bindSectionView
     * does no view lookups.
     */
    @Override
    protected View createSectionView(Context context, ViewGroup parent) {
        View view = inflater.inflate(
                ResourcesId.inst().getId("layout", "jrtt_list_item_section"), parent, false);
        SectionHolder holder = new SectionHolder();
        holder.coverView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_bg"));
        holder.titleView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
        holder.dayView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_day"));
        holder.dividerView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_divider"));
        view.setTag(holder);
        return view;
    }

    /**
     * Writes the header as zero-padded year.month.day from the section's seconds, so month 3 day 5
     * reads "…03.05". An ideographic space and the weekday name follow, where Sunday (DAY_OF_WEEK
     * 1) picks index 0. The title text is set only when it differs.
     */
    @Override
    protected void bindSectionView(boolean nightMode, int position,
                                   View view, Long section) {
        SectionHolder holder = (SectionHolder) view.getTag();
        long timeStamp = section * 1000;
        calendar.setTimeInMillis(timeStamp);

        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.YEAR)).append(".");
        int field = calendar.get(Calendar.MONTH) + 1;
        if (field < 10)
            builder.append("0");
        builder.append(field).append(".");

        field = calendar.get(Calendar.DATE);

        if (field < 10)
            builder.append("0");
        builder.append(field);

        field = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekdayNames != null && field >= 0 && field < weekdayNames.length) {
            builder.append("\u3000");
            builder.append(weekdayNames[field]);
        }
        if (!builder.toString().equals(holder.titleView.getText())) {
            holder.titleView.setText(builder.toString());
        }
        int year0 = calendar.get(Calendar.YEAR);
        int day0 = calendar.get(Calendar.DAY_OF_YEAR);
        int textId = 0;
        long now = System.currentTimeMillis();
        long gap = now - timeStamp;
        // Relative labels apply only when the time is less than 3 days old and no more than a day
        // ahead. Over 2 days old, the label is "day before" if the day matches now minus 2 days.
        // Otherwise the label is "today" or "yesterday" when the day matches, else it is empty.
        // The products fit in an int because 3 days is 259,200,000 ms.
        if (gap < 3 * 24 * 3600 * 1000 && gap > -24 * 3600 * 1000) {
            if (gap > 2 * 24 * 3600 * 1000) {
                calendar.setTimeInMillis(now - 2 * 24 * 3600 * 1000);
                int year = calendar.get(Calendar.YEAR);
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                if (year0 == year && day0 == day)
                    textId = ResourcesId.inst().getId("string", "jrtt_day_before");
            } else {
                calendar.setTimeInMillis(now);
                int year = calendar.get(Calendar.YEAR);
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                if (year0 == year && day0 == day)
                    textId = ResourcesId.inst().getId("string", "jrtt_day_today");
                else {
                    calendar.setTimeInMillis(now - 24 * 3600 * 1000);
                    year = calendar.get(Calendar.YEAR);
                    day = calendar.get(Calendar.DAY_OF_YEAR);
                    if (year0 == year && day0 == day)
                        textId = ResourcesId.inst().getId("string", "jrtt_day_yesterday");
                }
            }
        }
        if (textId > 0)
            holder.dayView.setText(textId);
        else
            holder.dayView.setText("");

        // Colours are applied only on a mode change. A new holder starts with nightMode false, so
        // in day mode it keeps the layout's own colours.
        if (holder.nightMode != appConfig.isNightMode()) {
            holder.nightMode = appConfig.isNightMode();
            applySectionTheme(appConfig.isNightMode(), holder);
        }
    }

    /**
     * Image loading is turned off only on a connected network other than wifi with image policy 2.
     * No network, wifi or any other policy load images. The avatar loader is switched off under
     * the same rule.
     */
    private void updateImagePolicy() {
        if (networkState == null)
            return;

        NetworkUtils.NetworkType state = networkState.getNetworkType();
        int policy = appConfig.getLoadImagePref();
        LoadImagePolicy imagePolicy = LoadImagePolicy.ALWAYS;

        if (state != NetworkUtils.NetworkType.NONE &&
                state != NetworkUtils.NetworkType.WIFI && policy == 2)
            imagePolicy = LoadImagePolicy.NEVER;

        final ImageLoader2 bigImageLoader0 = bigImageLoader;
        if (bigImageLoader0 != null) {
            bigImageLoader0.setLoadImagePolicy(imagePolicy);
        }

        final ImageLoader2 clipLoader0 = clipLoader;
        if (clipLoader0 != null) {
            clipLoader0.setLoadImagePolicy(imagePolicy);
        }

        final ImageLoader2 smallClipLoader0 = smallClipLoader;
        if (smallClipLoader0 != null) {
            smallClipLoader0.setLoadImagePolicy(imagePolicy);
        }

        final ArticleDataSource avatarLoader0 = avatarLoader;
        if (avatarLoader0 != null) {
            avatarLoader0.setEnabled(imagePolicy != LoadImagePolicy.NEVER);
        }
    }

    /**
     * True when the article's detail has non-empty content. The cache manager is tried first, then
     * ArticleQueryThread.fetchArticleDetail. Any throwable on the way is logged and treated as no
     * content.
     */
    boolean hasArticleContent(Article entry) {
        if (entry == null)
            return false;

        DetailModel detail = null;
        try {
            final ArticleCacheManager articleCacheManager = ArticleCacheManager.getInstance(context);
            if (articleCacheManager != null) {
                detail = articleCacheManager.getArticleDetail(entry, false);
            }

            if (detail == null || StringUtils.isEmpty(detail.content)) {
                detail = ArticleQueryThread.fetchArticleDetail(articleCacheManager, entry.mGroupId,
                        entry.mItemId, entry.mAggrType, false, null);
            }
        } catch (Throwable e) {
            Logger.w("ArticleListAdapter", "get article detail exception: " + e);
        }

        if (detail == null || StringUtils.isEmpty(detail.content))
            return false;

        return true;
    }

    /**
     * Only a true result marks the article as loaded; false or a null article leaves the flag as
     * it is.
     */
    void markContentLoaded(Article entry, boolean loaded) {
        if (!loaded || entry == null)
            return;
        entry.mContentLoaded = true;
    }

    /**
     * Writes the window location of the first visible row's info pop icon into xy, checking the
     * left info layout before the right one. Rows hidden at feedRoot or with a non-holder tag are
     * skipped. It returns false when no row qualifies or xy holds fewer than two slots.
     */
    public boolean findVisibleLocation(ViewGroup container, int[] xy) {
        if (container == null || xy == null || xy.length < 2)
            return false;

        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = container.getChildAt(i);
            final Object tag = v.getTag();
            if (!(tag instanceof BaseItemViewHolder))
                continue;

            final BaseItemViewHolder holder = (BaseItemViewHolder) tag;
            if (holder.feedRoot != null
                    && holder.feedRoot.getVisibility() != View.VISIBLE)
                continue;

            if (holder.infoLayout != null && holder.infoLayout.getVisibility() == View.VISIBLE) {
                holder.infoPopIcon.getLocationInWindow(xy);
                return true;
            }

            if (holder.rightInfoLayout != null && holder.rightInfoLayout.getVisibility() == View.VISIBLE) {
                holder.rightPopIcon.getLocationInWindow(xy);
                return true;
            }
        }

        return false;
    }

    /**
     * Impressions count as interactive only while the adapter is active and its page is the
     * primary one.
     */
    @Override
    public boolean isInteractive(int scene, ImpressionItem target) {
        if (!active) {
            return false;
        }

        return isOnPrimaryPage();
    }

    @Override
    public boolean isOnPrimaryPage() {
        if (!active) {
            return false;
        }

        // With no listener the page is taken to be primary.
        return listener != null ? listener.isPrimaryPage() : true;
    }

    /**
     * The group is obtained once and kept, so a setCategory call afterwards does not change the
     * group impressions are filed under.
     */
    @Override
    public ImpressionGroup getImpressionGroup() {
        if (impressionGroup == null) {
            impressionGroup = ImpressionManager.getInstance()
                    .obtainGroup(1, categoryId);
        }

        return impressionGroup;
    }

    public void setSectionEnabled(boolean enabled) {
        sectionEnabled = enabled;
    }

    /**
     * Rebinds the single attached panel row whose panel id matches, using the position the holder
     * was last bound at, and stops at the first match. Invalid panel data on either side is
     * ignored.
     */
    private void refreshPanelItem(PanelData panelInfo) {
        if (panelInfo == null || !panelInfo.isValid())
            return;

        ListView listView = getListView();
        if (listView == null)
            return;

        for (int i = 0; i < listView.getChildCount(); i++) {
            final View v = listView.getChildAt(i);
            if (v == null)
                continue;

            Object tag = v.getTag();
            if (!(tag instanceof PanelViewHolder))
                continue;

            final PanelViewHolder holder = (PanelViewHolder) tag;
            FeedItem entry = holder.model;
            if (entry == null || !entry.isPanel())
                continue;

            PanelData info = entry.panelData;
            if (info == null || !info.isValid())
                continue;

            if (info.id != panelInfo.id)
                continue;

            holder.bind(entry, holder.position);
            return;
        }
    }

    /**
     * Builds an event label from a base: "__all__" adds "_headline", any other non-empty category
     * adds "_" and its id, and no category leaves the base unchanged. "show" with category "tech"
     * gives "show_tech".
     */
    private String appendCategorySuffix(String suffix) {
        if ("__all__".equals(this.categoryId)) {
            suffix = suffix + "_headline";
        } else if (!StringUtils.isEmpty(this.categoryId)) {
            suffix = suffix + "_" + this.categoryId;
        }
        return suffix;
    }

    /**
     * Sends a lifecycle step to attached panel rows: 0 resumes, 1 pauses and 2 destroys. The loop
     * runs to the item count, but getChildAt returns null past the attached children, and those
     * are skipped.
     */
    private void dispatchPanelLifecycle(final int op) {
        ListView listView = getListView();
        if (listView == null)
            return;

        for (int i = 0; i < listView.getCount(); i++) {
            final View v = listView.getChildAt(i);
            if (v == null)
                continue;

            Object tag = v.getTag();
            if (!(tag instanceof PanelViewHolder))
                continue;

            final PanelViewHolder holder = (PanelViewHolder) tag;
            switch (op) {
                case 0:
                    holder.onResume();
                    break;
                case 1:
                    holder.onPause();
                    break;
                case 2:
                    holder.onDestroy();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always true, so every bind method runs its reporting block.
     */
    private boolean isReuseEnabled() {
        return true;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Pauses impression tracking for the current rows.
     */
    public void reloadData() {
        pauseImpressions();
    }

    public void onDetach() {
    }

    /** The list's page came to the front: the rows it shows count as seen again. */
    public void notifyPrimary() {
        if (isOnPrimaryPage()) {
            resumeImpressions();
        }
    }
}
