/*
 * Binds one feed card to its views: a header, a container with one child view per article and per
 * cell, and a footer. Child views come from a shared pool keyed by cell type and go back to it on
 * recycle. The constructor registers a forum listener; setDataSources, setupCellParams and
 * bindViews then supply the collaborators and view references that bindCard reads. An article
 * click opens a browser, the article's open URL, or the detail screen, logs card events and marks
 * the article read in the cache. Night mode recolors the frame views, and pausePlayback forwards
 * to playable children.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import com.ss.android.sdk.minusscreen.ui.feed.Recyclable;
import com.ss.android.sdk.minusscreen.ui.feed.ScrollPlayable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.article.base.app.impression.ImpressionHolder;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.control.ForumManager;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.card.CardClickInfo;
import com.ss.android.sdk.minusscreen.model.card.CellModel;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity;
import com.ss.android.sdk.minusscreen.ui.feed.card.BaseItemViewHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardViewHolder extends ImpressionHolder implements ScrollPlayable, Recyclable {
    /**
     * Set to -1 in the static block at the end of the class.
     */
    public static int INVALID_POSITION;
    private ArticleDataSource mArticleSource;
    public String mCategory;
    private CardSettings mCellStyle;
    /**
     * Pool of reusable child views keyed by an int type: bindCard asks for 1 for article rows and
     * 0 for cells. When this is null, every child is inflated fresh.
     */
    private CardViewPool<ViewGroup> mViewPool;
    public FeedItem mCard;
    /**
     * Holds the card id, a card_position of -1 and, for a link URL with a host and a category
     * query, category_id. It is rebuilt on each bindCard and left null if building it throws.
     */
    JSONObject mCardRefJson;
    private ArticleDataSource mCellRef;
    private PopupToast mCellDataHandler;
    Context mContext;
    /**
     * Shared flag handed to every child; pausePlayback does nothing while it is true.
     */
    private AtomicBoolean mVisibleGuard;
    /**
     * These four values go unchanged, in this order, to each new FeedCellTypeOne.
     */
    private int mExtraA;
    private int mExtraB;
    private int mExtraC;
    private int mExtraD;
    /**
     * Set once bindCard finishes and cleared by recycle and pausePlayback; isPlaying and
     * setPlaying read and write this same flag.
     */
    private boolean mBound;
    FeedActionListener mClickListener;
    private DisplayHelper mDisplayHelper;
    private LayoutInflater mInflater;
    /**
     * The first loader goes to both kinds of child; the second and third go only to
     * FeedCellTypeOne rows.
     */
    private ImageLoader2 mFirstImageLoader;
    private ImageLoader2 mSecondImageLoader;
    private ImageLoader2 mThirdImageLoader;
    ForumManager mForumManager;
    private final ForumManager.ForumUpdateListener mCallback;
    private BaseArticleActionHelper mRenderConfig;
    public View mRootView;
    public LinearLayout mContainer;
    public View mDividerView;
    public ImageView mFooterArrow;
    public TextView mFooterText;
    public LinearLayout mFooterLayout;
    public RelativeLayout mHeaderLayout;
    public TextView mHeaderText;
    public TextView mSubtitleText;
    public View mTopPadding;
    public View mBottomPadding;
    public ImageView mPopIcon;
    private AppSettings mAppSettings;
    private Resources mRes;
    private boolean mNightMode;
    private ViewGroup mParent;
    int mMode;
    int mPosition;
    private ItemLoadListener mLoadListener;
    private final View.OnClickListener mTitleClickListener;
    private final View.OnClickListener mPopClickListener;
    private final View.OnClickListener mArticleClickListener;

    /**
     * Creates the three click listeners and the forum listener, each holding this holder. It then
     * registers the forum listener with the ForumManager instance for this context.
     */
    public CardViewHolder(Context context, ViewGroup parent, String category, CardViewPool<ViewGroup> viewPool, ItemLoadListener loadListener, AtomicBoolean visibleGuard) {
        this.mCallback = new CardUpdateListener(this);
        this.mNightMode = false;
        this.mTitleClickListener = new CardClickListener(this);
        this.mPopClickListener = new PopIconClickListener(this);
        this.mArticleClickListener = new CardActionClickListener(this);
        this.mContext = context;
        this.mVisibleGuard = visibleGuard;
        this.mParent = parent;
        this.mCategory = category;
        this.mAppSettings = AppSettings.getInstance();
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mRes = this.mContext.getResources();
        this.mForumManager = ForumManager.getInstance(this.mContext);
        this.mForumManager.addListener(this.mCallback);
        this.mViewPool = viewPool;
        this.mLoadListener = loadListener;
    }

    /**
     * The data source is handed to each new FeedItemCell and the handler to each new
     * FeedCellTypeOne, so both must be set before bindCard builds children.
     */
    public void setDataSources(ArticleDataSource dataSource, PopupToast handler) {
        this.mCellRef = dataSource;
        this.mCellDataHandler = handler;
    }

    /**
     * bindCard passes these to every new FeedCellTypeOne or FeedItemCell it creates. A
     * FeedCellTypeOne reused from the pool keeps the values it was built with.
     */
    public void setupCellParams(DisplayHelper dh, FeedActionListener clickListener, BaseArticleActionHelper renderConfig, ImageLoader2 il1, ImageLoader2 il2, ImageLoader2 il3, ArticleDataSource articleSource, int mode, CardSettings cellstylelevel, int adContext, int extra1, int extra2, int extra3) {
        this.mDisplayHelper = dh;
        this.mClickListener = clickListener;
        this.mRenderConfig = renderConfig;
        this.mFirstImageLoader = il1;
        this.mSecondImageLoader = il2;
        this.mThirdImageLoader = il3;
        this.mArticleSource = articleSource;
        this.mMode = mode;
        this.mCellStyle = cellstylelevel;
        this.mExtraA = adContext;
        this.mExtraB = extra1;
        this.mExtraC = extra2;
        this.mExtraD = extra3;
    }

    /**
     * Looks each view up by id name through ResourcesId. It must run before bindCard, setNightMode
     * or recycle touch these fields.
     */
    public void bindViews(View root) {
        this.mRootView = root.findViewById(ResourcesId.inst().getId("id", "jrtt_root"));
        this.mTopPadding = root.findViewById(ResourcesId.inst().getId("id", "jrtt_top_padding"));
        this.mHeaderText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_header"));
        this.mSubtitleText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_sub_title"));
        this.mHeaderLayout = (RelativeLayout) root.findViewById(ResourcesId.inst().getId("id", "jrtt_header_layout"));
        this.mContainer = (LinearLayout) root.findViewById(ResourcesId.inst().getId("id", "jrtt_container"));
        this.mFooterText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_footer"));
        this.mFooterLayout = (LinearLayout) root.findViewById(ResourcesId.inst().getId("id", "jrtt_footer_layout"));
        this.mBottomPadding = root.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_padding"));
        this.mPopIcon = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_feed_card_pop_icon"));
        this.mFooterArrow = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_footer_arrow"));
        this.mDividerView = root.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
    }

    private void setClickListeners() {
        // The header is clickable only when the card has an open URL. The footer and pop icon
        // always get listeners; bindFooter hides the footer when it should not show.
        if (!StringUtils.isEmpty(this.mCard.openUrl)) {
            this.mHeaderLayout.setOnClickListener(this.mTitleClickListener);
        } else {
            this.mHeaderLayout.setClickable(false);
        }
        this.mFooterLayout.setOnClickListener(this.mTitleClickListener);
        this.mPopIcon.setOnClickListener(this.mPopClickListener);
    }

    /**
     * Does nothing for a null card or a negative position. Otherwise it rebuilds the container
     * from scratch: article rows first, then cells, each taken from the pool or freshly inflated.
     * It then sets the bottom padding, header, footer and click listeners, and finally marks the
     * holder bound.
     */
    public void bindCard(FeedItem card, int position, boolean singleCard, boolean isAdCard, boolean isLastCard) {
        if (card != null && position >= 0) {
            boolean nightMode = this.mAppSettings.isNightMode();
            this.mCard = card;
            this.mPosition = position;

            try {
                // Here card_position is -1, while handleArticleItemClick builds its own JSON with
                // the 1-based article position.
                this.mCardRefJson = new JSONObject();
                this.mCardRefJson.put("card_id", this.mCard.getCardId());
                this.mCardRefJson.put("card_position", -1);
                String urlStr = null;
                if (this.mCard != null && !StringUtils.isEmpty(this.mCard.linkUrl)) {
                    urlStr = this.mCard.linkUrl;
                }

                // category_id is added only when the link URL has a non-empty host and a non-empty
                // category query. For example, a query of category=12 stores the string "12".
                if (this.mContext != null
                        && !StringUtils.isEmpty(urlStr)
                        && !StringUtils.isEmpty(this.parseHost(urlStr))) {
                    Uri uri = Uri.parse(urlStr);
                    if (uri != null) {
                        String forumIdStr = uri.getQueryParameter("category");
                        if (!StringUtils.isEmpty(forumIdStr)) {
                            this.mCardRefJson.put("category_id", forumIdStr);
                        }
                    }
                }
            } catch (Exception ex) {
                // On any failure the JSON is dropped rather than left half filled, and binding
                // carries on.
                this.mCardRefJson = null;
                Logger.e("CardViewHolder", "exception in bindCellRef : " + ex.toString());
            }

            // Children are removed without a layout request. Only recycle returns children to the
            // pool, so views still here from a previous bind are not reused.
            this.mContainer.removeAllViewsInLayout();

            int i;
            FeedItem article;
            View v;
            BaseItemViewHolder holder;
            int feedType;
            FeedCellTypeOne cellArticle;
            int cellCount = this.mCard.articles != null ? this.mCard.articles.size() : 0;

            for (i = 0; i < cellCount; ++i) {
                // 绑定Article item数据
                article = (FeedItem) this.mCard.articles.get(i);

                feedType = 1;
                holder = null;
                // Article rows use pool type 1. A pooled view is kept only when its tag is null or
                // a BaseItemViewHolder; any other tag leads to a fresh inflate.
                v = this.obtainPooledView(1);
                if (v != null && (v.getTag() == null || v.getTag() instanceof BaseItemViewHolder)) {
                    holder = (BaseItemViewHolder) v.getTag();
                } else {
                    v = this.mInflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), this.mParent, false);
                }

                // A reused FeedCellTypeOne is kept as it is. Otherwise a new one is built: it
                // binds the children of a fresh view, or takes over an older holder's views
                // through rebind. The new holder is then stored as the view's tag.
                if (holder != null && holder instanceof FeedCellTypeOne) {
                    cellArticle = (FeedCellTypeOne) holder;
                } else {
                    cellArticle = new FeedCellTypeOne(this.mContext, this.mDisplayHelper, this.mClickListener, this.mRenderConfig, this.mFirstImageLoader, this.mSecondImageLoader, this.mThirdImageLoader, this.mArticleSource, this.mMode, this.mCellStyle, this.mExtraA, this.mExtraB, this.mExtraC, this.mExtraD, this.mVisibleGuard, this.mCellDataHandler, feedType);
                    if (holder == null) {
                        cellArticle.bindViews(v);
                    } else {
                        cellArticle.rebind(holder);
                    }

                    cellArticle.setDigClickListener(this.mArticleClickListener);
                    v.setTag(cellArticle);
                }

                // Each row is bound with the card's position, not its index i, and the delete view
                // is always hidden inside cards.
                cellArticle.bindItem(article, position);
                ViewUtils2.setVisibility(cellArticle.deleteView, View.GONE);

                // handleArticleItemClick reads the row index and item back from these keyed tags.
                v.setTag(ResourcesId.inst().getId("id", "jrtt_card_article_position"), i);
                v.setTag(ResourcesId.inst().getId("id", "jrtt_card_article_view_holder_data"), article);
                this.mContainer.addView(v);
            }

            // 绑定Cell 数据
            cellCount = this.mCard.cells != null ? this.mCard.cells.size() : 0;

            for (i = 0; i < cellCount; ++i) {
                CellModel cellModel = (CellModel) this.mCard.cells.get(i);
                // Cells use pool type 0. The pooled view's plain tag is cast to ThemedFeedCell, so
                // pooled type-0 views must carry such a tag or none.
                Object cellLayout = obtainPooledView(0);

                FeedItemCell feedItemCell;
                ThemedFeedCell themedItemCell = null;

                if (cellLayout == null) {
                    cellLayout = (ViewGroup) this.mInflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_card_cell_layout"), this.mParent, false);
                } else {
                    // 缓存复用, 拿到之前的Holder
                    themedItemCell = (ThemedFeedCell) ((ViewGroup) cellLayout).getTag();
                }

                // An existing FeedItemCell only gets the new card id and index. Any other holder,
                // or none, is replaced by a new FeedItemCell whose bind receives the previous
                // holder, possibly null.
                if (themedItemCell instanceof FeedItemCell) {
                    feedItemCell = (FeedItemCell) themedItemCell;
                    feedItemCell.setCardInfo(this.mCard.getCardId(), i);
                } else {
                    feedItemCell = new FeedItemCell(this.mContext, this.mCategory, this.mMode, this.mFirstImageLoader, this.mCellRef, this.mCard.getCardId(), i, this.mVisibleGuard);
                    feedItemCell.bind((ViewGroup) cellLayout, themedItemCell);
                    ((ViewGroup) cellLayout).setTag(feedItemCell);
                }

                feedItemCell.bindCard(i, cellModel);
                // Uses the night mode read from AppSettings at the start of this bind, not
                // mNightMode.
                feedItemCell.applyNightMode(nightMode);
                this.mContainer.addView((View) cellLayout);
            }

            // The bottom padding is hidden only for a single card that is not the last one and
            // whose hideBottom is false. For example, singleCard true, isLastCard false and
            // hideBottom false give GONE; every other combination gives VISIBLE.
            boolean hideBottomPadding = singleCard && !isLastCard && !this.mCard.hideBottom;
            ViewUtils2.setVisibility(this.mBottomPadding, hideBottomPadding ? View.GONE : View.VISIBLE);
            // Header and footer are bound after the container is filled, because bindFooter may
            // hide the divider of the last child.
            this.bindHeader(this.mCard);
            this.bindFooter(this.mCard);
            this.setClickListeners();
            this.mBound = true;

        }
    }

    /**
     * Returns null when there is no pool, which callers treat as a signal to inflate a new view.
     */
    private ViewGroup obtainPooledView(int cellType) {
        return this.mViewPool == null ? null : this.mViewPool.acquire(cellType);
    }

    /**
     * Finds a child row's divider through its tag: a ThemedFeedCell's viewHolder.divider or a
     * BaseItemViewHolder's dividerView. Any other tag, or a null view, gives null.
     */
    private View getTagView(View targetView) {
        Object tag = targetView == null ? null : targetView.getTag();
        if (targetView != null) {
            if (tag instanceof ThemedFeedCell) {
                return ((ThemedFeedCell) tag).viewHolder.divider;
            }

            if (tag instanceof BaseItemViewHolder) {
                return ((BaseItemViewHolder) tag).dividerView;
            }
        }

        return null;
    }

    public void setNightMode(boolean onNightMode) {
        // Recolors only when the mode changes, so a repeated call does nothing. Child rows are not
        // touched here.
        if (this.mNightMode != onNightMode) {
            this.mNightMode = onNightMode;
            Resources res = this.mContext.getResources();
            // As in bindHeader, styleType 1 picks the title background for the header text and the
            // ssxinzi1 subtitle color.
            boolean enableTitleStyle = this.mCard != null && this.mCard.styleType == 1;
            ViewUtils2.setBackgroundRes(this.mHeaderLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), onNightMode));
            ViewUtils2.setBackgroundRes(this.mFooterLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), onNightMode));
            this.mFooterText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi1"), onNightMode)));
            this.mPopIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_popicon_listpage"), onNightMode));
            ViewUtils2.setBackgroundRes(this.mTopPadding, NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinmian2"), onNightMode));
            ViewUtils2.setBackgroundRes(this.mBottomPadding, NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinmian2"), onNightMode));
            ViewUtils2.setBackgroundRes(this.mDividerView, NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), onNightMode));
            this.mFooterArrow.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_arrow_theme_textpage"), onNightMode));
            this.mHeaderText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi7"), onNightMode)));
            ViewUtils2.setBackgroundRes(this.mHeaderText, NightModeManager.resolveColorId(enableTitleStyle ? ResourcesId.inst().getId("drawable", "jrtt_feed_card_title_bg") : ResourcesId.inst().getId("drawable", "jrtt_red_theme_textpage"), onNightMode));
            this.mSubtitleText.setTextColor(res.getColor(NightModeManager.resolveColorId(enableTitleStyle ? ResourcesId.inst().getId("color", "jrtt_ssxinzi1") : ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), onNightMode)));
        }

    }

    private void bindFooter(FeedItem card) {
        if (card != null) {
            // The footer shows only when hasFooter is set and both footerText and linkUrl are
            // non-empty. Otherwise the last child's divider is hidden; an empty container gives
            // getChildAt(-1), which is null, and getTagView maps that to null.
            if (card.hasFooter && !StringUtils.isEmpty(card.footerText) && !StringUtils.isEmpty(card.linkUrl)) {
                this.mFooterText.setText(card.footerText);
                ViewUtils2.setVisibility(this.mFooterLayout, View.VISIBLE);
            } else {
                ViewUtils2.setVisibility(this.mFooterLayout, View.GONE);
                if (this.mContainer != null) {
                    ViewUtils2.setVisibility(this.getTagView(this.mContainer.getChildAt(this.mContainer.getChildCount() - 1)), View.GONE);
                }
            }

        }
    }

    private void bindHeader(FeedItem newsEntry) {
        if (newsEntry != null) {
            ViewUtils2.setText(this.mHeaderText, newsEntry.title);
            this.mSubtitleText.setText(newsEntry.subTitle);
            // styleType 1 shows the divider and a 15sp subtitle in ssxinzi1, with 8dp top and
            // bottom padding and the card title background. Any other value gives a 12sp subtitle
            // in ssxinzi3, no vertical padding and the red theme background.
            boolean enableTitleStyle = newsEntry.styleType == 1;
            ViewUtils2.setVisibility(this.mDividerView, enableTitleStyle ? View.VISIBLE : View.GONE);
            this.mSubtitleText.setTextColor(this.mRes.getColor(NightModeManager.resolveColorId(enableTitleStyle ? ResourcesId.inst().getId("color", "jrtt_ssxinzi1") : ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.mNightMode)));
            this.mSubtitleText.setTextSize(enableTitleStyle ? 15.0F : 12.0F);
            int paddingTopEx = enableTitleStyle ? (int) ViewUtils2.dp2px(this.mContext, 8.0F) : 0;
            this.mHeaderLayout.setPadding(this.mHeaderLayout.getPaddingLeft(), paddingTopEx, this.mHeaderLayout.getPaddingRight(), paddingTopEx);
            ViewUtils2.setBackgroundRes(this.mHeaderText, NightModeManager.resolveColorId(enableTitleStyle ? ResourcesId.inst().getId("drawable", "jrtt_feed_card_title_bg") : ResourcesId.inst().getId("drawable", "jrtt_red_theme_textpage"), this.mNightMode));
            // The header hides only when both the title and the subtitle are empty.
            boolean needShow = !StringUtils.isEmpty(newsEntry.subTitle) || !StringUtils.isEmpty(newsEntry.title);
            ViewUtils2.setVisibility(this.mHeaderLayout, needShow ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Acts only on views tagged as article rows whose item has cellType 0 and a non-null article.
     * It tries the in-app browser when the article asks for a web view, then the article's open
     * URL, then the detail screen. A path that starts successfully returns; one that throws falls
     * through to the next.
     */
    void handleArticleItemClick(View view) {
        int position;
        JSONObject obj;
        if (view != null && this.mContext != null) {
            Object data = view.getTag(ResourcesId.inst().getId("id", "jrtt_card_article_view_holder_data"));
            if (data != null && data instanceof FeedItem) {
                // Position stays 0 when the tag is missing or not an Integer. Events use it
                // 1-based, so the third row gives click_article_3.
                position = 0;

                try {
                    position = ((Integer) view.getTag(ResourcesId.inst().getId("id", "jrtt_card_article_position"))).intValue();
                } catch (Exception ex) {
                    Logger.e("CardViewHolder", "exception in handleArticleItemClick : " + ex.toString());
                }

                FeedItem articleEntry = (FeedItem) data;
                if (articleEntry.cellType == 0) {
                    Article article = articleEntry.article;
                    if (article != null) {
                        // Computed before an empty category is replaced below, so an empty
                        // category still yields an empty label.
                        String eventLabel = this.buildClickEventName(this.mCategory);
                        obj = null;

                        try {
                            obj = new JSONObject();
                            obj.put("card_id", this.mCard.getCardId());
                            obj.put("card_position", position + 1);
                        } catch (Exception ex) {
                            obj = null;
                        }

                        // Click tracking URLs are sent only for items with a positive ad id,
                        // before any navigation.
                        if (articleEntry.adId > 0L) {
                            ArticleNavigator.sendAdTrackUrls(articleEntry.clickTrackUrls, this.mContext, true);
                        }

                        // The replacement "__all__" is used only for the intent extras and the
                        // list data on the detail path.
                        if (StringUtils.isEmpty(this.mCategory)) {
                            this.mCategory = "__all__";
                        }
                        // 跳转网页
                        if (article.shouldOpenWithWebView()) {
                            try {
                                Intent intent = new Intent(this.mContext, BrowserActivity.class);
                                intent.putExtra("use_swipe", true);
                                intent.putExtra("use_anim", true);
                                intent.putExtra("show_toolbar", true);
                                intent.setData(Uri.parse(article.mArticleUrl));
                                if (!StringUtils.isEmpty(article.mSource)) {
                                    intent.putExtra("title", article.mSource);
                                }

                                UrlRouterActivity.startActivitySafely(this.mContext, intent);
                                if (this.mContext instanceof Activity) {
                                    ((Activity) this.mContext).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                                }

                                // On this path the card event and go_detail, with item_id and
                                // aggr_type added, are logged only after the start call returns.
                                this.reportCardEvent("click_article_" + (position + 1));
                                if (obj == null) {
                                    obj = new JSONObject();
                                }

                                try {
                                    obj.put("item_id", article.mItemId);
                                    obj.put("aggr_type", article.mAggrType);
                                } catch (JSONException ignored) {
                                }

                                EventLogger.logEvent(this.mContext, "go_detail", eventLabel, article.mGroupId, 0L, obj);
                                return;
                            } catch (Exception ex) {
                                Logger.w("ArticleListFragment", "open article for natant_level=4 exception: " + ex);
                            }
                        }
                        // 通过open_url跳转网页
                        if (!StringUtils.isEmpty(article.mOpenUrl)) {
                            // The scheme is rewritten before ArticleNavigator opens the URL; the
                            // other two paths log only the card event.
                            String openUrl = UrlRouterActivity.replaceSchemeInUrl(article.mOpenUrl);

                            try {
                                this.reportCardEvent("click_article_" + (position + 1));
                                ArticleNavigator.open(this.mContext, openUrl);
                                return;
                            } catch (Exception ex) {
                                Logger.w("ArticleListFragment", "open article with open_url " + article.mOpenUrl + " " + ex);
                            }
                        }

                        if (article.getDisplayType() != 0) {
                        }

                        // Detail path: the card's whole article list and the clicked index are
                        // stored in AppSettings under list type 1 and the category. The intent
                        // carries the same list type and category.
                        Intent intent = new Intent(this.mContext, DetailActivity.class);

                        CardClickInfo extra = new CardClickInfo();
                        extra.position = ((Integer) view.getTag(ResourcesId.inst().getId("id", "jrtt_card_article_position"))).intValue();
                        extra.items = this.mCard.articles;
                        this.mAppSettings.setListData(extra, 1, this.mCategory);

                        intent.putExtra("list_type", 1);
                        intent.putExtra("category", this.mCategory);
                        intent.putExtra("view_comments", false);
                        intent.putExtra("is_jump_comment", false);
                        if (obj != null) {
                            intent.putExtra("gd_ext_json", obj.toString());
                        }

                        UrlRouterActivity.startActivitySafely(this.mContext, intent);
                        if (this.mContext instanceof Activity) {
                            ((Activity) this.mContext).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                        }
                        // Marks the clicked row read in the cache before logging the click event.
                        markArticleRead(this.mContext, this.mCard, position);
                        this.reportCardEvent("click_article_" + (position + 1));
                    }
                }

            }
        }
    }

    /**
     * Returns the URL's host, or null for empty input. bindCard requires a non-empty host before
     * it reads the category query.
     */
    private String parseHost(String urlStr) {
        if (!StringUtils.isEmpty(urlStr)) {
            Uri uri = Uri.parse(urlStr);
            return uri.getHost();
        } else {
            return null;
        }
    }

    protected void reportCardEvent(String action) {
        EventLogger.logEvent(this.mContext, "card", action);
    }

    /**
     * Maps a category to the go_detail label: empty gives "", "__all__" gives click_headline, and
     * anything else gives click_ plus the name. For example, news gives click_news.
     */
    protected String buildClickEventName(String category) {
        String clickEventName = "";
        if (StringUtils.isEmpty(category)) {
            clickEventName = "";
        } else if ("__all__".equals(category)) {
            clickEventName = "click_headline";
        } else if (!StringUtils.isEmpty(category)) {
            clickEventName = "click_" + category;
        }

        return clickEventName;
    }

    /**
     * Records the first read of the article at index positon, which must lie within articles. It
     * sets the item's readTime, writes read_time_stamp into the matching entry of the card's
     * stored JSON, and saves the card. When that entry has a positive group_id, it also saves an
     * Article built from it. Items with readTime above 0 are left alone, and any exception is only
     * printed.
     */
    public static void markArticleRead(Context context, FeedItem cardRef, int positon) {
        if (context != null && cardRef != null && cardRef.isArticle() && !StringUtils.isEmpty(cardRef.dataJson) && positon >= 0 && positon < cardRef.articles.size()) {
            ArticleCacheManager model = ArticleCacheManager.getInstance(context);
            if (model != null) {
                try {
                    FeedItem entry = (FeedItem) cardRef.articles.get(positon);
                    if (entry.readTime <= 0L) {
                        entry.readTime = System.currentTimeMillis();
                        // The stored "data" array is indexed by the same position as articles, so
                        // both must list items in the same order.
                        JSONObject cardJson = new JSONObject(cardRef.dataJson);
                        JSONArray dataJson = cardJson.optJSONArray("data");
                        JSONObject item = dataJson.optJSONObject(positon);
                        item.put("read_time_stamp", System.currentTimeMillis());
                        dataJson.put(positon, item);
                        cardJson.put("data", dataJson);
                        cardRef.dataJson = cardJson.toString();
                        model.saveCard(cardRef);
                        long groupId = item.optLong("group_id");
                        long itemId = item.optLong("item_id");
                        int aggrType = item.optInt("aggr_type");
                        if (groupId > 0L) {
                            Article article = new Article(groupId, itemId, aggrType);
                            article.extractFields(item);
                            article.mReadTimestamp = System.currentTimeMillis();
                            model.saveArticle(article);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Walks the children from last to first. It first restores the last child's divider, which
     * bindFooter may have hidden. Each ViewGroup child tagged with a CardItem is recycled and
     * released under that holder's own type. Without a pool or with an empty container, nothing
     * changes.
     */
    @Override
    public void recycle() {
        if (this.mViewPool != null && this.mContainer != null) {
            int count = this.mContainer.getChildCount();
            if (count != 0) {
                for (int i = count - 1; i >= 0; --i) {
                    View child = this.mContainer.getChildAt(i);
                    if (i == count - 1) {
                        ViewUtils2.setVisibility(this.getTagView(child), View.VISIBLE);
                    }

                    Object tag = child.getTag();
                    if (child instanceof ViewGroup && tag instanceof CardItem) {
                        CardItem holder = (CardItem) tag;
                        int type = holder.getCardType();
                        holder.recycle();
                        this.mViewPool.release(type, (ViewGroup) child);
                    }
                }

                this.mContainer.removeAllViewsInLayout();
                this.mBound = false;
            }

        }
    }

    @Override
    public boolean isPlaying() {
        // The playing state is the bound flag itself, so bindCard, recycle and pausePlayback all
        // change what this reports.
        return this.mBound;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        this.mBound = isPlaying;
    }

    @Override
    public void pausePlayback() {
        // Acts only while bound and while the shared guard is false. It clears mBound, so later
        // calls do nothing until bindCard or setPlaying sets it again, then forwards the pause to
        // each child whose tag is ScrollPlayable.
        if (this.mBound && !this.mVisibleGuard.get()) {
            this.mBound = false;
            if (this.mContainer != null) {
                int count = this.mContainer.getChildCount();
                if (count != 0) {
                    for (int i = 0; i < count; ++i) {
                        Object tag = this.mContainer.getChildAt(i).getTag();
                        if (tag instanceof ScrollPlayable) {
                            ((ScrollPlayable) tag).pausePlayback();
                        }
                    }
                }
            }
        }

    }

    static {
        INVALID_POSITION = -1;
    }

    /** The name of the page a card link leads to (its host, e.g. "forum"), for the click events. */
    String getOpenUrl(String url) {
        // Returns "" rather than null when the URL has no host, for example a relative path.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host != null ? host : "";
    }
}
