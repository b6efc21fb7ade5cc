/*
 * Builds a pull-to-refresh article feed with a notify bar in the list header and a retry footer,
 * sends taps on feed cards to a browser, an open URL or the subclass, and runs the favorite,
 * dislike and undo-dislike flows on the shared feedItems list. Card views call back through
 * FeedActionListener, and AppSettings calls back on group updates, deletions, ad removals and
 * panel events; each of these changes items in feedItems and then goes through refreshItemsAt.
 * That method prunes dismissed, deleted or removed cards, moves the last-read record and
 * lastItemKey to surviving cards, and hands the list to feedAdapter before calling the subclass
 * refreshData. The notify bar is shared state: showNotifyWithTag stores an integer tag on
 * notifyView and posts hideNotifyTask on messageHandler. onCreateView must build the views before
 * onActivityCreated wires the controllers, and onDestroy unregisters the listeners and drops
 * pending messages.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.common.ui.view.PinnedHeaderListView;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.ItemActionData;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.ad.AdEventThread;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.FavoriteRepinHelper;
import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.ItemActionSender;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.listener.ItemUpdateListener;
import com.ss.android.sdk.article.base.model.FeedTips;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.common.app.AbsFragment;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.FeedItemCache;
import com.ss.android.sdk.minusscreen.app.ImageInfoLoader;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.control.ArticleActionHelper;
import com.ss.android.sdk.minusscreen.control.FeedActionController;
import com.ss.android.sdk.minusscreen.control.NotifyBarController;
import com.ss.android.sdk.minusscreen.control.thread.AdFeedbackThread;
import com.ss.android.sdk.minusscreen.control.AnimationListeners.AnimationCallback;
import com.ss.android.sdk.minusscreen.control.AnimationListeners.CollapseListener;
import com.ss.android.sdk.minusscreen.control.AnimationListeners.HeightUpdateListener;
import com.ss.android.sdk.minusscreen.control.feed.FeedLink;
import com.ss.android.sdk.minusscreen.control.LastReadManager.ReadRecord;
import com.ss.android.sdk.minusscreen.model.AppAdItem;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.CallActionItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.ItemData;
import com.ss.android.sdk.minusscreen.model.card.CardClickInfo;
import com.ss.android.sdk.minusscreen.model.dislike.DislikeReason;
import com.ss.android.sdk.minusscreen.model.download.DownloadInfo;
import com.ss.android.sdk.minusscreen.model.panel.PanelData;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeManager;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikePopup;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表基类
 */
