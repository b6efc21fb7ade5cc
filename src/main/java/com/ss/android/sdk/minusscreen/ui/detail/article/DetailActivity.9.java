package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ss.android.common.app.ActivityComponent;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.comment.CommentStatus;
import com.ss.android.sdk.article.base.app.DetailEventListener;
import com.ss.android.sdk.article.base.app.DetailStateListener;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ScrollInfo;
import com.ss.android.sdk.article.base.app.comment.CommentController;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.impression.ImpressionManager;
import com.ss.android.sdk.article.base.app.impression.ImpressionRecorder;
import com.ss.android.sdk.article.base.model.HttpResponse2;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.ui.webview.SsWebChromeClient;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ArticleBridge;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.control.ImpressionTracker;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.item.ItemCardModel;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class DetailActivity extends SSActivity implements ActivityComponent, ItemLoadListener.Callback,
        CommentPanel.LoadMoreListener, CommentDialog.CommentReplyListener, CommentStatus,
        DetailStateListener, DetailEventListener, ImageProvider.Callback, ArticleActionMenu.ItemProvider,
        ArticleCommentAdapter.CommentActionListener {

    static class ScrollStats {

        public String url;
        public int screenCount;
        public float percentage;
        public int maxScrollHeight;

        public int index = 0;

        private ScrollStats() {
        }

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount
                    + ", precentage = " + percentage
                    + ", maxscrollheight = " + maxScrollHeight;
        }

    }


    /**
     * Weak, so this static field never keeps an article alive after its screen is gone.
     */
    public static WeakReference<Article> articleRef = null;
    String articleUrl;
    String categoryName;
    boolean isVisible;
    final Map<String, ControlEntry> pageControls;
    AppSettings appSettings;
    long itemId;
    long groupId;
    protected boolean autoLoad;

    /**
     * The index records creation order. clearControls and releaseControl skip negative values.
     */
    class ControlEntry {
        ImpressionTracker control;
        int index;
    }

    boolean bConfigurationChanged;
    int scrollState;
    public ArticleShareHelper articleControl;

    final long articleGroupId;
    View backButton2;
    TextView infoTitle;
    ImageView commentButton2;
    PopupMenu popupMenu;
    View bottomBar;
    ProgressBar progressBar;
    DetailViews viewHolder;
    ArticleBridge jsBridge;
    View titleBar;
    Article currentArticle;
    ImpressionTracker bottomController;


    /**
     * Returns the key of the impression control for the url, creating the control when it is missing.
     */
    String getControlKey(String url) {
        String thisUrl;
        if (StringUtils.isEmpty(url)) {
            thisUrl = getWebViewUrl();
        } else {
            thisUrl = normalizeUrl(url);
        }

        if (StringUtils.isEmpty(thisUrl)) {
            return null;
        }

        long gid = 0L;
        final Article thisArticle = getArticle();
        if (null != thisArticle) {
            gid = thisArticle.mGroupId;
        }
        String key = String.valueOf(gid) + "_" + thisUrl;
        ImpressionTracker tracker;
        ControlEntry entry = pageControls.get(key);
        if (null == entry) {
            entry = new ControlEntry();
            // The index is the map size at creation, so each new key gets the next number in
            // order. It is part of listKey, so two urls never share a list key.
            entry.index = pageControls.size();
            String listKey = String.valueOf(gid) + "_" + entry.index + "_" + thisUrl;
            tracker = new ImpressionTracker(listKey, 4);
            entry.control = tracker;

            // Registered only when the tracker is first created, so each key is monitored once.
            registerLifeCycleMonitor(tracker);

            pageControls.put(key, entry);
        } else {
            tracker = entry.control;
        }

        if (null == tracker)
            return null;

        // Runs on every call, including for an existing tracker, so the page count is refreshed
        // each time.
        tracker.appendItems(computePageCount(), 31);

        // Side effect: whichever tracker was looked up last becomes the one that updateProgress
        // drives.
        bottomController = tracker;
        return key;

    }

    /**
     * Releases the tracker for an exact key match. The entry itself stays in pageControls.
     */
    void releaseControl(String key) {
        if (StringUtils.isEmpty(key) || pageControls.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ControlEntry> item : pageControls.entrySet()) {
            if (key.equals(item.getKey())) {
                final ControlEntry entry = item.getValue();
                if (null != entry && entry.index >= 0) {
                    final ImpressionTracker tracker = entry.control;
                    if (null != tracker) {
                        tracker.release();
                    }
                }
            }
        }
    }

    /**
     * Saves impressions for every tracker that has a recorder, under its listKey. Entries with a
     * negative index are skipped.
     */
    void clearControls() {
        for (Map.Entry<String, ControlEntry> item : pageControls.entrySet()) {
            final ControlEntry entry = item.getValue();
            if (null == entry || entry.index < 0) {
                continue;
            }
            final ImpressionTracker tracker = entry.control;
            if (null == tracker) {
                continue;
            }
            final ImpressionRecorder listener = tracker.impressionTracker;
            if (null == listener) {
                continue;
            }

            ImpressionManager.getInstance().saveImpressions(listener, tracker.listKey);

        }
    }

    void updateProgress(int position) {
        // Refreshes bottomController from the WebView's current url before it is used.
        getControlKey("");
        if (null == bottomController) {
            return;
        }
        int contentHeight = getVisibleContentHeight();
        if (contentHeight > 0) {
            // Converts a pixel offset into a screen index, e.g. 2500 / 1000 = 2. The
            // positive-height check avoids dividing by zero before layout.
            int visibleTop = position / contentHeight;
            bottomController.updateVisibleRange(visibleTop);
        }

    }


    final void refreshArticle() {
        final Article article = getArticle();
        // Shares only when both the helper and the article exist.
        if (null != articleControl && null != article) {
            articleControl.setSource(articleUrl);
            articleControl.share(article, itemId, true);
        }
    }


    private void updateLikeState(final boolean userLike) {
        if (null == viewHolder) {
            return;
        }
        final ItemCardModel detailInfo = viewHolder.detailInfo.articleInfo;
        final Article article = viewHolder.detailInfo.article;
        // Nothing changes unless both the article and its card model are present.
        if (null != article && null != detailInfo) {
            if (userLike) {
                detailInfo.likeCount += 1;
                article.mLikeCount += 1;
                showToast(NightModeManager
                                .resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_doneicon_popup_textpage"),
                                        appSettings.isNightMode()),
                        ResourcesId.inst().getId("string", "jrtt_article_detail_like_toast"));
            } else {
                // Unliking never drives either count below zero, even if the counts were already
                // 0.
                detailInfo.likeCount -= 1;
                article.mLikeCount -= 1;

                if (detailInfo.likeCount < 0) {
                    detailInfo.likeCount = 0;
                }
                if (article.mLikeCount < 0) {
                    article.mLikeCount = 0;
                }
            }

            // Both models get the same flag so the article and the card stay consistent.
            article.mUserLike = userLike;
            detailInfo.userLike = userLike;

            sendAdEvent(article, itemId, userLike);

            viewHolder.detailInfo.updateLikeState();
            sendDetailEvent(userLike ? "like" : "like_cancle");

        }

    }

    /**
     * Returns null once the article has been collected, because only a weak reference is held.
     */
    public static Article getCurrentArticle() {
        if (articleRef != null) {
            return articleRef.get();
        } else {
            return null;
        }

    }

    @Override
    protected boolean allowManageForCount() {
        return true;
    }


    static class DetailViews {
        public DetailScrollView scrollView;
        public ListView listView;
        public ProgressBar progressBar;
        public TextView countView;
        public ScrollWebView webView;

        public View errorView;
        public View loadingView;
        public View headerView;
        public View bottomView;

        public TextView headerTitle;
        public ImageView coverImage;

        public ArticleLayoutHolder commentFooter;
        public CommentController commentView;
        public ArticleCommentAdapter pageStats;


        public ArticleDetailBinder detailInfo;

        public boolean isReady;
        public boolean isLoaded;
        public boolean hasHeader = false;
        public boolean hasFooter = false;
        public ScrollInfo scrollState = new ScrollInfo();

        public int loadCount = 0;
        public String originalUrl;

        /**
         * True only for a web-type article whose WebView has not been tagged as already
         * transformed. A missing tag counts as not transformed.
         */
        public boolean needsTransform(Article article) {
            if (webView.getTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"))
                    != Boolean.TRUE) {
                if (article != null && article.isWebType()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Tags are compared by reference to Boolean.TRUE, so a missing tag reads as false.
         */
        public boolean isClientTransform() {
            return webView.getTag(ResourcesId.inst().getId("id", "jrtt_webview_client_transform_key")) == Boolean.TRUE;
        }

        public boolean supportsJs() {
            return webView.getTag(ResourcesId.inst().getId("id", "jrtt_webview_support_js")) == Boolean.TRUE;
        }

        public boolean isCached = false;

        public boolean isAnimating = false;
        public boolean isTransforming = false;
        public boolean isLoading = false;

    }

    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        public InfoLRUCache(final int maxSize, final int initialCapacity) {
            // Access order is true, so a get moves an entry to the end. The eldest entry is then
            // the least recently used one.
            super(initialCapacity, 0.75f, true);
            mMaxSize = maxSize;
            // The check runs after the superclass constructor, but any non-positive size still
            // fails construction.
            if (mMaxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // Evicts after an insert pushes the size past the limit. For example, with maxSize 3,
            // adding a fourth key drops the least recently used one.
            return size() > mMaxSize;
        }
    }

    static class DetailChromeClient extends SsWebChromeClient {
        /**
         * A weak reference, so the WebView client does not keep a finished activity alive.
         * Callbacks are ignored once the activity is gone.
         */
        final WeakReference<DetailActivity> activityRef;

        public DetailChromeClient(final DetailActivity activity) {
            super(activity);
            activityRef = new WeakReference<DetailActivity>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int percent) {
            final DetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.onWebProgress(webView, percent);
            }

        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (Logger.debug()) {
                Logger.d("DetailActivity", message + " -- line " + lineNumber);
            }

            // Failures in the bridge are swallowed so a console message can never crash the page.
            try {
                final DetailActivity activity = activityRef.get();
                ArticleBridge jsBridge = null;
                if (null != activity) {
                    jsBridge = activity.jsBridge;
                }

                if (null != jsBridge) {
                    jsBridge.onConsoleMessage(message);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            DetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.showCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            final DetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.hideCustomView();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            final DetailActivity activity = activityRef.get();
            ArticleBridge jsBridge = null;
            if (null != activity) {
                jsBridge = activity.jsBridge;
            }
            if (null != jsBridge) {
                jsBridge.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            final DetailActivity activity = activityRef.get();
            ArticleBridge jsBridge = null;
            if (null != activity) {
                jsBridge = activity.jsBridge;
            }
            if (null != jsBridge) {
                jsBridge.onGeolocationPermissionsHidePrompt();
            }
        }

    }

    static class DetailWebViewClient extends WebViewClient {
        volatile String lastUrl;
        final WeakReference<DetailActivity> activityRef;

        public DetailWebViewClient(final DetailActivity activity) {
            activityRef = new WeakReference<DetailActivity>(activity);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (Logger.debug() && !ArticleNavigator.isArticleUrl(url)) {
                Logger.d("DetailActivity", "onLoadResource " + url);
            }
            final DetailActivity activity = activityRef.get();
            ArticleBridge jsBridge = null;
            if (null != activity) {
                jsBridge = activity.jsBridge;
            }

            if (null != jsBridge) {
                // Exceptions from the bridge are ignored and do not interrupt resource loading.
                try {
                    jsBridge.onLoadResource(url);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            final DetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.onPageStarted2(webView, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final DetailActivity activity = activityRef.get();
            if (null != activity) {
                // With no activity the WebView handles the url itself.
                return activity.shouldHandleUrl(view, url);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int errCode, String p2, String url) {
            final DetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.handleWebError(webView, errCode, p2, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            final DetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.onPageFinished2(view, url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (Logger.debug()) {
                Logger.v("DetailActivity", "doUpdateVisitedHistory " + url + " " + isReload);
            }

            DetailActivity.reportWebViewLog(view, "updateHistory");
            String tmpUrl = view.getOriginalUrl();
            if (null != tmpUrl) {
                // Clears history once, when the page tagged for clearing is reached. Resetting the
                // tag stops later navigations from clearing again.
                if (tmpUrl.equals(view.getTag(ResourcesId.inst().getId("id", "jrtt_webview_clear_history_key")))) {
                    if (view.canGoBack() || view.canGoForward()) {
                        view.clearHistory();
                    }
                    view.setTag(ResourcesId.inst().getId("id", "jrtt_webview_clear_history_key"), null);
                    DetailActivity.reportWebViewLog(view, "updateHistory-clear");
                }
            }
            final DetailActivity activity = activityRef.get();
            if (null != activity) {
                // Only the first history update after the tag is unset counts as a new page. The
                // tag is then set true for later updates. Because setTag(true) autoboxes to
                // Boolean.TRUE, the reference comparison holds.
                boolean isNewPage = view.getTag(ResourcesId.inst().getId("id", "jrtt_webview_history_key")) != Boolean.TRUE;
                activity.notifyPageLoad(view, url, isReload, isNewPage);
            }
            view.setTag(ResourcesId.inst().getId("id", "jrtt_webview_history_key"), true);
        }


        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        public void setLastUrl(String lastUrl) {
            this.lastUrl = lastUrl;
        }

    }

    /**
     * shouldInterceptRequest(WebView, String) needs API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class MemoryCacheWebViewClient extends DetailWebViewClient {

        public MemoryCacheWebViewClient(final DetailActivity activity) {
            super(activity);
        }

        /**
         * Runs on a WebView worker thread, which is why lastUrl is volatile. A null return lets
         * the WebView load the url from the network itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse resourceResponse = null;
            final String SHOW_FONT_SIZE_SETTING_PARAM = "tt_font=";
            if (ArticleNavigator.isArticleUrl(url)) {
                String currentUrl = lastUrl;
                // Serve from memory only for the current url, also when it differs by the font-size fragment alone.
                if (!url.equals(currentUrl)) {
                    int fragIndex = url.indexOf('#');
                    boolean bl = false;
                    if (fragIndex > 0) {
                        int fontSizeSettingIndex = url.indexOf(SHOW_FONT_SIZE_SETTING_PARAM, fragIndex);
                        if (fontSizeSettingIndex > fragIndex) {
                            String lastUrlWithoutFragment = url.substring(0, fontSizeSettingIndex - 1);
                            bl = lastUrlWithoutFragment.equals(currentUrl);
                        }
                    }
                    if (!bl) {
                        return resourceResponse;
                    }
                }
                if (Logger.debug()) {
                    Logger.d("DetailActivity", "try interceptRequest " + url);
                }

                long t0 = System.currentTimeMillis();
                HttpResponse2 pageInfo = null;
                DetailActivity activity = null;
                if (null != this.activityRef) {
                    activity = activityRef.get();
                }
                if (null == pageInfo && activity != null) {
                    pageInfo = activity.findPageInfo(url);
                }
                // Only a 200 response with a non-empty body is served from memory. Anything else
                // falls through to a normal load.
                if (null != pageInfo && pageInfo.statusCode == 200 && pageInfo.body != null
                        && pageInfo.body.length > 0) {
                    Pair<String, String> typeAndCharset = NetworkUtils.parseContentType(pageInfo.contentType);
                    String mimeType = null;
                    String charset = null;
                    if (typeAndCharset != null) {
                        mimeType = typeAndCharset.first;
                        // A charset the runtime does not support is dropped, so
                        // WebResourceResponse gets a null charset instead of an unusable name.
                        if (typeAndCharset.second != null
                                && Charset.isSupported(typeAndCharset.second)) {
                            charset = typeAndCharset.second;
                        }
                    }
                    resourceResponse = new WebResourceResponse(mimeType, charset,
                            new ByteArrayInputStream(pageInfo.body));
                }
                if (Logger.debug()) {
                    Logger.d("DetailActivity",
                            "interceptRequest take " + (System.currentTimeMillis() - t0) + " ms "
                                    + url + " " + (null != resourceResponse ? "hit memory cache" : "miss"));
                }

            }
            return resourceResponse;
        }

    }

    private class ActionViewHolder extends ArticleLayoutHolder {
        public ActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onAction() {
            performAction(2);
        }

    }

}
