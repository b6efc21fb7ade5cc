package com.ss.android.sdk.minusscreen.ui.detail.article;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.WebViewHelper;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.DetailActionListener;
import com.ss.android.sdk.article.base.app.DetailContentListener;
import com.ss.android.sdk.article.base.app.DetailStateListener;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.comment.CommentQuery;
import com.ss.android.sdk.article.base.app.comment.CommentStatus;
import com.ss.android.sdk.article.base.model.HttpResponse2;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.control.ImpressionTracker;
import com.ss.android.sdk.minusscreen.control.feed.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import com.ss.android.sdk.minusscreen.ui.feed.list.item.FeedStayState;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends SSActivity implements LifecycleListener,
        ItemLoadListener.Callback, CommentPanel.LoadMoreListener, CommentDialog.CommentReplyListener,
        DetailActionListener, DetailContentListener, DetailStateListener, ImageProvider.ImageCallback,
        ArticleActionMenu.ItemProvider, ArticleCommentAdapter.CommentActionListener {

    private static final String TAG = "DetailActivity";

    public static WeakReference<Article> articleRef;

    protected Context context;
    DetailWebViewClient urlListener;

    InfoLRUCache<ItemCardModel> articleInfoCache;

    /**
     * 缓存 {@link CommentStatus}
     */
    InfoLRUCache<CommentStatus> commentCache;

    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> articleLoader;
    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> fallbackLoader;
    ThreadPoolLoader<String, Article, String, Void, DetailModel> articleLoader2;
    ThreadPoolLoader<Long, CommentQuery, Void, Void, Boolean> commentCountLoader;
    ThreadPoolLoader<String, Article, String, Void, ItemCardModel> detailLoader;
    ThreadPoolLoader<String, Long, Void, Void, HttpResponse2> wapContentLoader;


    private class ActionViewHolder extends ArticleLayoutHolder {

        public ActionViewHolder(View root) {
            super(root);
        }

        @Override
        protected void onAction() {
            DetailActivity.this.handleAction(2);
        }
    }

    DetailViews viewHolder;

    /**
     * 如果传入的article为空，则需要查询
     */
    Article article;
    DetailModel articleData;
    int backgroundColorId;
    int loadState;

    Resources resources;

    boolean isFromNotification;
    long groupId;

    long itemId2;
    int aggrType;

    protected boolean isApnNetwork;

    protected String clickAction;

    ArticleCacheManager articleService;

    int fontSize;
    protected boolean autoLoad;

    boolean darkMode;

    String deletedInfoText;
    String deletedInfoHtml;

    /**
     * 统计文章的浏览
     */
    long lastResumeTime;

    long adId;
    long itemId;

    HttpResponse2 pageInfo;

    RelatedArticleInfo currentStayItem;

    AppSettings appSettings;

    String categoryName;

    class ControlEntry {
        int index;

        ImpressionTracker control;
    }

    int scrollState;

    static class ScrollStats {
        public int index = 0;

        public int maxScrollHeight;

        public float percentage;

        public int screenCount;
        public String url;

        private ScrollStats() {}

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage
                    + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    static final int STATE_NULL = 0;
    // 等待 wap 内容检查结果后再加载网页
    static final int STATE_LOAD_CHECKING = 2;


    /**
     * Shows the web view, hides the native header, footer, error and progress views, loads the url
     * and starts stay timing. Returns the url actually loaded, with the settings fragment added
     * when supportJs is set, or "" when holder is null. Sets holder.isLoaded, which
     * refreshDetailState and showArticle use to start stay timing.
     */
    String prepareWebUrl(DetailViews holder, String url, boolean supportJs) {
        if (holder == null) {
            return "";
        }
        holder.scrollView.setVisibility(View.VISIBLE);
        if (supportJs) {
            final boolean isNight = appSettings.isNightMode();
            holder.webView.setBackgroundColor(resources.getColor(NightModeManager.resolveColorId(backgroundColorId, isNight)));
        }
        holder.headerView.setVisibility(View.INVISIBLE);
        holder.bottomView.setVisibility(View.GONE);
        holder.errorView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        updateFooterVisibility();
        // The web view tags are reset before each load so that values set for an earlier page do
        // not stay on the view.
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_history_key"), null);
        holder.isLoaded = true;
        if (supportJs) {
            // 把字体、日夜间模式和图片设置附加到页面的 fragment 中
            String tt_font = "m";
            // 1, 2 and 3 map to "s", "l" and "xl"; any other value, including 0, gives "m".
            if (fontSize == 1) {
                tt_font = "s";
            } else if (fontSize == 2) {
                tt_font = "l";
            } else if (fontSize == 3) {
                tt_font = "xl";
            }
            final int imgMode = appSettings.getImageLoadMode();
            final NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
            // Images load automatically only with a network: always on Wi-Fi, and on other
            // networks unless the image load mode is 2.
            final boolean autoLoadImage = networkType != NetworkUtils.NetworkType.NONE
                    && (networkType == NetworkUtils.NetworkType.WIFI
                    || imgMode != 2);
            // The page flag is the inverse of the night setting: 1 in day mode, 0 at night.
            int tt_daymode = appSettings.isNightMode() ? 0 : 1;
            int tt_image = autoLoadImage ? 1 : 0;
            StringBuilder sb = new StringBuilder(url);
            if (url != null && url.indexOf('#') > 0) {
                sb.append("&");
            } else {
                sb.append("#");
            }
            sb.append("tt_font=").append(tt_font);
            sb.append("&tt_daymode=").append(tt_daymode);
            sb.append("&tt_image=").append(tt_image);
            sb.append("&tt_from=app");
            url = sb.toString();
        }
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_support_js"), supportJs ? Boolean.TRUE : null);
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_client_transform_key"), null);
        holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), null);
        ArticleNavigator.loadUrl(url, holder.webView);
        recordPageOpen(url);


        // Reads the field, not a parameter, so the current article is the one marked read.
        final Article a = this.article;
        if (a != null) {
            markArticleRead(a);
        }
        startStayRecord(holder);
        return url;
    }

    /**
     * 设置article的阅读时间
     */
    void markArticleRead(Article a) {
        if (a != null) {
            a.mReadTimestamp = System.currentTimeMillis();
            ArticleCacheManager cm = ArticleCacheManager.getInstance(context);
            if (cm != null) {
                cm.updateArticle(a);
                trackArticleView(a);
            }
        }
    }


    void markArticleDeleted(Article a) {
        if (a != null) {
            a.mDeleted = true;
            a.mTitle = deletedInfoText;
            a.mAbstract = "";
            a.mCommentCount = 0;
        }
    }

    /**
     * Chooses how to present the article. A web article with a url either loads now or waits for a
     * wap content check. An article that is neither web nor deleted is fetched through
     * fallbackLoader. A deleted article shows the deleted tips html.
     */
    void showArticle(DetailViews holder, Article article, long gid, long itemId, boolean reload) {
        if (holder == null) {
            return;
        }

        long id = 0;
        int type = 0;
        String wapUrl = null;
        boolean supportJs = false;
        String deletedHtml = null;
        if (article != null) {
            gid = article.mGroupId;
            id = article.mItemId;
            type = article.mAggrType;
            if (article.mDeleted) {
                deletedHtml = this.deletedInfoHtml;
            } else {
                if (article.isWebType()) {
                    wapUrl = article.mArticleUrl;
                    supportJs = article.supportJs();
                    if (article.getTransformWeb()) {
                        if (itemId <= 0) {
                        }
                    }
                }
            }
        }

        if (!StringUtils.isEmpty(wapUrl)) {
            // The page loads now only on reload or when itemId > 0. Otherwise the wap content
            // check runs first and onWapContentLoaded loads the page.
            if (reload || itemId > 0) {
                // If the view already shows this url, a blank page is loaded first so the same url
                // is loaded again.
                if (wapUrl.equals(holder.webView.getUrl())) {
                    WebViewHelper.loadUrl(holder.webView, "about:blank");
                }

                HttpResponse2 pre = this.pageInfo;
                // Reuses the url from an earlier 200 response that had a redirect, when it refers
                // to the same page as wapUrl.
                if (pre != null && pre.statusCode == HttpURLConnection.HTTP_OK &&
                        !StringUtils.isEmpty(pre.redirectUrl) && ArticleNavigator.isSameUrl(pre.url, wapUrl)) {
                    wapUrl = pre.url;
                }

                if (urlListener != null && itemId <= 0) {
                    urlListener.setLastUrl(wapUrl);
                }

                String url = prepareWebUrl(holder, wapUrl, supportJs);

                // The clear-history tag carries the final url, including the settings fragment.
                if (reload) {
                    holder.webView.setTag(ResourcesId.inst().getId("id", "jrtt_webview_clear_history_key"), url);
                }
            } else {
                holder.scrollView.setVisibility(View.VISIBLE);
                holder.bottomView.setVisibility(View.GONE);
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setEnabled(false);
                holder.headerTitle.setVisibility(View.GONE);
                updateFooterVisibility();
                this.wapContentLoader.loadData(wapUrl, gid, null, null);
                // onWapContentLoaded loads the page only while the state is STATE_LOAD_CHECKING.
                this.loadState = STATE_LOAD_CHECKING;
            }
        } else if (StringUtils.isEmpty(deletedHtml)) {
            holder.scrollView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.errorView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            String id1;
            Article templArticle;
            if (article != null) {
                id1 = article.getItemKey();
                templArticle = article;
            } else {
                // With no article, the key and the query article come from the groupId and itemId2
                // fields, not from the gid parameter.
                id1 = Article.buildKey(groupId, itemId2);
                templArticle = new Article(groupId, itemId2, aggrType);
            }
            fallbackLoader.loadData(id1, article, templArticle, null);
        } else {
            bindContent(holder, deletedHtml);
        }

        final boolean inited = holder.isLoaded;
        if (inited) {
            long ts = System.currentTimeMillis();
            // The read timestamp is refreshed only if the article was read within the last 60000
            // ms (60 s).
            if (article != null && ts - article.mReadTimestamp < 60000) {
                markArticleRead(article);
            }
            // Stay timing starts only when it is not already running. refreshDetailState sets
            // lastResumeTime back to 0.
            if (lastResumeTime <= 0) {
                lastResumeTime = ts;
                currentStayItem = new RelatedArticleInfo(gid, id, type);
                this.adId = itemId;
            }
        }

        holder.detailInfo.setArticle(article);
        loadArticleInfo(article);
        loadCommentsIfStale(article, holder);
    }

    /**
     * JSON errors are ignored, and the download still starts with whatever fields were added. Any
     * other exception is logged and the download is dropped.
     */
    void handleDownload(String url, String mimeType, String contentDisposition, String cookie, long contentLength) {
        try {
            JSONObject adObj = new JSONObject();

            JSONObject extJsonObj = new JSONObject();

            try {
                extJsonObj.put("url", url);
                extJsonObj.put("ad_id", itemId);

                String referUrl = null;
                if (viewHolder != null && viewHolder.webView != null) {
                    referUrl = viewHolder.webView.getUrl();
                    extJsonObj.put("referer_url", referUrl);
                }
                if (article != null) {
                    extJsonObj.put("group_id", article.mGroupId);

                    // init_url is added only when the web view is on a different url than the
                    // article's own url.
                    if (!StringUtils.isEmpty(referUrl)) {
                        if (!referUrl.equals(article.mArticleUrl)) {
                            extJsonObj.put("init_url", article.mArticleUrl);
                        }
                    }
                }
                adObj.put("label", "browser");
                adObj.put("ext_json", extJsonObj);
            } catch (JSONException e) {
                // ignore
            }

            ArticleNavigator.startDownload(context, appSettings, url, mimeType, contentDisposition, cookie, contentLength, adObj, null);
        } catch (Exception exception) {
            Logger.w(TAG, "handleDownload exception " + url + " : " + exception);
        }
    }

    private void trackArticleView(Article a) {
        if (FeedStayState.stayPosition >= 0 && a != null && appSettings == null) {
        }
    }

    void reloadArticle() {
        final DetailViews holder = this.viewHolder;
        if (holder != null) {
            Article a = this.article;
            // A reload needs either an article or a notification launch. In the second case the
            // ids come from groupId and itemId2.
            if (isFromNotification || a != null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.errorView.setVisibility(View.GONE);
                String itemKey;
                Article queryArticle;
                if (a != null) {
                    itemKey = a.getItemKey();
                    queryArticle = a;
                } else {
                    itemKey = Article.buildKey(groupId, itemId2);
                    queryArticle = new Article(groupId, itemId2, aggrType);
                }
                articleLoader.loadData(itemKey, a, queryArticle, null);
            }
        }
    }


    void loadArticleInfo(Article a) {
        if (a != null) {
            ItemCardModel info = articleInfoCache.get(a.mGroupId);
            // The card info is refetched when it is missing or older than 600000 ms (10 min), and
            // only when online.
            boolean reload = info == null || (System.currentTimeMillis() - info.updateTime > 600000);

            if (reload && NetworkUtils.isNetworkAvailable(context)) {
                final String timeKey = a.getItemKey();
                this.detailLoader.loadData(timeKey, a, isApnNetwork ? "apn" : clickAction, null);
            }
        }
    }

    /**
     * Stay timing is cleared first and restarted only if the page has already loaded.
     */
    void refreshDetailState() {
        final DetailViews holder = this.viewHolder;
        final Article a = this.article; // article maybe null
        final long imprId = this.itemId;

        lastResumeTime = 0;
        currentStayItem = null;

        if (a != null) {
            if (holder != null && holder.isReady) {
                markArticleRead(a);
            }
            if (holder != null && holder.isLoaded) {
                lastResumeTime = System.currentTimeMillis();
                currentStayItem = new RelatedArticleInfo(a.mGroupId, a.mItemId, a.mAggrType);
                adId = imprId;
            }
        }

        // The article is shown only if it is not yet loaded and no load is in progress, that is,
        // the progress bar is hidden.
        if (!isFromNotification && a != null && holder != null && !holder.isLoaded && holder.progressBar.getVisibility() != View.VISIBLE) {
            showArticle(holder, a, a.mGroupId, imprId, false);
        }

        boolean needReset = true;
        if (holder != null && holder.needsTransform(a)) {
            int progress = holder.webView.getProgress();
            // A web load in progress (1 to 99) is passed on as progress. In every other case a
            // reset is scheduled.
            if (progress > 0 && progress < 100) {
                setProgress(progress);
                needReset = false;
            }
        }

        if (needReset) {
            scheduleRefreshReset();
        }

        CommentStatus info = null;
        if (a != null) {
            info = commentCache.get(a.mGroupId);
        }

        if (holder != null) {
            bindComments(holder, a, info);
        }
    }

    void bindComments(DetailViews holder, Article article, CommentStatus comments) {
        if (holder != null) {
            holder.detailInfo.setArticle(article);
            if (comments != null) {
                holder.commentView = comments;
                // Flag 2 shows the loading footer and takes precedence over the comment lists.
                if (comments.sectionFlags[2]) {
                    holder.commentFooter.showLoading();
                } else if (!comments.tertiaryState.items.isEmpty() || !comments.secondaryState.items.isEmpty()) {
                    if (comments.tertiaryState.hasMore) {
                        holder.commentFooter.showLoadMore();
                    } else {
                        holder.commentFooter.hide();
                    }
                } else {
                    holder.commentFooter.hide();
                    // The sofa shows only when there are no comments, nothing is digged and
                    // comments are not banned.
                    boolean sofaVisible = comments.digged || article.mBanComment;
                    holder.detailInfo.setSofaVisible(!sofaVisible);
                }
                holder.pageStats.setCommentStatus(comments);
                holder.pageStats.notifyDataSetChanged();
            } else {
                // With no cached status, a comment query starts when online and the footer shows
                // loading. Offline, it shows a network error. With no article, the footer is
                // hidden.
                holder.commentView = null;
                if (article != null) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        final CommentQuery param = new CommentQuery(0, article, -2,
                                0, 20, 0L, true);
                        this.commentCountLoader.loadData(article.mGroupId, param, null, null);
                        holder.commentFooter.showLoading();
                    } else {
                        holder.commentFooter.showNetworkError();
                    }
                } else {
                    holder.commentFooter.hide();
                }
                holder.pageStats.setCommentStatus((CommentStatus) null);
                holder.pageStats.notifyDataSetChanged();
            }
        }
    }

    void onArticleDetailLoaded(String id, Article a, DetailModel data) {
        // Results that arrive after the activity is destroyed are dropped.
        if (isDestroyed2()) {
            return;
        }

        onDetailLoaded(data);
    }

    DetailModel fetchArticleDetail(SpipeItem item, boolean isManualRefresh) {
        DetailModel data = null;

        // A negative group id skips the fetch. Any Throwable is logged and null is returned.
        if (item != null && item.mGroupId >= 0) {
            try {
                data = ArticleQueryThread.fetchArticleDetail(articleService, item.mGroupId,
                        item.mItemId, item.mAggrType, isManualRefresh, null);
            } catch (Throwable t) {
                Logger.w(TAG, "get article detail exception: " + t);
            }
        }

        return data;
    }

    /**
     * Result of the wap content check. It stores the response in pageInfo and, while a check is
     * pending, loads the article url or its redirect. loadState always ends as STATE_NULL.
     */
    void onWapContentLoaded(String id, long groupId, HttpResponse2 resp) {
        if (isDestroyed2() || StringUtils.isEmpty(id) || resp == null) {
            return;
        }

        final DetailViews holder = this.viewHolder;
        if (holder == null) {
            return;
        }

        Article old = article;
        // Drops results for an article other than the current one.
        if (old == null || old.mGroupId != groupId) {
            return;
        }

        if (Logger.debug()) {
            Logger.v(TAG, "onWapContentLoaded " + id + " " + resp.statusCode + " ");
        }

        pageInfo = resp;

        String redirectUrl = null;
        // The redirect is used only on a 200 response whose redirect differs from the requested
        // url, and only when that url is the article's own url.
        if (resp.statusCode == HttpURLConnection.HTTP_OK && resp.redirectUrl != null && !resp.redirectUrl.equals(id)) {
            if (id.equals(old.mArticleUrl)) {
                redirectUrl = resp.redirectUrl;
            }
        }

        String url = null;
        boolean supportJs = false;

        if (loadState == STATE_LOAD_CHECKING) {
            if (old.isWebType()) {
                url = old.mArticleUrl;
                supportJs = old.supportJs();
                if (redirectUrl != null) {
                    url = redirectUrl;
                }
            }

            if (!StringUtils.isEmpty(url)) {
                long itemId = this.itemId;
                if (urlListener != null && itemId <= 0) {
                    urlListener.setLastUrl(url);
                }
                prepareWebUrl(holder, url, supportJs);
            }
        }
        loadState = STATE_NULL;
    }

    /**
     * Binds a loaded detail. With no article, from the field or from data, the error view is
     * shown. Deleted data replaces the html with the deleted tips and marks the article deleted.
     */
    void onDetailLoaded(DetailModel data) {
        String html = null;
        Article currentArticle = article;

        if (data != null) {
            articleData = data;
            html = data.content;
            // When the activity has no article yet, it adopts the one from data. articleRef holds
            // it weakly only.
            if (currentArticle == null && data.article != null) {
                currentArticle = data.article;
                article = currentArticle;
                articleRef = new WeakReference<>(article);
            }
            // The html has already been taken, so articleData does not keep it.
            data.content = null;
            if (currentArticle != null && data.deleted) {
                // 所有get article和refresh article返回deleted,html都设置为deleted tips
                html = deletedInfoHtml;
                markArticleDeleted(currentArticle);
                ignoreGroupId(currentArticle.mGroupId);
            }
        }

        if (currentArticle == null) {
            DetailViews holder = this.viewHolder;
            if (holder != null) {
                updateRetryButton(this.viewHolder);
                holder.errorView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            Article a = currentArticle;
            String wapUrl = null;
            boolean supportJs = false;

            // Only type 1 articles take the web url path here.
            if (a.mArticleType == 1) {
                wapUrl = a.mArticleUrl;
                supportJs = a.supportJs();
            }

            boolean isEmptyData = StringUtils.isEmpty(html) && StringUtils.isEmpty(wapUrl);

            if (isFromNotification) {
                DetailViews holder = this.viewHolder;
                // On the notification path, empty content shows the error view and ends here.
                if (isEmptyData) {
                    if (holder != null) {
                        updateRetryButton(this.viewHolder);
                        holder.errorView.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    if (holder != null) {
                        loadArticleInfo(a);
                        loadCommentsIfStale(a, holder);
                        updateFooterVisibility();
                    }

                    bindArticle(a);
                    if (holder != null) {
                        holder.detailInfo.setArticle(a);
                    }
                }
            }

            boolean hasNetwork = NetworkUtils.isNetworkAvailable(context);
            DetailViews holder = this.viewHolder;
            // Binds only while a load is in progress (progress bar visible) or on the notification
            // path.
            if (holder != null && (isFromNotification || holder.progressBar.getVisibility() == View.VISIBLE)) {
                if (a != null && !a.mDeleted && itemId <= 0 && a.getTransformWeb()) {
                }

                if (!StringUtils.isEmpty(wapUrl)) {
                    holder.scrollView.setVisibility(View.VISIBLE);
                    holder.bottomView.setVisibility(View.GONE);
                    holder.headerView.setVisibility(View.VISIBLE);
                    holder.headerView.setEnabled(false);
                    holder.headerTitle.setVisibility(View.GONE);
                    // With no item id, the wap content check runs before the page loads.
                    if (itemId <= 0) {
                        wapContentLoader.loadData(wapUrl, groupId, null, null);
                        loadState = STATE_LOAD_CHECKING;
                    } else {
                        loadState = STATE_NULL;
                        prepareWebUrl(holder, wapUrl, supportJs);
                    }

                } else if (StringUtils.isEmpty(html)) {
                    updateRetryButton(holder);
                    holder.errorView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    bindContent(holder, html);

                    long currentTs = System.currentTimeMillis();
                    long refreshInterval = appSettings.getDetailRefreshInterval();
                    if (data.refreshInterval > 0) {
                        refreshInterval = data.refreshInterval;
                    }

                    // The interval is in seconds. A server value above 0 overrides the setting. A
                    // value of 0 or less, or above 3600, becomes 600. For example, 1800 gives
                    // maxCacheTime = 1800000 ms.
                    if (refreshInterval <= 0 || refreshInterval > 3600) {
                        refreshInterval = 10 * 60;
                    }

                    long maxCacheTime = 1000L * refreshInterval;
                    long timeDiff = currentTs - data.fetchTime;

                    if (Logger.debug()) {
                        Logger.v(TAG, "check refresh: " + currentTs + " - " + data.fetchTime + " = " + timeDiff + "  " + maxCacheTime);
                    }

                    // A deleted detail is never refetched. A cached copy older than the interval
                    // is refetched only when online.
                    if (!data.deleted && timeDiff > maxCacheTime && hasNetwork) {
                        String fetchUrl = data.refreshUrl;
                        if (Logger.debug()) {
                            Logger.d(TAG, "try refresh detail: " + a.mGroupId + " " + fetchUrl);
                        }
                        String timeKey;
                        if (a != null) {
                            timeKey = a.getItemKey();
                        } else {
                            timeKey = Article.buildKey(groupId, itemId2);
                        }
                        articleLoader2.loadData(timeKey, a, fetchUrl, null);
                    }
                }

                setScrollOverDisabled(holder, a);
                updateTitleBar();

                if (holder != null && holder.isLoaded) {
                    lastResumeTime = System.currentTimeMillis();
                    currentStayItem = new RelatedArticleInfo(a.mGroupId, a.mItemId, a.mAggrType);
                    adId = itemId;
                }
            }

            if (isFromNotification) {
                if (!isEmptyData) {
                    refreshDetailState();
                }
            }
        }
    }

    /**
     * Any exception gives null, which callers treat as no local detail.
     */
    DetailModel queryLocalDetail(SpipeItem item, boolean isManualRefresh) {
        DetailModel data = null;
        try {
            data = articleService.queryDetail(item, isManualRefresh);
        } catch (Exception e) {
            // ignore
        }
        return data;
    }

    /**
     * Result of the detail query. If it yields neither html nor a web url and the device is
     * online, the article is fetched from the network. Otherwise the result, possibly null, goes
     * to onDetailLoaded.
     */
    void onArticleInfoLoaded(Article detailArticle, SpipeItem article, DetailModel data) {
        if (isDestroyed2()) {
            return;
        }

        String wapUrl = null;
        String html = null;
        if (data != null) {
            html = data.content;
            if (data.deleted) {
                // 所有get article和refresh article返回deleted,html都设置为deleted tips
                html = deletedInfoHtml;
                if (detailArticle != null) {
                    markArticleDeleted(detailArticle);
                    ignoreGroupId(detailArticle.mGroupId);
                }
            } else if (detailArticle == null) {
                if (data.article != null) {
                    if (data.article.mArticleType == 1) {
                        wapUrl = data.article.mArticleUrl;
                    }
                }
            }
        }

        // article must not be null; it is dereferenced here before anything else.
        shareArticle(article.mGroupId, html);

        boolean showProgress = StringUtils.isEmpty(html) && StringUtils.isEmpty(wapUrl);

        if (showProgress && NetworkUtils.isNetworkAvailable(context)) {
            articleLoader.loadData(article.getItemKey(), detailArticle, article, null);
        } else {
            onDetailLoaded(data);
        }
    }

    DetailModel fetchArticleDetailByUrl(Article a, String fetchUrl) {
        DetailModel data = null;

        try {
            data = ArticleQueryThread.fetchArticleDetail(articleService, a.mGroupId, a.mItemId,
                    a.mAggrType, false, fetchUrl);
        } catch (Throwable t) {
            Logger.w(TAG, "get article detail exception: " + t);
        }

        return data;
    }

    /**
     * Rebinds refreshed content. Deletion marks the article even if the activity is destroyed, but
     * the view changes only when the view holder exists and the article is the same object as the
     * current one.
     */
    void onArticleRefreshed(Article articleFromDetail, DetailModel data) {

        if (articleFromDetail == null || data == null) {
            return;
        }
        // Drops a refresh that belongs to a different group.
        if (articleFromDetail.mGroupId != data.groupId) {
            return;
        }

        String html = data.content;
        if (data.deleted) {
            // 所有get article和refresh article返回deleted,html都设置为deleted tips
            html = deletedInfoHtml;
            articleFromDetail.mCommentCount = 0;
            markArticleDeleted(articleFromDetail);
            ignoreGroupId(articleFromDetail.mGroupId);
        }

        if (isDestroyed2()) {
            return;
        }

        if (StringUtils.isEmpty(html)) {
            return;
        }

        DetailViews holder = this.viewHolder;
        Article old = this.article;

        if (holder == null) {
            return;
        }

        // Compares by identity, so a different object with the same ids does not rebind.
        if (old == null || old != articleFromDetail) {
            return;
        }

        Logger.d(TAG, "rebind content upon refresh: " + old.mGroupId);
        bindContent(holder, html);
        setScrollOverDisabled(holder, old);
        updateTitleBar();
    }

}