public abstract class BaseFeedFragment extends AbsFragment
        implements AbsListView.OnScrollListener, ItemLoadListener.Callback,
        PullToRefreshAdapterViewBase.OnViewScrollListener,
        INightChange, ItemUpdateListener, AppSettings.FeedItemListener, FeedActionListener {

    /**
     * Found in onCreateView; its refreshable view becomes listView, and this fragment receives
     * both its list scroll and view scroll callbacks.
     */
    protected PullToRefreshListView pullToRefreshList;

    /**
     * Holds the NotifyBarController header view and the footer, so adapter positions and ListView
     * positions differ by getHeaderViewsCount; toggleDislike and scrollToItem correct for this.
     */
    protected ListView listView;

    /**
     * Provided by subclasses; performItemClick, logAdClick and notifyDataSetChanged use it without
     * a null check, so it has to be set before cards can be clicked.
     */
    protected ArticleListAdapter feedAdapter;

    /**
     * Set to the hosting activity in onActivityCreated and then used for events, intents,
     * resources and the cache manager.
     */
    public Context context;

    /**
     * Combined with AppSettings.isLastReadEnabled in categoryEnabled to decide whether
     * refreshItemsAt keeps a last-read record up to date.
     */
    protected boolean categoryEnabled;

    protected boolean needsRefresh;

    /**
     * Root of the notify bar; its tag holds the integer passed to showNotifyWithTag, which
     * getNotifyTag reads back.
     */
    protected View notifyView;

    /**
     * Its view is added as the first list header, and it animates the notify text in and out and
     * follows pull scrolling.
     */
    protected NotifyBarController headerTips;

    protected TextView notifyText;

    /**
     * Tip last given to showTipsMessage; handleNotifyAction(1) opens and logs it and then clears
     * it.
     */
    protected FeedTips tipsMessage;

    /**
     * Visible only when showNotifyWithTag gets changeCancelLayout true; while it is visible,
     * onScrollStateChanged does not hide the bar on scroll.
     */
    protected View notifyCancelLayout;

    protected View notifyDivider;

    protected View notifyCancelButton;

    protected TextView footerText;

    protected TextView footerMore;

    /**
     * Shared DislikeManager instance; onResume resets it and onDestroy releases it.
     */
    protected DislikeManager dislikeManager;
    protected ArticleActionHelper itemActionController;
    protected FavoriteRepinHelper actionHandler;
    /**
     * Weak references, so a popup or dislike popup held here does not stop the garbage collector
     * from reclaiming it.
     */
    protected WeakReference<PopupWindow> popupRef;
    protected WeakReference<DislikePopup> dislikePopupRef;
    /**
     * Icon view that last opened the dislike menu in handlePopIconClick.
     */
    View popupAnchor;

    /**
     * Created on first use by scrollListTo and cancelled in onDestroy.
     */
    protected PopupToast listScroller;

    protected FooterHolder footerHolder;

    protected CommentDialog commentManager;

    protected ItemActionSender eventSender;

    protected ImageInfoLoader feedHost;

    protected WindowManager windowManager;

    protected AppSettings appManager;

    /**
     * Key of a feed item tracked by refreshItemsAt: when the card with this key is pruned, the key
     * moves to the next card that survives the same pass.
     */
    protected String lastItemKey;

    protected SpipeData accountManager;

    /**
     * Used by subclasses; no method in this class reads or writes it.
     */
    protected long lastFeedId;

    protected boolean isLoading;

    /**
     * markRefreshTime sets it to the current time on a refresh and to 0 otherwise.
     */
    protected long lastRefreshTime;

    protected DisplayHelper visibilityTracker;

    protected FeedActionController feedController;

    /**
     * Backing list for the adapter. Additions and removals here become visible only after
     * refreshItemsAt passes the list to feedAdapter.setItems.
     */
    protected final List<FeedItem> feedItems = new ArrayList<>();
    /**
     * Its position is the start position that the update callbacks give to refreshItemsAt;
     * onActivityCreated resets it together with feedItems.
     */
    protected final CardClickInfo feedItemCache = new CardClickInfo();
    protected final List<FeedLink> feedObservers = new ArrayList<>();
    /**
     * Card whose pop icon or panel triggered a dislike; toggleFavorite and toggleDislike act on
     * it, and toggleDislike clears it when done.
     */
    protected FeedItem pendingDislikeItem = null;
    /**
     * Card named in the last dislike toast; undoDislike takes it and clears it at once, so one
     * undo can act only once.
     */
    protected FeedItem pendingUndoItem = null;

    /**
     * Main-looper handler that carries the delayed hideNotifyTask; onDestroy removes all its
     * callbacks and messages.
     */
    protected ItemLoadListener messageHandler = new ItemLoadListener(Looper.getMainLooper(), this);

    // position of the item whose menu was opened
    protected int pendingPosition = 0;

    /**
     * Theme last applied. It starts false in onActivityCreated, so the first onResume in night
     * mode applies the night theme, while in day mode the layout colors stay as inflated.
     */
    protected boolean nightMode;

    /**
     * Pixel offset from the list top that scrollToItem uses when it jumps to a card.
     */
    protected int sectionHeight;

    /**
     * Length in milliseconds of the height-collapse animation for a disliked row that is on
     * screen.
     */
    private final int animDuration = 200;

    /**
     * showNotifyWithTag posts this after its delay and onScrollStateChanged runs it directly;
     * showNotifyWithTag, hideNotify and showTipsMessage remove any earlier posting first.
     */
    protected Runnable hideNotifyTask = new PositionRunnable(this);

    protected View.OnClickListener tipsClickListener = new PopupDismissClickListener(this);

    /**
     * Confirm listener set on every DislikePopup built by showDislikePopup.
     */
    protected View.OnClickListener dislikeItemListener = new DislikeClickListener(this);

    protected View.OnClickListener notifyClickListener = new PopupDismissOnlyClickListener(this);

    protected String restText;

    protected AdapterView.OnItemClickListener listItemClickListener = new HeaderAwareItemClickListener(this);

    /**
     * Handed to each CollapseListener that toggleDislike attaches to a collapse animator.
     */
    private AnimationCallback dislikeAnimListener = new AnimationEndListener(this);

    public BaseFeedFragment() {
    }

    /**
     * Returns the tag last stored by showNotifyWithTag: 2 after a dislike toast, 1 for a server
     * tip, 0 for plain messages. It also returns 0 when the bar is missing or carries no Integer
     * tag.
     */
    protected int getNotifyTag() {
        if (notifyView != null) {
            final Object tag = notifyView.getTag();
            if (tag instanceof Integer) {
                return (Integer) tag;
            }
        }
        return 0;
    }

    protected void showNotifyTip(String text) {
        showNotifyTipFlagged(text, true);
    }

    /**
     * The flag is not passed on; the text goes to the subclass implementation of showNotifyText.
     */
    protected void showNotifyTipFlagged(String text, boolean flag) {
        showNotifyText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View root = inflater.inflate(this.getLayoutResId(), container, false);

        // View ids are looked up by name through ResourcesId at run time, so each name must exist
        // in the host package resources or findViewById fails.
        notifyView = root.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view"));
        notifyText = (TextView) notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_text"));
        notifyCancelLayout = notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_cancel_layout"));
        notifyDivider = notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_divider"));
        notifyCancelButton = notifyView.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_cancel"));
        notifyCancelLayout.setOnClickListener(new ItemPrimaryClickListener(this));
        notifyText.setOnClickListener(new ItemSecondaryClickListener(this));

        pullToRefreshList = (PullToRefreshListView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_listview"));
        // Lets the user keep scrolling the feed while a pull refresh is still running.
        pullToRefreshList.setScrollingWhileRefreshingEnabled(true);
        listView = (ListView) pullToRefreshList.getRefreshableView();
        headerTips = new NotifyBarController(root.getContext());
        // The header is added here, before any adapter is set, since older Android versions reject
        // addHeaderView after setAdapter.
        listView.addHeaderView(headerTips.getView());
        pullToRefreshList.setOnScrollListener(this);
        pullToRefreshList.setOnViewScrollListener(this);

        // FooterHolder
        final View footerContainer = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_list_footer"),
                listView, false);
        footerText = (TextView) footerContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_text"));
        footerMore = (TextView) footerContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more"));
        final View footerView = footerContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_content"));
        footerHolder = new FooterHolder(footerView);
        // Added with isSelectable false so the footer does not fire item clicks; it starts hidden
        // until a subclass shows it.
        listView.addFooterView(footerContainer, null, false);
        footerHolder.hide();

        // Only applies when the layout uses the pinned-header list; pinned header drawing is
        // switched off for this feed.
        if (listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) listView).setDrawPinnedHeader(false);
        }
        return root;
    }

    public void addListHeader() {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Per-activity flags are reset so a fragment re-attached to a new activity starts from a
        // clean state.
        needsRefresh = false;

        isLoading = false;
        nightMode = false;

        final Activity activity = getActivity();
        context = activity;
        // Section height is read once here in pixels for scrollToItem.
        sectionHeight = context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_section_height"));
        appManager = AppSettings.getInstance();

        // Items left over from an earlier attach are dropped; the subclass refills feedItems.
        feedItems.clear();
        feedItemCache.reset();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        itemActionController = new ArticleActionHelper(context, appManager, null, null);
        eventSender = new ItemActionSender(context, appManager);
        actionHandler = new FavoriteRepinHelper(context, this, appManager, false);
        visibilityTracker = new DisplayHelper(getActivity());

        accountManager = SpipeData.getInstance();

        // Registers for item updates and feed item events; onDestroy removes the fragment again
        // through removeListener.
        appManager.addItemUpdateListener((ItemUpdateListener) this);
        appManager.addFeedItemListener((AppSettings.FeedItemListener) this);

        feedController = new FeedActionController(getActivity(), this, this, 0, true, false);
        feedController.setListType(1);

        // feedHost stays null unless the hosting activity implements ImageInfoLoader.
        if (context instanceof ImageInfoLoader) {
            feedHost = (ImageInfoLoader) context;
        }

        dislikeManager = DislikeManager.getInstance();

        // After registering, notifyNightChange re-checks the theme through tryRefreshTheme;
        // onDestroy unregisters.
        NightModeManager.register(this);
    }

    @Override
    public void onResume() {

        // The tracker is resumed before super.onResume, and the theme is checked on each resume in
        // case night mode changed while the fragment was away.
        if (visibilityTracker != null) {
            visibilityTracker.resume();
        }
        super.onResume();
        tryRefreshTheme();
        // reset dislike
        if (dislikeManager != null) {
            dislikeManager.reset();
        }
    }

    /**
     * Compares the last applied mode with AppSettings and calls applyTheme only when they differ,
     * so repeated calls cost nothing. It does nothing before the view exists or after the fragment
     * is detached.
     */
    public void tryRefreshTheme() {

        if (!isViewValid()) {
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final AppSettings am = appManager;
        final boolean oldMode = nightMode;
        final boolean currentMode = am.isNightMode();
        if (oldMode != currentMode) {
            nightMode = currentMode;
            applyTheme(activity.getResources(), currentMode);
        }
    }

    @Override
    public void onDestroy() {

        // Shutdown order: cancel the toast, stop tracking, drop the comment and favorite helpers,
        // unregister listeners, release dislike state, clear queued hide tasks and release the
        // header, then call super.
        if (listScroller != null) {
            listScroller.cancel();
        }

        if (visibilityTracker != null) {
            visibilityTracker.destroy();
        }

        commentManager = null;
        actionHandler = null;

        if (appManager != null) {
            appManager.removeListener(this);
        }

        if (dislikeManager != null) {
            dislikeManager.release();
        }

        // Passing null removes every pending callback and message, so hideNotifyTask cannot run
        // against destroyed views.
        messageHandler.removeCallbacksAndMessages(null);
        if (headerTips != null) {
            headerTips.release();
        }
        NightModeManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The favorite helper gets the first chance at the result; when it claims the request
        // code, the fragment's default handling is skipped. Results that arrive after the view is
        // gone are dropped.
        if (isViewValid()) {
            if (actionHandler.handleActivityResult(requestCode)) {
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Layout inflated in onCreateView; it must contain the notify bar views and the list with the
     * ids looked up there.
     */
    protected abstract int getLayoutResId();

    /**
     * Called at the end of every refreshItemsAt pass so the subclass can update views that depend
     * on feedItems.
     */
    protected abstract void refreshData();

    /**
     * Fallback opener reached when a card's article is neither shown in a web view nor opened
     * through its open_url.
     */
    protected abstract void onItemOpen(int position, FeedItem card, View origin, boolean openComment);

    /**
     * Called when the footer is tapped through FooterHolder.onFooterClick.
     */
    protected abstract void onFooterRetry();

    /**
     * Every color and drawable id passes through NightModeManager.resolveColorId with the night
     * flag before use, then the notify bar, footer and pull-to-refresh loading layout are
     * restyled.
     */
    @SuppressWarnings("deprecation")
    protected void applyTheme(Resources res, boolean night) {
        // Only the divider is null-checked; the other views are assumed to have been found in
        // onCreateView.
        if (notifyDivider != null) {
            ViewUtils2.setBackgroundColor(notifyDivider, res,
                    NightModeManager.resolveColorId(
                            ResourcesId.inst().getId("color", "jrtt_notify_view_divider"), night));
        }
        ViewUtils2.setBackgroundColor(notifyView, res,
                NightModeManager.resolveColorId(
                        ResourcesId.inst().getId("color", "jrtt_notify_view_bg"), night));
        notifyText.setTextColor(res.getColor(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_notify_text_color"), night)));
        notifyCancelButton.setBackgroundResource(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("drawable", "jrtt_refresh_close"), night));
        footerText.setTextColor(res.getColor(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_list_foot_loading"), night)));

        pullToRefreshList.getLoadingLayoutProxy().setTextColor(res.getColor(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), night)));

        pullToRefreshList.getLoadingLayoutProxy().setLoadingDrawable(
                res.getDrawable(NightModeManager.resolveColorId(
                        ResourcesId.inst().getId("drawable", "jrtt_default_ptr_flip"), night)));
        pullToRefreshList.getLoadingLayoutProxy().setProgressDrawable(
                res.getDrawable(NightModeManager.resolveColorId(
                        ResourcesId.inst().getId("drawable", "jrtt_ptr_progress"), night)));
        pullToRefreshList.getLoadingLayoutProxy().setTheme(night);
    }

    /**
     * A null item opens nothing; otherwise its open URL, web URL, title, orientation and log extra
     * go to FeedTips.openAd.
     */
    protected void openAdItem(Context context, ItemData item) {

        if (item != null) {
            FeedTips.openAd(context,
                    item.openUrl, item.webUrl, item.webTitle, item.orientation,
                    true, true, null, null, item.logExtra);
        }
    }

    /**
     * Label for the go_detail event sent when an article opens in the built-in browser; subclasses
     * override it, and this base returns null.
     */
    protected String getEventPageName() {
        return null;
    }

    /**
     * Card body taps open the card without jumping to comments.
     */
    @Override
    public void handleItemClick(int position, View view) {

        performItemClick(position, view, false);
    }

    /*
     * 打开文章列表
     */
    protected void performItemClick(int position, View view, final boolean openComment) {

        // Click logging runs before the cell-type dispatch; logAdClick only sends when the card
        // has an article and both its group id and adId are positive.
        logAdClick(position, openComment);
        // Positions that do not map to a FeedItem, such as headers or the footer, do nothing.
        final Object object = feedAdapter.getItemOrNull(position);

        if (object instanceof FeedItem) {
            final FeedItem card = (FeedItem) object;
            card.onClicked();
            // Cell type 1: send the click tracking URLs of itemData, then open it through
            // openAdItem.
            if (card.cellType == 1) {
                final ItemData item = card.itemData;
                if (item != null) {
                    ArticleNavigator.sendAdTrackUrls(item.clickTrackUrls, context, true);
                }
                openAdItem(context, item);
            } else if (card.cellType == 16) {
                // Cell type 16: log the click, plus a detail_show event when displayMode is 1,
                // then open the call action's web page.
                final CallActionItem call = card.callActionAd;
                if (call != null) {
                    if (call.displayMode == 1) {
                        EventLogger.onEvent(context, "feed_call", "detail_show",
                                call.id, (long) call.displayMode);
                    }
                    EventLogger.onEvent(context, "embeded_ad", "click", call.id, 1L);
                    openDetailPage(context, call);
                }
            } else {
                // Cell type 0 with adLevel 3 logs extra click events for call cards and then
                // carries on to the normal article handling below.
                if (card.cellType == 0 && card.adLevel == 3) {
                    final CallActionItem call = card.callActionAd;
                    if (call != null) {
                        if (call.isCallAd()) {
                            EventLogger.onEvent(context, "embeded_ad", "click", call.id, 1L);
                            if (card.callActionAd.displayMode == 1) {
                                EventLogger.onEvent(context, "feed_call", "detail_show",
                                        call.id, (long) call.displayMode);
                            }
                        }
                    }
                }
                // Opening order: built-in browser when the article asks for a web view, then its
                // open_url, then the subclass onItemOpen. Each earlier route returns on success;
                // an exception drops to the next route.
                if (card.hasArticle()) {
                    final Article app = card.article;
                    if (app != null) {
                        // Tracking URLs are sent only for cards with a positive adId.
                        if (card.adId > 0) {
                            ArticleNavigator.sendAdTrackUrls(card.adTrackUrls, context, true);
                        }
                        if (app.shouldOpenWithWebView()) {
                            try {
                                final JSONObject extra = new JSONObject();
                                // A failed JSON put is ignored, so the go_detail event is still
                                // sent with whatever fields were added.
                                try {
                                    extra.put("item_id", app.mItemId);
                                    extra.put("aggr_type", app.mAggrType);
                                } catch (JSONException exception) {
                                }
                                final String page = getEventPageName();
                                EventLogger.onEvent(getActivity(), "go_detail", page, app.mGroupId, card.adId, extra);

                                // The browser gets swipe, animation and toolbar flags, the ad id
                                // and the article URL, plus the source as title when present.
                                final Intent intent = new Intent(context, BrowserActivity.class);
                                intent.putExtra("use_swipe", true);
                                intent.putExtra("use_anim", true);
                                intent.putExtra("show_toolbar", true);
                                intent.putExtra("ad_id", card.adId);
                                intent.setData(Uri.parse(app.mArticleUrl));
                                if (!StringUtils.isEmpty(app.mSource)) {
                                    intent.putExtra("title", app.mSource);
                                }

                                UrlRouterActivity.startActivitySafely(context, intent);
                                // The slide transition is applied only when the context is an
                                // Activity.
                                if (context instanceof Activity) {
                                    ((Activity) context).overridePendingTransition(
                                            ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                                            ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                                }

                                return;
                            } catch (Exception exception) {
                                // Any failure here is logged and control falls through to the
                                // open_url route.
                                Logger.w("ArticleListFragment", "open article for natant_level=4 exception: " + exception);
                            }
                        }

                        // When neither route returns, onItemOpen gets openComment only if the
                        // article display type is 0; for other display types it gets false.
                        if (!StringUtils.isEmpty(app.mOpenUrl)) {
                            // The open_url scheme is rewritten by UrlRouterActivity before
                            // ArticleNavigator opens it.
                            final String url = UrlRouterActivity.replaceSchemeInUrl(app.mOpenUrl);
                            try {
                                // Its return value is discarded; subclasses may override
                                // getSuffixLabel.
                                getSuffixLabel();
                                ArticleNavigator.openUrl(getActivity(), url);
                                return;
                            } catch (Exception exception) {
                                Logger.w("ArticleListFragment", "open article with open_url " + app.mOpenUrl + " " + exception);
                            }
                        }
                        // open feed
                        onItemOpen(position, card, view, app.getDisplayType() == 0 ? openComment : false);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses; returns null here.
     */
    public String getSuffixLabel() {
        return null;
    }

    /**
     * Opens the call action's web URL in the built-in browser. Null arguments or a URL that fails
     * ArticleNavigator.isValidUrl open nothing.
     */
    public void openDetailPage(Context context, CallActionItem call) {
        if (context != null && call != null && ArticleNavigator.isValidUrl(call.webUrl)) {
            final Intent intent = new Intent(context, BrowserActivity.class);
            intent.setData(Uri.parse(call.webUrl));
            if (!StringUtils.isEmpty(call.webTitle)) {
                intent.putExtra("title", call.webTitle);
            }
            intent.putExtra("use_swipe", true);
            // Callers in this class pass context, which onActivityCreated sets to the hosting
            // activity, so the cast for the slide transition holds for them.
            UrlRouterActivity.startActivitySafely(context, intent);
            ((Activity) context).overridePendingTransition(
                    ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                    ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
        }
    }

    /**
     * Sends an embeded_ad click event and starts an AdEventThread for a card that has an article,
     * when both the article group id and the adId are positive.
     */
    private void logAdClick(int position, boolean comment) {

        if (getActivity() == null) {
            return;
        }

        final Object object = feedAdapter.getItemOrNull(position);

        if (object instanceof FeedItem) {
            final FeedItem card = (FeedItem) object;
            if (card.article != null && card.hasArticle()) {
                if (card.article.mGroupId <= 0 || card.adId <= 0) {
                    return;
                }
                JSONObject extra = null;
                try {
                    // log_extra is added only when non-empty; otherwise, or if JSON building
                    // fails, the event is sent with null extra.
                    if (!StringUtils.isEmpty(card.logExtra)) {
                        extra = new JSONObject();
                        extra.put("log_extra", card.logExtra);
                    }
                } catch (Exception exception) {
                    extra = null;
                }

                final String category = "embeded_ad";
                final Context ctx = context;
                EventLogger.onEvent(ctx, category, "click", card.adId, 0L, extra);

                new AdEventThread(ctx, card.adId, card.article, null, "click").execute();
            }
        }
    }

    /**
     * Stores the card and position for the later favorite or dislike action, checks that the card
     * has the data its menu needs for the given type, then shows either a reason dialog or a plain
     * confirm popup.
     */
    @Override
    public void handlePopIconClick(int position, View view, int type) {
        if (feedAdapter == null || dislikeManager == null) {
            return;
        }

        final Object object = feedAdapter.getItemOrNull(position);

        final FeedItem card = (object instanceof FeedItem) ? (FeedItem) object : null;
        if (card == null) {
            return;
        }

        // These are stored before validation, so an early return below still leaves
        // pendingDislikeItem pointing at this card.
        pendingDislikeItem = card;
        pendingPosition = position;

        // empty items
        boolean empty = false;
        // The switch checks the type argument from the view, not the card's cellType. For example,
        // type 0 with an article whose group id is 0 returns before any menu appears; unknown
        // types pass unchecked.
        switch (type) {
        case 0: {
            final SpipeItem repinApp = card.article;
            if (repinApp == null || repinApp.mGroupId <= 0) {
                empty = true;
            }
            break;
        }
        case 1:
        case 9:
        case 10:
        case 16:
        case 30: {
            if (card == null || card.adId <= 0) {
                empty = true;
            }
            break;
        }
        case 3: {
            final SpipeItem favorArticle = card.articleItem;
            if (favorArticle == null || favorArticle.mGroupId <= 0) {
                empty = true;
            }
            break;
        }
        case 11: {
            if (card.downloadInfo == null || card.downloadInfo.groupId <= 0) {
                empty = true;
            }
            break;
        }
        default:
            break;
        }
        if (empty) {
            return;
        }

        // The anchor is kept for later use, and the popup is placed relative to it.
        popupAnchor = view;
        final List<DislikeReason> reasons = card.filterWords;
        // Without filter words the user gets the plain confirm popup; with reasons, DislikeManager
        // shows its dialog with the two callbacks below.
        if (reasons == null || reasons.size() == 0) {
            empty = true;
        }
        if (empty || dislikeManager == null) {
            showDislikePopup(view);
        } else {
            dislikeManager.showDislike(
                    getActivity(), view, card, nightMode,
                    dislikeCallback, dislikeResultCallback);
        }
    }

    DislikeDialog.OnFocusListener dislikeCallback = new DislikeSelectionListener(this);

    protected DislikeDialog.OnConfirmListener dislikeResultCallback = new DislikeDismissListener(this);

    /**
     * Places the popup to the left of the anchor, vertically centered on the anchor's padded
     * content, clamped to the screen's left and top edges. For example, an anchor at (500, 800)
     * with padding 10, height 100, a 20 px gap and a 300x60 popup gives x = 500+10-20-300 = 190
     * and y = 800+10+(100-20)/2-30 = 820.
     */
    private void showDislikePopup(View anchor) {

        final Activity context = getActivity();
        if (context == null || anchor == null) {
            return;
        }

        final DislikePopup dislikePopup = new DislikePopup(context);

        dislikePopup.setConfirmClickListener(dislikeItemListener);
        // Stored weakly; the popup's own lifetime is not tied to this fragment.
        dislikePopupRef = new WeakReference<DislikePopup>(dislikePopup);

        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        final Resources resources = context.getResources();
        int x = 0;
        int y = 0;
        final int cx = location[0]
                + anchor.getPaddingLeft()
                - resources.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_dislike_dialog_horizontal_distance_to_anchor"))
                - dislikePopup.getContentWidth();
        final int cy = location[1]
                + anchor.getPaddingTop()
                + (anchor.getHeight() - anchor.getPaddingTop() - anchor.getPaddingBottom()) / 2
                - dislikePopup.getContentHeight() / 2;

        // Only negative values are clamped; the right and bottom edges are not checked.
        if (cx < 0) {
            x = 0;
        } else {
            x = cx;
        }

        if (cy < 0) {
            y = 0;
        } else {
            y = cy;
        }
        dislikePopup.show(anchor, 0, x, y);
    }

    /**
     * Comment taps reuse the card-opening path with openComment true, which reaches onItemOpen
     * only for display type 0 articles.
     */
    @Override
    public void handleCommentClick(int position, View view) {

        performItemClick(position, view, true);
    }

    @Override
    public boolean isPrimaryPage() {

        return true;
    }

    /**
     * Needs feedAdapter to exist; it only redraws and does not re-filter feedItems.
     */
    @Override
    public void notifyDataSetChanged() {

        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the favorite state of pendingDislikeItem's item, which is articleItem for cell type 3
     * and article otherwise. It updates the repin count, shows a toast and a notify text, records
     * the repin time and reports the action. Unfavoriting a count of 0 gives -1, which is clamped
     * back to 0.
     */
    protected void toggleFavorite() {
        final FeedItem card = pendingDislikeItem;
        if (card == null) {
            return;
        }
        final int groupType = card.cellType;
        SpipeItem item = card.article;
        if (groupType == 3) {
            item = card.articleItem;
        }
        final long itemId = card.adId;
        item.mUserRepin = !item.mUserRepin;
        if (item.mUserRepin) {
            // These literal keys reach the subclass's showNotifyText unchanged, since
            // showNotifyTipFlagged ignores the flag.
            showNotifyTipFlagged("favorite_menu", false);
        } else {
            showNotifyTipFlagged("unfavorite_menu", false);
        }

        final boolean night = appManager.isNightMode();

        int action;
        if (item.mUserRepin) {
            item.mRepinCount++;
            // Action 4 marks a favorite and action 5 an unfavorite in the calls to
            // itemActionController below.
            action = 4;
            scrollListTo(NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_doneicon_popup_textpage"), night),
                    ResourcesId.inst().getId("string", "jrtt_toast_favor"));
        } else {
            item.mRepinCount--;
            if (item.mRepinCount < 0) {
                item.mRepinCount = 0;
            }
            action = 5;
            scrollListTo(0, ResourcesId.inst().getId("string", "jrtt_toast_unfavor"));
        }

        appManager.setLastRepinTime(System.currentTimeMillis());

        List<AccountPlatform> platforms = accountManager.getLoggedInPlatforms();
        // A new favorite is shared to every logged-in platform when repin sharing is on and at
        // least one platform is logged in; otherwise it is sent locally and also through
        // actionHandler.favorite. Unfavorites are always sent locally.
        if (item.mUserRepin) {
            if (appManager.isRepinShareEnabled() && !platforms.isEmpty()) {
                itemActionController.sendActionToAccounts(action, item, itemId, platforms);
            } else {
                itemActionController.onItemAction(action, item, itemId);
                actionHandler.favorite(item, itemId);
            }
        } else {
            itemActionController.onItemAction(action, item, itemId);
        }

        final ArticleListAdapter adapter = feedAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the dislike or dismissed state of pendingDislikeItem by cell type, logs it, and when
     * the card is now disliked either collapses its visible row or removes it from feedItems and
     * refreshes. It always clears pendingDislikeItem at the end unless a missing item returns
     * early.
     */
    protected void toggleDislike() {

        boolean refreshed = false;
        boolean dislike = false;

        if (pendingDislikeItem != null) {
            final int groupType = pendingDislikeItem.cellType;

            SpipeItem item = null;

            // Unknown cell types leave dislike false, so only the log, the redraw and the cache
            // notice below run.
            switch (groupType) {
            case 0:
            case 3: {
                item = pendingDislikeItem.article;
                if (groupType == 3) {
                    item = pendingDislikeItem.articleItem;
                }
                if (item == null) {
                    return;
                }

                // For article cells the user-dislike flag flips, so a second call on the same card
                // undoes the first.
                item.mUserDislike = !item.mUserDislike;
                dislike = item.mUserDislike;
                break;
            }
            case 1:
            case 9:
            case 10:
            case 16:
            case 30: {
                // These cell types flip dismissed; the dislike toast text and the ad feedback
                // request are sent whenever this branch runs, in either direction.
                dislike = !pendingDislikeItem.dismissed;
                pendingDislikeItem.dismissed = dislike;

                final long adId = pendingDislikeItem.adId;
                showNotifyTipFlagged("dislike_menu", false);
                new AdFeedbackThread(context, adId, "dislike").execute();
                // Cell types 10 and 16 also log their own dislike events; 16 adds the call display
                // mode as the value.
                if (groupType == 10) {
                    EventLogger.onEvent(context, "feed_download_ad", "dislike", adId, 0L);
                } else if (groupType == 16 &&
                        pendingDislikeItem.callActionAd != null) {
                    EventLogger.onEvent(context, "feed_call", "dislike", adId,
                            (long) pendingDislikeItem.callActionAd.displayMode);
                }
                break;
            }
            case 11: {
                final DownloadInfo pluginInfo = pendingDislikeItem.downloadInfo;
                if (pluginInfo == null) {
                    return;
                }
                final String dialogName;
                // The event label gets a _1 suffix when a user is logged in.
                if (accountManager != null && accountManager.isLoggedIn()) {
                    dialogName = "feed_login_dislike" + "_1";
                } else {
                    dialogName = "feed_login_dislike";
                }
                EventLogger.onEvent(context, "login_register", dialogName, pluginInfo.groupId, 0L);
                showNotifyTipFlagged("dislike_menu", false);
                pendingDislikeItem.dismissed = !pendingDislikeItem.dismissed;
                dislike = pendingDislikeItem.dismissed;
                break;
            }
            // Cell type 17 is always dismissed, never toggled, and is also dropped from
            // FeedItemCache by category and key.
            case 17: {
                pendingDislikeItem.dismissed = true;
                FeedItemCache.getInstance().removeItem(pendingDislikeItem.category,
                        pendingDislikeItem.key);
                dislike = true;
                break;
            }
            // Cell types 25 and 27 are always dismissed; onPanelDislike reaches this path for
            // panel cards.
            case 25:
            case 27: {
                pendingDislikeItem.dismissed = true;
                dislike = true;
                break;
            }
            default:
                break;
            }

            // The dislike log is sent before checking the direction, so it also goes out when a
            // toggle turns a dislike off.
            sendDislikeLog();
            if (dislike) {
                // item stays null outside cell types 0 and 3, so sendDislikeReason logs selected
                // reasons only for those article cells.
                sendDislikeReason(pendingDislikeItem, item);
                showDislikeToast(pendingDislikeItem);

                // Maps the adapter index to a list position and then to a child index. For
                // example, list position 12 with first visible 10 and one header gives child 3,
                // which is collapsed from its height to 1 px over animDuration.
                int pos = feedAdapter.indexOfItem(pendingDislikeItem);
                final int cpos = pos >= 0 ? feedAdapter.getListPosition(pos) : pos;
                final int fpos = listView.getFirstVisiblePosition();
                final int lpos = listView.getLastVisiblePosition();
                // A card that is not found or not on screen is removed from feedItems at once,
                // since there is no row to animate.
                if (cpos < 0 || cpos < fpos || cpos > lpos) {
                    // detach
                    refreshed = true;
                } else {
                    pos = cpos - fpos + listView.getHeaderViewsCount();
                    if (pos >= 0 && pos < listView.getChildCount()) {
                        final View view = listView.getChildAt(pos);
                        final ValueAnimator animator =
                                ValueAnimator.ofInt(view.getHeight(), 1).setDuration(animDuration);
                        // For a visible row feedItems is not changed here; what happens when the
                        // animation ends is left to dislikeAnimListener through CollapseListener.
                        animator.addListener(new CollapseListener(view, dislikeAnimListener));
                        animator.addUpdateListener(new HeightUpdateListener(view));
                        animator.start();
                        // The animator is registered with the adapter against the row view.
                        feedAdapter.putAnimator(view, animator);
                    } else {
                        refreshed = true;
                    }
                }

                if (refreshed) {
                    feedItems.remove(pendingDislikeItem);
                    refreshItems();
                }
            }

            // An un-dislike only needs a redraw, since the card is still in the list.
            if (!dislike && feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }

            // The article cache is told about the change for cacheable cell types, whichever way
            // the toggle went.
            final ArticleCacheManager manager = ArticleCacheManager.getInstance(context);
            if (manager != null && FeedItem.isCacheType(groupType)) {
                manager.onItemDisliked(groupType,
                        pendingDislikeItem.key, pendingDislikeItem.category);
            }
            pendingDislikeItem = null;
        }
    }

    /**
     * Logs which dislike reasons were selected, with the item's id and aggregation type. It reads
     * the filter words of pendingDislikeItem rather than of card, and sends nothing when item is
     * null.
     */
    private void sendDislikeReason(FeedItem card, RelatedArticleInfo item) {
        if (card != null && pendingDislikeItem.filterWords != null && item != null) {
            final JSONObject json = new JSONObject();
            try {
                json.put("itemId", item.mItemId);
                json.put("aggrType", item.mAggrType);
                final JSONArray array = new JSONArray();
                for (final DislikeReason reason : pendingDislikeItem.filterWords) {
                    // Only selected reasons go into the array; with three reasons of which one is
                    // selected, filter_words holds that one id.
                    if (reason.selected) {
                        array.put(reason.id);
                    }
                }
                json.put("filter_words", array);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.onEvent(context, "dislike", "confirm_with_reason", item.mGroupId, 0L, json);
        }
    }

    /**
     * Remembers the card for undo and shows the dislike toast with tag 2, a cancel label, and an
     * auto-hide after 5000 ms. The text depends on whether a user is logged in, and the visible
     * cancel layout keeps the toast up while the list scrolls.
     */
    protected void showDislikeToast(FeedItem card) {
        if (!isViewValid() || card == null) {
            return;
        }
        pendingUndoItem = card;
        final int resId = ResourcesId.inst().getId("string", "jrtt_toast_dislike_success_anonymous");
        showNotifyWithTag(2, null,
                accountManager != null && accountManager.isLoggedIn() ?
                        ResourcesId.inst().getId("string", "jrtt_toast_dislike_success") : resId, true,
                5000L, false,
                ResourcesId.inst().getId("string", "jrtt_label_cancel_dislike"));
    }

    /**
     * Action 1 opens the current tip through its URLs or its own click handler and logs tips_click
     * whether or not anything opened; other actions are ignored. The tip is cleared after the
     * attempt, even when there is no activity.
     */
    protected void handleNotifyAction(int action) {

        if (!isViewValid()) {
            return;
        }

        final FragmentActivity context = getActivity();
        switch (action) {
        case 1: {
            if (context != null && tipsMessage != null) {
                if (ArticleNavigator.openTipsUrl(context, tipsMessage.openUrl, tipsMessage.webUrl)
                        || tipsMessage.handleClick(context)) {
                    // the tips target is opened by the calls above
                }
                EventLogger.onEvent(context, "notify", "tips_click", tipsMessage.id, 0L);
            }
            tipsMessage = null;
            break;
        }
        default:
            break;
        }
    }

    /**
     * Action 2, the tag used by showDislikeToast, undoes the last dislike; other actions do
     * nothing.
     */
    protected void dispatchNotifyAction(int action) {

        if (!isViewValid()) {
            return;
        }
        switch (action) {
        case 2: {
            undoDislike();
            break;
        }
        default:
            break;
        }
    }

    /**
     * Puts the last disliked card back into feedItems. The list is scanned from the top until the
     * first card with an older behotTime, and the card goes there, so newer-first order is kept.
     * For example, with behotTimes 300, 200, 100 and an undo card at 250, pos ends at 1. The undo
     * is dropped if the card or an article with the same group id is already present before that
     * point.
     */
    private void undoDislike() {
        final FeedItem undoItem = pendingUndoItem;
        pendingUndoItem = null;
        if (undoItem == null || feedItems == null || feedAdapter == null) {
            return;
        }
        int pos = 0;

        if (undoItem.cellType == 0) {
            final Article app = undoItem.article;
            // Article cells are only restored while their dislike flag is still set; the flag is
            // then cleared and action 10 is reported.
            if (app == null || !app.mUserDislike) {
                return;
            }
            for (final FeedItem card : feedItems) {
                if (card.behotTime < undoItem.behotTime) {
                    break;
                } else if (card == undoItem
                        || (card.article != null && app != null && card.article.mGroupId == undoItem.article.mGroupId)) {
                    return;
                }
                pos++;
            }

            if (pos > feedItems.size()) {
                return;
            }
            app.mUserDislike = false;
            itemActionController.onItemAction(10, app, undoItem.adId);

        } else if (undoItem.cellType == 3) {
            final ArticleItem app = undoItem.articleItem;
            if (app == null || !app.mUserDislike) {
                return;
            }
            for (final FeedItem card : feedItems) {
                if (card.behotTime < undoItem.behotTime) {
                    break;
                } else if (card == undoItem
                        || (card.articleItem != null && app != null
                        && card.articleItem.mGroupId == undoItem.articleItem.mGroupId)) {
                    return;
                }
                pos++;
            }

            if (pos > feedItems.size()) {
                return;
            }
            app.mUserDislike = false;
            itemActionController.onItemAction(10, app, undoItem.adId);

        } else {
            // Other cell types are matched by identity only, and restoring just clears dismissed.
            for (final FeedItem card : feedItems) {
                if (card.behotTime < undoItem.behotTime) {
                    break;
                } else if (card == undoItem) {
                    return;
                }
                pos++;
            }
            if (pos > feedItems.size()) {
                return;
            }
            undoItem.dismissed = false;
        }
        // Cell types 10 and 16 log their own undislike events.
        if (undoItem.cellType == 10) {
            EventLogger.onEvent(context, "feed_download_ad", "undislike", undoItem.appAd.id, 0L);
        } else if (undoItem.cellType == 16
                && undoItem.callActionAd != null) {
            EventLogger.onEvent(context, "feed_call", "undislike",
                    undoItem.callActionAd.id, (long) undoItem.callActionAd.displayMode);
        }

        // The inserted card reaches the adapter through refreshItems, which passes the whole list
        // to setItems again.
        feedItems.add(pos, undoItem);
        refreshItems();
    }

    protected abstract void showNotifyText(String text);

    /**
     * Messages are not handled here; messageHandler is only used to post hideNotifyTask.
     */
    @Override
    public void handleMsg(Message m) {

    }

    /**
     * When this returns true, refreshItemsAt removes cards whose article or article item the user
     * has disliked; subclasses that return false keep them in the list.
     */
    protected boolean keepDislikedItems() {
        return true;
    }

    /**
     * Refreshes the whole list with force, so the adapter always gets setItems.
     */
    protected final int refreshItems() {

        return refreshItemsAt(-1, true);
    }

    protected final int refreshFromPosition(int position) {

        return refreshItemsAt(position, true);
    }

    /**
     * Marks every visible row with the reuse tag, once per child.
     */
    public void setItemViewReuseTag() {
        if (listView != null) {
            final int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = listView.getChildAt(i);
                view.setTag(ResourcesId.inst().getId("id", "jrtt_item_reuse_tag"), Boolean.TRUE);
            }
        }
    }

    /**
     * Prunes feedItems, updates last-read and lastItemKey bookkeeping, pushes the result to the
     * adapter and calls refreshData. It returns startPosition mapped to the same card after
     * pruning; for example, start 5 with two earlier cards removed returns 3. If the start card
     * itself is pruned, the original value comes back.
     */
    protected final int refreshItemsAt(int startPosition, boolean force) {

        if (feedItems != null) {
            // Without force the visible rows are tagged for reuse before the adapter is only
            // notified.
            if (!force) {
                setItemViewReuseTag();
            }
            FeedItem current = null;
            if (startPosition >= 0 && startPosition < feedItems.size()) {
                current = feedItems.get(startPosition);
            }
            final boolean keepDisliked = keepDislikedItems();
            final Context context = this.context;
            final Iterator<FeedItem> iterator = feedItems.iterator();
            final ReadRecord readRecord;
            // A read record is fetched only when categoryEnabled is true; the clearing below
            // checks readRecord for null.
            if (categoryEnabled()) {
                readRecord = appManager.getReadRecordManager().getRecord(getCategoryName());
            } else {
                readRecord = null;
            }
            boolean dirty = false;
            boolean needsUnreadItem = false;
            boolean needsLastItemKey = false;
            while (iterator.hasNext()) {
                final FeedItem item = iterator.next();
                if (item != null) {
                    boolean dismissed = false;

                    // Pruning rules by cell type: 0 drops deleted articles and, if
                    // keepDislikedItems, disliked ones; 3 drops disliked article items; 10 drops
                    // dismissed cards or apps already installed; the listed types drop dismissed
                    // cards; 25 also drops cards whose panel is dismissed.
                    if (item.cellType == 0) {
                        if (item.hasArticle() && item.article != null
                                && (item.article.mDeleted || (keepDisliked && item.article.mUserDislike))) {
                            iterator.remove();
                            dismissed = true;
                        }
                    } else if (item.cellType == 3) {
                        if (item.articleItem != null && keepDisliked &&
                                item.articleItem.mUserDislike) {
                            iterator.remove();
                            dismissed = true;
                        }
                    } else if (item.cellType == 10) {
                        if (item.dismissed) {
                            iterator.remove();
                            dismissed = true;
                        } else {
                            final AppAdItem app = item.appAd;
                            if (app != null && app.isInstalled(context)) {
                                iterator.remove();
                                dismissed = true;
                            }
                        }
                    } else if (item.cellType == 1
                            || item.cellType == 9
                            || item.cellType == 11
                            || item.cellType == 16
                            || item.cellType == 27
                            || item.cellType == 30
                            || item.cellType == 17) {
                        if (item.dismissed) {
                            iterator.remove();
                            dismissed = true;
                        }
                    } else if (item.cellType == 25) {
                        if (item.dismissed || (item.hasPanel() && item.panelData.dismissed)) {
                            iterator.remove();
                            dismissed = true;
                        }
                    }

                    // After the type rules, checkState may mark any card removed; those are
                    // dropped too and reported to AppSettings.onItemRemoved.
                    item.checkState();
                    if (item.removed) {
                        iterator.remove();
                        dismissed = true;
                        appManager.onItemRemoved(item);
                    }

                    if (!dirty && dismissed) {
                        dirty = true;
                    }
                    // When the card holding the read record is pruned, the record is cleared and
                    // then rewritten on the next surviving card with the old read time, so the
                    // marker moves down one card.
                    if (!dismissed && needsUnreadItem) {
                        appManager.getReadRecordManager().updateRecord(getCategoryName(), readRecord.readTime, item.key);
                        needsUnreadItem = false;
                    }
                    if (dismissed && readRecord != null
                            && readRecord.cellKey.equals(item.key)) { // remove last read record
                        appManager.getReadRecordManager().clearRecord(getCategoryName());
                        needsUnreadItem = true;
                    }
                    // lastItemKey moves to the next surviving card in the same way; if no card
                    // follows, it stays null.
                    if (!dismissed && needsLastItemKey) {
                        this.lastItemKey = item.key;
                        needsLastItemKey = false;
                    }
                    if (dismissed && !StringUtils.isEmpty(item.key) && item.key.equals(this.lastItemKey)) {
                        this.lastItemKey = null;
                        needsLastItemKey = true;
                    }
                }
            }
            // Any removal forces setItems and re-locates the start card by identity.
            if (dirty) {
                force = true;
                if (current != null) {
                    final int pos = feedItems.indexOf(current);
                    if (pos >= 0) {
                        startPosition = pos;
                    }
                }
            }
            if (feedAdapter != null) {
                // With force, subclasses see the new list in onFeedItemsChanged before the adapter
                // takes it.
                if (force) {
                    onFeedItemsChanged(feedItems);
                    feedAdapter.setItems(feedItems);
                } else {
                    feedAdapter.notifyDataSetChanged();
                }
            }

            // refreshData runs on every pass, even with no adapter set.
            refreshData();
        }
        return startPosition;
    }

    /**
     * Hook called just before feedAdapter.setItems on forced refreshes; empty here.
     */
    protected void onFeedItemsChanged(List<FeedItem> items) {

    }

    /*
     * @param anim R.drawable.jrtt_doneicon_popup_textpage/0
     */
    protected void scrollListTo(int anim, int message) {

        // The toast is built lazily from the current activity; without an activity or a list view
        // nothing is shown.
        if (listScroller == null) {
            final FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return;
            }
            listScroller = new PopupToast(activity);
        }
        final ListView list = listView;
        if (list != null) {
            listScroller.show(list, anim, message);
        }
    }

    /**
     * Duration 0; the hide below is animated regardless of duration.
     */
    protected void hideNotifyImmediately() {
        hideNotify(0);
    }

    /**
     * Cancels the pending auto-hide and lets the header controller animate the bar out; nothing
     * happens once the view is gone.
     */
    protected void hideNotify(final int duration) {

        if (!isViewValid() || notifyView == null) {
            return;
        }

        messageHandler.removeCallbacks(hideNotifyTask);
        headerTips.hideWithAnimation(notifyView);
    }

    /**
     * Resource-based notify: tag 0, 2000 ms auto-hide when flag is true, no cancel layout.
     */
    protected void showNotifyRes(int resource) {

        showNotifyResFlagged(resource, true);
    }

    protected void showNotifyResFlagged(int resource, boolean flag) {

        showNotifyWithTag(0, null, resource, flag, 2000L, false, 0);
    }

    protected void showNotifyTextDefault(String text) {
        showNotifyTextFlagged(text, true);
    }

    /**
     * Text-based notify with the same 2000 ms and tag 0 defaults as the resource form.
     */
    protected void showNotifyTextFlagged(String text, boolean flag) {
        showNotifyWithTag(0, text, 0, flag, 2000L, false, 0);
    }

    /**
     * Shows text, or the string resource res when text is null, with tag stored on notifyView. A
     * null text with res of 0 or less shows nothing. The cancel layout is shown only when
     * changeCancelLayout is true, and the bar hides itself after delay milliseconds only when flag
     * is true.
     */
    protected void showNotifyWithTag(int tag, String text, int res, boolean flag, long delay, boolean changeCancelLayout, int gone) {

        if (!isViewValid() || notifyView == null) {
            return;
        }

        if (text == null && res <= 0) {
            return;
        }

        notifyView.setTag(Integer.valueOf(tag));
        // Any earlier auto-hide is cancelled so it cannot hide this new message early.
        messageHandler.removeCallbacks(hideNotifyTask);
        if (text != null) {
            notifyText.setText(text);
        } else {
            notifyText.setText(res);
        }

        ViewUtils2.setViewVisibility(notifyCancelLayout, changeCancelLayout ? View.VISIBLE : View.GONE);
        ViewUtils2.setViewVisibility(notifyView, View.VISIBLE);
        headerTips.show(notifyText);
        if (flag) {
            messageHandler.postDelayed(hideNotifyTask, delay);
        }
    }

    /**
     * Hides the current bar, stores message as the active tip, then shows either the tip or the
     * rest text. The tip path needs login false and resting above 0; a template such as "x %s"
     * with resting 5 becomes "x 5". It is shown with tag 1 for displaySeconds seconds, and show
     * events and track URLs are sent.
     */
    protected void showTipsMessage(FeedTips message, boolean login, int resting) {

        if (isViewValid()) {
            tipsMessage = message;

            if (notifyView != null) {
                notifyView.setVisibility(View.GONE);
                messageHandler.removeCallbacks(hideNotifyTask);
            }

            // The rest text is loaded once from resources and then reused.
            if (StringUtils.isEmpty(restText)) {
                restText = getString(ResourcesId.inst().getId("string", "jrtt_ss_have_a_rest"));
            }

            if (!login && resting > 0) {
                final Activity activity = getActivity();
                // tipsMessage has already been set above, so a null message here leaves it null.
                if (activity == null || message == null) {
                    return;
                }
                String text = "";
                if (!StringUtils.isEmpty(message.tipsTemplate)) {
                    text = message.tipsTemplate.replace("%s", String.valueOf(resting));
                } else if (!StringUtils.isEmpty(message.text)) {
                    text = message.text;
                }
                if (!StringUtils.isEmpty(text)) {
                    showNotifyWithTag(1, text, 0, true, message.displaySeconds * 1000L, false, 0);
                    EventLogger.onEvent(activity, "notify", "tips_show", message.id, 0L);
                    ArticleNavigator.sendTrackUrls(message.trackUrls, getActivity());
                }
            } else {
                // Any other case shows the rest text for 4000 ms with tag 0.
                showNotifyWithTag(0, restText, 0, true, 4000L, false, 0);
            }
        }
    }

    /**
     * Passing -1 as resting always leads to the rest-text branch.
     */
    protected void showTipsMessageDefault(FeedTips message, boolean login) {
        showTipsMessage(message, login, -1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once scrolling starts, a visible bar without a cancel layout is hidden at once; a
        // dislike toast with its cancel layout stays until it times out.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && notifyView != null
                && notifyCancelLayout != null && notifyView.getVisibility() == View.VISIBLE
                && notifyCancelLayout.getVisibility() != View.VISIBLE) {
            hideNotifyTask.run();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // nothing
    }

    @Override
    public void onViewScrollChanged(int l, int t, int oldl, int oldt) {

        // Pull offsets are forwarded so the header controller can follow the pull gesture.
        if (headerTips != null) {
            headerTips.onPullScroll(pullToRefreshList, l, t, oldl, oldt);
        }
    }

    /**
     * Refreshes only while the view exists.
     */
    void refreshIfViewValid() {
        if (isViewValid()) {
            refreshItems();
        }
    }

    /**
     * Copies updated fields from an Article into the first matching cell type 0 card, unless it is
     * the same instance. Deleted articles seen before the match request a forced refresh so
     * refreshItemsAt prunes them; otherwise the refresh only notifies. Nothing is refreshed when
     * nothing matched or the fragment is not active.
     */
    @Override
    public void onGroupUpdate(SpipeItem srcItem) {
        if (srcItem == null || !(srcItem instanceof Article)) {
            return;
        }
        final Article item = (Article) srcItem;
        final long gid = item.mGroupId;
        if (gid <= 0 || feedItems == null || feedItems.isEmpty()) {
            return;
        }
        boolean found = false;
        boolean needsUpdate = false;
        for (int i = 0, n = feedItems.size(); i < n; i++) {
            final FeedItem card = feedItems.get(i);
            if (card == null || card.cellType != 0) {
                continue;
            }
            final Article app = card.article;
            if (app != null) {
                if (app.mGroupId == gid) {
                    found = true;
                    if (app != item) {
                        app.updateItemFields(item);
                    }
                    break;
                } else if (app.mDeleted) {
                    needsUpdate = true;
                }
            }
        }
        if (!found && !needsUpdate) {
            return;
        }

        if (!isActive()) {
            return;
        }
        refreshItemsAt(feedItemCache.position, needsUpdate);
    }

    /**
     * Marks every cell type 0 article with the deleted group id, then forces a refresh so
     * refreshItemsAt removes them. If the fragment is inactive, the flags stay set and the cards
     * are dropped on a later refresh.
     */
    @Override
    public void onGroupDeleted(SpipeItem srcItem) {

        if (srcItem == null || srcItem.mGroupId <= 0 || feedItems == null || feedItems.isEmpty()) {
            return;
        }

        boolean needsUpdate = false;
        for (final FeedItem card : feedItems) {
            if (card == null || card.cellType != 0) {
                continue;
            }
            final Article app = card.article;
            if (app != null && !app.mDeleted && app.mGroupId == srcItem.mGroupId) {
                app.mDeleted = true;
                needsUpdate = true;
            }
        }

        if (feedAdapter != null && needsUpdate) {
            if (!isActive()) {
                return;
            }
            refreshItemsAt(feedItemCache.position, true);
        }
    }

    /**
     * Removes every card whose positive ad id equals adId directly from feedItems, tells
     * AppSettings about each one, then forces a refresh when active.
     */
    @Override
    public void onAdDeleted(long adId) {

        if (adId <= 0 || feedItems == null || feedItems.isEmpty()) {
            return;
        }
        boolean needsUpdate = false;
        final Iterator<FeedItem> iterator = feedItems.iterator();
        while (iterator.hasNext()) {
            final FeedItem item = iterator.next();
            if (item != null && item.getAdId() > 0 && item.getAdId() == adId) {
                iterator.remove();
                appManager.onItemRemoved(item);
                needsUpdate = true;
            }
        }
        if (feedAdapter != null && needsUpdate) {
            if (!isActive()) {
                return;
            }
            refreshItemsAt(feedItemCache.position, true);
        }
    }

    // call on refresh
    protected void markRefreshTime(boolean refresh) {

        lastRefreshTime = refresh ? System.currentTimeMillis() : 0L;
    }

    /**
     * Scrolls to the card at feedItems index offset only when it is off screen, placing it
     * sectionHeight pixels from the top. For example, list position 20 with one header while
     * positions 3 to 10 are visible selects position 21.
     */
    protected void scrollToItem(int offset) {
        if (feedAdapter == null || offset < 0 || offset >= this.feedItems.size()) {
            return;
        }
        final int pos = feedAdapter.getListPosition(offset);
        if (pos >= 0) {
            final int totalPosition = pos + listView.getHeaderViewsCount();
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            final int lastVisiblePosition = listView.getLastVisiblePosition();
            if (totalPosition < firstVisiblePosition ||
                    (totalPosition > lastVisiblePosition && totalPosition < listView.getCount())) {
                listView.setSelectionFromTop(totalPosition, sectionHeight);
            }
        }
    }

    /**
     * Category key for read records and refreshes; subclasses supply it, and the base returns
     * null.
     */
    public String getCategoryName() {
        return null;
    }

    /**
     * Builds and sends a dislike item action for pendingDislikeItem when its cell type qualifies.
     * The payload holds the extra data, the selected reason ids, and for item type 3 the ad id
     * with clicked false.
     */
    private void sendDislikeLog() {

        if (pendingDislikeItem == null
                || !FeedItem.isDislikeLogType(pendingDislikeItem.cellType)) {
            return;
        }

        // Item id and aggregation type stay 0 unless the card has an article.
        long mItemid = 0;
        int mAggrType = 0;
        final long mGroupid = pendingDislikeItem.getGroupId();

        if (pendingDislikeItem.hasArticle()) {
            mItemid = pendingDislikeItem.article.mItemId;
            mAggrType = pendingDislikeItem.article.mAggrType;
        }

        int mItemType = pendingDislikeItem.getItemType();
        final long timestamp = System.currentTimeMillis();
        final JSONObject object = new JSONObject();
        try {
            object.put("extra", pendingDislikeItem.extraData);
            final JSONArray array = new JSONArray();
            // A card without filter words sends an empty filter_words array.
            for (final DislikeReason reason : pendingDislikeItem.filterWords != null
                    ? pendingDislikeItem.filterWords : new ArrayList<DislikeReason>()) {
                if (reason.selected) {
                    array.put(reason.id);
                }
            }
            object.put("filter_words", array);

            if (mItemType == 3) {
                object.put("ad_id", pendingDislikeItem.getAdId());
                object.put("clicked", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("ArticleListFragment", "exception in sendDislikeAction : " + e.toString());
        }

        final String jsonData = object.toString();
        final ItemActionData actionData = new ItemActionData("dislike",
                new RelatedArticleInfo(mGroupid, mItemid, mAggrType),
                mItemType, timestamp, jsonData);
        // Sent through ItemActionSender under the card's own category.
        eventSender.send(actionData, pendingDislikeItem.getCategory());
    }

    /**
     * Finds the first live card whose live panel has this id, marks both panel and card dismissed,
     * and runs toggleDislike on it. pendingDislikeItem is cleared first so a stale card is not
     * processed when none matches.
     */
    @Override
    public void onPanelDislike(long itemId) {
        if (!isViewValid() || itemId <= 0 || feedItems == null
                || feedItems.isEmpty()) {
            return;
        }
        pendingDislikeItem = null;
        boolean found = false;
        for (final FeedItem card : feedItems) {
            if (card == null || !card.hasPanel() || card.dismissed) {
                continue;
            }
            final PanelData item = card.panelData;
            if (item == null || item.dismissed || item.id != itemId) {
                continue;
            }
            item.dismissed = true;
            card.dismissed = true;
            pendingDislikeItem = card;
            found = true;
            break;
        }
        if (feedAdapter != null && found) {
            toggleDislike();
        }
    }

    /**
     * Resets fetchTime to 0 on every live panel with this id, without stopping at the first match,
     * then forces a refresh when active so the panel can be fetched again.
     */
    @Override
    public void onPanelRefresh(long itemId) {
        if (!isViewValid() || itemId <= 0 || feedItems == null
                || feedItems.isEmpty()) {
            return;
        }
        boolean found = false;
        for (final FeedItem card : feedItems) {
            if (card == null || !card.hasPanel() || card.dismissed) {
                continue;
            }
            final PanelData item = card.panelData;
            if (item == null || item.dismissed || item.id != itemId) {
                continue;
            }
            item.fetchTime = 0L;
            found = true;
        }
        if (feedAdapter != null && found) {
            if (!isActive()) {
                return;
            }
            refreshItemsAt(feedItemCache.position, true);
        }
    }

    /**
     * Both this fragment's flag and the app-wide last-read setting must be on.
     */
    protected boolean categoryEnabled() {
        return categoryEnabled && appManager.isLastReadEnabled();
    }

    /**
     * The night argument is not used; the mode is read again from AppSettings.
     */
    @Override
    public void notifyNightChange(boolean night) {

        tryRefreshTheme();
    }


    /**
     * List footer holder; a tap on the footer calls the subclass onFooterRetry.
     */
    public class FooterHolder extends ArticleLayoutHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onFooterClick() {
            onFooterRetry();
        }
    }

}
