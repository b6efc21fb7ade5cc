package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ss.android.common.app.PageLifecycle;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ImageTaskQueue;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.common.util.WebViewState;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.DetailDisplayConfig;
import com.ss.android.sdk.article.base.app.DetailEventListener;
import com.ss.android.sdk.article.base.app.DetailPopupListener;
import com.ss.android.sdk.article.base.app.DetailStateListener;
import com.ss.android.sdk.article.base.app.ImageHelper;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.ImagePagerPresenter;
import com.ss.android.sdk.article.base.app.LargeImageDialog;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.comment.CommentReplyManager;
import com.ss.android.sdk.article.base.app.comment.CommentStatus;
import com.ss.android.sdk.article.base.app.comment.CommentTask;
import com.ss.android.sdk.article.base.model.HttpResponse2;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.ui.webview.WebViewConfigurator;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.core.http.UserAgentHolder;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ArticleBridge;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.control.ImpressionTracker;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailActivity extends SSActivity
        implements PageLifecycle,
        ItemLoadListener.Callback, CommentPanel.LoadMoreListener,
        CommentReplyManager.CommentReplyListener, DetailEventListener,
        DetailStateListener, DetailPopupListener,
        ImageProvider.Callback, ArticleActionMenu.ItemProvider, DetailCommentAdapter.CommentActionListener {
    private ImageLoader2 bottomPresenter;
    ImageLoader2 adImageLoader;
    ImageLoader2 avatarImageLoader;
    private ArticleDataSource adBannerLoader;
    PopupToast adHelper;
    private DisplayHelper eventHandler;
    int fontSize;
    float density;

    ArticleBridge jsBridge;
    DetailWebViewClient urlListener;
    DetailChromeClient activityResultHandler;

    InfoLRUCache<ItemCardModel> articleInfoCache;
    InfoLRUCache<CommentStatus> commentCache;

    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> articleLoader;
    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> fallbackLoader;
    ThreadPoolLoader<String, Article, String, Void, DetailModel> articleLoader2;
    ThreadPoolLoader<String, Article, String, Void, ItemCardModel> detailLoader;
    ThreadPoolLoader<Long, CommentTask, Void, Void, Boolean> commentCountLoader;
    ThreadPoolLoader<String, Long, Void, Void, HttpResponse2> wapContentLoader;

    protected ImageTaskQueue imageLoader;

    boolean isVisible;

    protected Context context;

    protected LayoutInflater layoutInflater;

    ImageHelper imageAdapterHelper;

    ImagePagerPresenter commentPresenter;

    LargeImageDialog imageDialog;

    protected WeakReference<Dialog> dialogRef;

    private int pendingRequestCount;

    DetailViews viewHolder;

    /**
     * The static reference to an article model
     */
    public static WeakReference<Article> articleRef;

    boolean infoLayerEnabled;

    /**
     * The activity background color resource id
     */
    int backgroundColorId;

    /**
     * The text to describe deleted detail page 描述删除后新闻的文字
     */
    String deletedInfoText;

    /**
     * The user-agent string for current webview 当前webview的ua
     */
    String webUserAgent;

    /**
     * The html string to describe deleted detail page webview 描述详情页被删除的html字符串
     */
    String deletedInfoHtml;

    String webConfig;

    ThreadPoolLoader.LoaderCallback<String, Article, SpipeItem, Void, DetailModel> articleLoaderCallback;
    ThreadPoolLoader.LoaderCallback<String, Article, SpipeItem, Void, DetailModel> fallbackLoaderCallback;
    ThreadPoolLoader.LoaderCallback<String, Article, String, Void, DetailModel> articleLoader2Callback;
    ThreadPoolLoader.LoaderCallback<Long, CommentTask, Void, Void, Boolean> commentCountCallback;
    ThreadPoolLoader.LoaderCallback<String, Article, String, Void, ItemCardModel> detailCallback;
    ThreadPoolLoader.LoaderCallback<String, Long, Void, Void, HttpResponse2> wapContentCallback;

    long itemId;
    String categoryName;
    long groupId;
    boolean isScamper;
    DetailModel articleData;

    boolean commentJumpDone;

    protected boolean autoLoad;

    protected int sourceType;
    protected String extraJson;
    protected long jumpCommentGroupId;
    protected boolean disableWebFeature;

    Article currentArticle;
    int itemImageWidth;
    int itemImageHeight;
    int adWidth;
    int adBannerWidth;

    final long articleGroupId;
    long adId;
    int displayState;
    AppSettings appSettings;

    View rootView;
    View detailView;
    ClipDrawable clipDrawable;
    TextView labelView;

    final View.OnClickListener retryClickListener;

    /**
     * The loaders below capture their callback fields when they are built. Those callbacks, along
     * with appSettings and context, must already be assigned before this runs, or the loaders keep
     * whatever value the fields held.
     */
    void initComponents() {
        layoutInflater = LayoutInflater.from(this);
        fontSize = appSettings.getFontSize();
        density = getResources().getDisplayMetrics().density;

        backgroundColorId = ResourcesId.inst().getId("color", "jrtt_activity_bg_color");

        articleInfoCache = new InfoLRUCache<ItemCardModel>(8, 8);
        commentCache = new InfoLRUCache<CommentStatus>(8, 8);

        articleLoader = new ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel>(this.articleLoaderCallback);
        fallbackLoader = new ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel>(6, 1, fallbackLoaderCallback);
        articleLoader2 = new ThreadPoolLoader<String, Article, String, Void, DetailModel>(6, 2, articleLoader2Callback);
        wapContentLoader = new ThreadPoolLoader<String, Long, Void, Void, HttpResponse2>(6, 1, wapContentCallback);
        detailLoader = new ThreadPoolLoader<String, Article, String, Void, ItemCardModel>(4, 1, detailCallback);
        commentCountLoader = new ThreadPoolLoader<Long, CommentTask, Void, Void, Boolean>(4, 1, commentCountCallback);

        imageAdapterHelper = new ImageHelper(context);
        imageLoader = new ImageTaskQueue();

        // API 11 and later get the memory-caching client. Older versions fall back to the plain
        // client.
        if (Build.VERSION.SDK_INT >= 11) {
            urlListener = new MemoryCacheWebViewClient(this);
        } else {
            urlListener = new DetailWebViewClient(this);
        }
        activityResultHandler = new DetailChromeClient(this);
        ImageProvider.register(this);
        deletedInfoText = context.getString(ResourcesId.inst().getId("string", "jrtt_info_article_deleted"));
        StringBuilder sb = new StringBuilder();
        // For example, a deleted-article text T becomes <p style="text-align: center">T</p>.
        sb.append("<p style=\"text-align: center\">").append(deletedInfoText).append("</p>");
        deletedInfoHtml = sb.toString();

        infoLayerEnabled = appSettings.getInfoLayerSwitch();
    }

    void embedInfoScript(DetailViews views, ItemCardModel info, boolean jsContext) {
        // A null model or a null view holder makes this a no-op.
        if (info != null && views != null) {
            boolean contextInserted = false;
            // Reports whether an info script was present, even if running it failed
            boolean infoLoaded = true;
            String jsCode;
            // The context div is inserted only when the caller asks for it and the model carries
            // contextJs. It is not wrapped in the try block below.
            if (jsContext && !StringUtils.isEmpty(info.contextJs)) {
                jsCode = "javascript:insertDiv(" + info.contextJs + ")";
                WebViewUtils.loadUrl(views.webView, jsCode);
                contextInserted = true;
            }
            try {
                if (StringUtils.isEmpty(info.infoScript)) {
                    infoLoaded = false;
                } else {
                    jsCode = "javascript:" + info.infoScript;
                    WebViewUtils.loadUrl(views.webView, jsCode);
                }
            } catch (Exception e) {
                Logger.w("DetailActivity", "load info script exception: " + e);
            }
            if (Logger.debug()) {
                Logger.v("DetailActivity", "embedContextInfo " + groupId + " " + contextInserted + " " + infoLoaded);
            }
        }
    }

    /**
     * Shows the given images in the large image dialog
     */
    @Override
    public void showLargeImages(List<ImageInfo> imageInfoList, int startImageIndex) {
        // Null or empty lists, a destroyed activity, and a dialog that is already open all leave
        // the current display unchanged.
        if (imageInfoList != null && !imageInfoList.isEmpty() && !isDestroyed2()) {
            if (imageDialog != null && imageDialog.isShowing()) {
                return;
            }
            // The dialog and its presenter are created once and then reused for every later call.
            if (imageDialog == null) {
                ImageHelper helper = new ImageHelper(context);
                imageDialog = new LargeImageDialog(context, helper, true);
                commentPresenter = new ImagePagerPresenter(context, imageLoader,
                        imageAdapterHelper, imageDialog, imageDialog);
                imageDialog.setPresenter(commentPresenter);
            }
            imageDialog.setImages(imageInfoList, startImageIndex);
            imageDialog.show();
            imageDialog.refresh();
        }
    }

    /**
     * Shows the article's images, or the given image url alone when the article has none
     */
    void showImages(String imageUrl, int defaultPosition) {
        // An empty imageUrl aborts the call even when the article has its own images.
        if (StringUtils.isEmpty(imageUrl) || isDestroyed2()
                || imageDialog != null && imageDialog.isShowing()) {
            return;
        }
        ArrayList<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
        if (articleData != null && articleData.imageList != null) {
            imageInfoList.addAll(articleData.imageList);
        }
        // The single url is used only as a fallback when the article supplies no images, and only
        // if it is a valid url.
        if (imageInfoList.isEmpty() && ArticleNavigator.isValidUrl(imageUrl)) {
            imageInfoList.add(new ImageInfo(imageUrl, null));
        }
        // Events are logged only when there is something to show.
        if (!imageInfoList.isEmpty()) {
            EventLogger.onEvent(this, "image", "enter_detail");
            sendDetailEvent("image_button");
            this.showLargeImages(imageInfoList, defaultPosition);
        }
    }

    private void updateRetryText(DetailViews views) {
        // Only a Button retry view gets relabeled, with different text depending on whether the
        // network is available.
        if (views != null && views.retryView instanceof Button) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ((Button) views.retryView).setText(ResourcesId.inst().getId("string", "jrtt_network_retry"));
            } else {
                ((Button) views.retryView).setText(ResourcesId.inst().getId("string", "jrtt_label_retry"));
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupDetailViews(View view) {
        DetailViews views = new DetailViews();
        views.scrollView = (DetailScrollView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_webview_layout"));
        views.webView = (ScrollWebView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_top_webview"));
        views.listView = (ListView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_listview"));
        views.webAltView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_wv_alt_view"));
        views.transformLoadingText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_wv_transform_loading"));
        views.altView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_alt_view"));
        views.retryView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_retry"));
        views.progressBar = (ProgressBar) view.findViewById(ResourcesId.inst().getId("id", "jrtt_progressbar"));
        views.loadingImage = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_loading"));
        views.nightModeOverlay = view.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_overlay"));
        views.retryView.setOnClickListener(retryClickListener);
        boolean featureWanted = !disableWebFeature;
        // The web view option is only turned on from API 16
        boolean featureEnabled = Build.VERSION.SDK_INT < 16 ? false : featureWanted;
        WebViewConfigurator.with(this).setFeatureEnabled(featureEnabled).apply(views.webView);
        views.webView.setWebViewClient(urlListener);
        views.webView.setWebChromeClient(activityResultHandler);
        WebViewState.setEnabled(true);
        // The web view's built-in user agent is recorded as the global default before any custom
        // agent replaces it. Swapping these two steps would record the custom agent as the default
        // instead.
        String userAgentString = views.webView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(userAgentString)) {
            UserAgentHolder.setDefaultUserAgent(userAgentString);
        }
        webUserAgent = appSettings.getCustomUserAgent(this, views.webView);
        if (!StringUtils.isEmpty(webUserAgent)) {
            views.webView.getSettings().setUserAgentString(webUserAgent);
        }
        webConfig = appSettings.getWebConfig();
        views.webView.setDownloadListener(new DetailDownloadListener(this));
        views.webView.setOnScrollChangeListener(new WebScrollListener(this));
        // The bridge is created and attached only on the first call. Later calls reuse it as it
        // is.
        if (jsBridge == null) {
            jsBridge = new ArticleBridge(appSettings, this);
            jsBridge.attachWebView(views.webView);
        }
        // The holder is stored on the view as well as in viewHolder, so it can be looked up from
        // the view alone.
        view.setTag(views);
        DetailDisplayConfig.init(appSettings.getImageMode(), appSettings.getNetworkMode(), appSettings.getFontMode());
        views.commentAdapter = new DetailCommentAdapter(context, CommentMode.TRIPLE_SECTION, null, this);
        views.commentAdapter.setArticle(getArticle());
        views.commentAdapter.setLoadMoreEnabled(false);
        views.commentAdapter.setCommentListener(this);
        views.commentAdapter.attachListView(views.listView);
        View footerView = layoutInflater.inflate(ResourcesId.inst().getId("layout", "jrtt_ss_new_comment_footer"),
                views.listView, false);
        View footerContent = footerView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_content"));
        views.commentFooter = new ActionViewHolder(footerContent);
        views.commentFooter.reset();
        views.moreText = (TextView) footerView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more"));
        // The footer and both headers are added before setAdapter. Older ListView versions reject
        // header or footer changes once an adapter is set.
        views.listView.addFooterView(footerView, null, false);
        View firstHeader = layoutInflater.inflate(ResourcesId.inst().getId("layout", "jrtt_detail_info_first_header"),
                views.listView, false);
        View secondHeader = layoutInflater.inflate(ResourcesId.inst().getId("layout", "jrtt_detail_info_second_header"),
                views.listView, false);
        views.scrollView.setInfoViews(firstHeader, footerView);
        // The info layer is disabled when infoLayerEnabled is true or when the settings report it
        // as not enabled.
        views.scrollView.setDisableInfoLayer(infoLayerEnabled || !appSettings.isInfoLayerEnabled());
        views.infoHeader = new DetailInfoHeader(this, eventHandler, layoutInflater, firstHeader, secondHeader,
                adBannerLoader, bottomPresenter, avatarImageLoader, adImageLoader,
                itemImageWidth, itemImageHeight, adWidth, adBannerWidth, pendingRequestCount);
        views.infoHeader.moreView.setOnClickListener(new InfoMoreClickListener(this));
        HeaderActionClickListener actionClickListener = new HeaderActionClickListener(this);
        views.infoHeader.firstActionView.setOnClickListener(actionClickListener);
        views.infoHeader.secondActionView.setOnClickListener(actionClickListener);
        // Headers are added first, then second, so firstHeader sits on top. Both are passed as not
        // selectable.
        views.listView.addHeaderView(firstHeader, null, false);
        views.listView.addHeaderView(secondHeader, null, false);
        views.listView.setAdapter(views.commentAdapter);
        views.listView.setRecyclerListener(views.commentAdapter);
        views.listView.setOnScrollListener(new CommentListScrollListener(this));
        viewHolder = views;
    }

    /**
     * Resets the detail views and binds the current article to them
     */
    private void refreshDetailViews() {
        if (this.viewHolder != null) {
            DetailViews views = this.viewHolder;
            views.scrollView.setMyOnChangedListener(new DetailScrollChangeListener(this, views));
            // History is cleared so that navigating back in the web view cannot reach the
            // previously shown article.
            if (views.webView.canGoBack() || views.webView.canGoForward()) {
                views.webView.clearHistory();
            }
            views.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_history_key"), null);
            views.pageFinished = false;
            views.pageStarted = false;
            views.contentShown = false;
            views.infoLoaded = false;
            views.commentsLoaded = false;
            views.scrollToComment = false;
            views.commentAdapter.setCommentStatus((CommentStatus) null);
            views.commentAdapter.notifyDataSetChanged();
            Article article = currentArticle;
            long itemId = this.itemId;
            long groupId = this.groupId;
            views.infoHeader.setArticle(article);
            // The article's group id takes precedence over the groupId field. The field is used
            // only when no article is set.
            if (article != null) {
                groupId = article.mGroupId;
            }
            // A group id of zero or less leaves the adapter's previous group id in place.
            if (groupId > 0L) {
                views.commentAdapter.setGroupId(String.valueOf(groupId));
            }
            views.scrollView.scrollTo(0, 0);
            // The jump to comments happens at most once per activity. It needs a positive
            // jumpCommentGroupId that matches the current article. commentJumpDone blocks every
            // later refresh, even one for the same article.
            if (article != null && article.mGroupId == jumpCommentGroupId && jumpCommentGroupId > 0L && !commentJumpDone) {
                commentJumpDone = true;
                views.scrollToComment = true;
                views.scrollView.setShowBottomViewOnFirstLayout(true);
            }
            bindArticle(views, article, groupId, itemId, false);
            applyNightMode(views, appSettings.isNightMode());
            setScrollOverDisabled(views, article);
            updateTitleBar();
            updateFooterVisibility();
        }
    }

    /**
     * Returns 0 when no article is available.
     */
    public int getArticleDisplayType() {
        Article article = getArticle();
        if (article == null) {
            return 0;
        }
        return article.getDisplayType();
    }

    class ControlEntry {
        ImpressionTracker control;
        int index;
    }

    /**
     * Show toast with specified string resource id
     */
    void showToast(int resId) {
        ViewUtils2.showToast(this, resId);
    }

    @Override
    public void showPopupToast(int marginLeft, int marginTop) {
        if (isDestroyed2()) {
            return;
        }
        // A dismissed toast is replaced rather than shown again.
        if (adHelper == null || adHelper.isDismissed()) {
            adHelper = new PopupToast(this);
        }
        View anchorView = rootView;
        // Without rootView there is no anchor, so nothing is shown.
        if (anchorView != null) {
            adHelper.show(anchorView, marginLeft, marginTop);
        }
    }

    private class ActionViewHolder extends ArticleLayoutHolder {

        public ActionViewHolder(View view) {
            super(view);
        }

        @Override
        protected void onMoreClick() {
            loadComments(2);
        }
    }

    static class ScrollStats {
        public int index = 0;
        public String url;
        public int screenCount;
        public float percentage;
        public int maxScrollHeight;

        /**
         * The private constructor allows instances to be created only from within DetailActivity.
         */
        private ScrollStats() {
        }

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = "
                    + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    /**
     * Bounded cache keyed by id that evicts in access order. The map is built in access-order
     * mode, so every get() moves its entry to the newest end. A plain lookup therefore changes the
     * iteration order, and calling get() while iterating the map fails.
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        public InfoLRUCache(int maxSize, int initialCapacity) {
            // The third argument, true, selects access order instead of insertion order. Eviction
            // below relies on this to drop the least recently used entry.
            super(initialCapacity, 0.75f, true);
            mMaxSize = maxSize;
            // A non-positive bound is rejected. Otherwise removeEldestEntry would evict on every
            // insert and the cache could never hold anything.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // This runs after each put. With mMaxSize 8, the ninth distinct id evicts the entry
            // read or written longest ago, so the map stays at 8 entries.
            return size() > mMaxSize;
        }
    }

    /**
     * Shares the article content as html mail through a system chooser
     */
    void shareArticle(final long groupId, String subContent) {
        if (!isViewValid()) {
            return;
        }
        final Article article = getArticle();
        // Nothing is shared unless groupId matches the current article.
        if (article != null && article.mGroupId == groupId) {
            Dialog dialog = null;
            if (dialogRef != null) {
                dialog = dialogRef.get();
            }
            // The dialog reference is dropped even when the dialog is not showing. In that case
            // the share is skipped and the reference is not restored.
            dialogRef = null;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // The dialog is dismissed before this check, so empty content ends with a toast
                // and no dialog.
                if (StringUtils.isEmpty(subContent)) {
                    ViewUtils2.showToast(this,
                            ResourcesId.inst().getId("string", "jrtt_toast_article_content_not_loaded"));
                    return;
                }
                EventLogger.onEvent(this, "xiangping", "system_share_content");
                String content = subContent;
                // Strip the page-only markup so the content reads well in a mail client
                try {
                    // The rewrites below run in order. If one throws, content keeps the rewrites
                    // that already succeeded and the share goes ahead with it.
                    content = content.replaceFirst(
                            "\\s*<div\\s+id=\"toggle_img\"\\s*>\\s*<a(\\s+[a-zA-Z_]+=\"[^\"]*\")*\\s*>[^<>]*</a>\\s*</div>\\s*",
                            "");
                    // A dashed separator line is added right after the first time span.
                    content = content.replaceFirst("<span\\s+class=\"time\"\\s*>[^<>]+</span>",
                            "$0 <br/>" + "-----------------------------" + "<br/>");
                    // The first title div becomes bold text followed by a line break. For example,
                    // <div class="title">News</div> becomes <b>News</b><br/>.
                    content = content.replaceFirst("<div\\s+class=\"title\"\\s*>([^<>]+)</div>",
                            "<b>$1</b><br/>");
                    // Each large-image anchor and its placeholder spans become an img tag with the
                    // original source, followed by that url as plain text.
                    content = content
                            .replaceAll(
                                    "<a\\s+class=\"image\"\\s+href=\"bytedance://large_image[^\"]+\"\\s+origin_src=\"([^\"]+)\"\\s+thumb_src=\"[^\"]+\"(\\s+[a-zA-Z_]+=\"[^\"]*\")*\\s*>\\s*<span\\s+class=\"i-holder\"></span>\\s*<span\\s+class=\"t-holder\"\\s*>[^<>]*</span>",
                                    "<img src=\"$1\" /> $1 ");
                    // The source-link div is replaced with a single space.
                    content = content
                            .replaceFirst(
                                    "<div\\s*id=\"src\">\\s*<a\\s*href=\"([^\"]+)\"\\s*>([^<>]+)</a>\\s*</div>",
                                    " ");
                    content = content.replaceAll("<style>[^<>]+</style>", " ");
                } catch (Exception e) {
                    Logger.w("DetailActivity", "convert content exception: " + e);
                }

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(0x10000000);

                final String url = getString(ResourcesId.inst().getId("string", "jrtt_app_download_content_link"));
                final String appName = getString(ResourcesId.inst().getId("string", "jrtt_app_name"));
                StringBuilder sbHtmlContent = new StringBuilder();
                sbHtmlContent.append("<p>(")
                        .append(getString(ResourcesId.inst().getId("string", "jrtt_html_share_text")));
                sbHtmlContent.append(" <a href=\"").append(url).append("\">");
                sbHtmlContent.append(appName).append("</a> ");
                sbHtmlContent.append(url).append(")</p>");

                sbHtmlContent.append(content);
                // Both the source link and the comment-count link are added only when a share url
                // exists. Both point to that same url.
                if (!StringUtils.isEmpty(article.mShareUrl)) {
                    sbHtmlContent.append("<br/><a href=\"").append(article.mShareUrl).append("\">");
                    sbHtmlContent.append(
                            getString(ResourcesId.inst().getId("string", "jrtt_html_share_view_src")))
                            .append("</a> ")
                            .append(article.mShareUrl);
                    final String commentText = String.format(
                            getString(ResourcesId.inst().getId("string", "jrtt_html_share_view_comment")),
                            article.mCommentCount);
                    sbHtmlContent.append("<br/><a href=\"").append(article.mShareUrl).append("\">");
                    sbHtmlContent.append(commentText).append("</a> ").append(article.mShareUrl);
                }

                sbHtmlContent.append("<p> </p>" + "-----------------------------" + "<br/>");
                sbHtmlContent.append(getString(ResourcesId.inst().getId("string", "jrtt_html_share_slogan")));
                sbHtmlContent.append("<p>")
                        .append(getString(ResourcesId.inst().getId("string", "jrtt_html_share_desc")))
                        .append("</p>");
                sbHtmlContent.append("<p>").append(
                        getString(ResourcesId.inst().getId("string", "jrtt_html_share_download")));
                sbHtmlContent.append(" <a href=\"").append(url).append("\">").append(appName)
                        .append("</a> ");
                sbHtmlContent.append(url).append("</p>");

                // The assembled HTML is converted with Html.fromHtml, so the extra carries styled
                // text rather than raw markup.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sbHtmlContent.toString()));
                String format = getString(ResourcesId.inst().getId("string", "jrtt_share_subject_fmt"));
                String subject = String.format(format, article.mTitle);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The message/rfc822 type narrows the chooser to apps that handle mail.
                intent.setType("message/rfc822");

                Intent choiceIntent = Intent.createChooser(intent, getResources().getString(ResourcesId.inst().getId("string",
                        "jrtt_action_html_share")));
                choiceIntent.setFlags(0x10000000);
                try {
                    UrlRouterActivity.startActivitySafely(this, choiceIntent);
                } catch (Exception e) {
                }
            }
        }
    }
}
