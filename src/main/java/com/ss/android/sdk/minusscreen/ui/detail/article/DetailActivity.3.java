package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.ss.android.common.app.ActivityCallback;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ImageLoaderHelper;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.JsUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.common.util.WebSettingsUtils;
import com.ss.android.common.util.WebViewHelper;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.analytics.report.ReadEventReporter;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.ArticleActionHost;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.ArticleDetailHost;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.ArticleViewHost;
import com.ss.android.sdk.article.base.app.CommentPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.article.base.app.WebViewLifecycle;
import com.ss.android.sdk.article.base.app.comment.CommentItem;
import com.ss.android.sdk.article.base.app.comment.CommentLoadHelper;
import com.ss.android.sdk.article.base.app.comment.CommentReplyHelper;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ArticleBridge;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.control.ImpressionTracker;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends SSActivity implements ActivityCallback, ItemLoadListener.Callback,
        CommentLoadHelper.LoadMoreListener, CommentReplyHelper.CommentReplyListener,
        ArticleDetailHost, ArticleActionHost, ArticleViewHost, ImageProvider.Listener,
        ArticleActionMenu.ItemProvider, DetailCommentHelper.CommentActionListener {

    long itemId;
    int entranceType;
    String categoryName;
    String articleUrl;
    long adId;

    private DisplayHelper eventHandler;

    /**
     * A static weak reference shared across instances. onDestroy clears it only when it refers to
     * this activity's article.
     */
    public static WeakReference<Article> articleRef;

    private final ItemLoadListener handler;

    ArticleActionMenu commentController;

    private final Map<String, ScrollStats> pageInfoMap;

    final long articleGroupId;
    long commentGroupId;
    protected boolean isFromNotification;
    protected String extraJson;
    protected String clickAction;
    protected ImageLoaderHelper imageLoader;

    Resources resources;
    protected Context context;
    AppSettings appSettings;
    DetailViews viewHolder;
    private ArticleDataSource articleDataSource;
    long lastResumeTime;
    RelatedArticleInfo currentStayItem;
    Article article;

    boolean isFromJsCreate;

    CommentPresenter commentPresenter;
    private ImageLoader2 bottomPresenter;
    ImageLoader2 actionPresenter;
    ImageLoader2 adImageLoader;
    int backgroundColorId;
    ArticleBridge jsBridge;
    ImpressionTracker bottomController;

    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> articleLoader;
    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> fallbackLoader;
    ThreadPoolLoader<String, Article, String, Void, DetailModel> articleLoader2;
    ThreadPoolLoader<Long, CommentItem, Void, Void, Boolean> commentCountLoader;
    ThreadPoolLoader<String, Article, String, Void, ItemCardModel> detailLoader;

    /**
     * Pairs an impression tracker with its position.
     */
    class ControlEntry {
        ImpressionTracker control;

        int index;
    }

    /**
     * Scroll statistics for one page, keyed by URL in pageInfoMap. onPause treats the entry with
     * index 0 as the main article page.
     */
    static class ScrollStats {
        public int maxScrollHeight;
        public float percentage;
        public int screenCount;
        public int index = 0;
        public String url;

        private ScrollStats() {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("url = ").append(url).append(", ");
            sb.append("screencount = ").append(screenCount).append(", ");
            sb.append("precentage = ").append(percentage).append(", ");
            sb.append("maxscrollheight = ").append(maxScrollHeight);
            return sb.toString();
        }
    }

    int uiUpdateCount;

    View rootView;
    View bottomBarView;
    View titleBarDivider;
    TextView backButton;
    TextView moreButton;
    View infoTitleBar;
    TextView infoBackButton;
    TextView infoTitle;
    View bottomBar;
    View toolbarActionView;
    ImageView favorButton;
    TextView headerText;
    View actionItemView;
    ImageView repostButton;
    ImageView reportButton;
    ImageView commentButton2;
    TextView commentCountText;
    View bottomDivider;
    View backButton2;
    ImageView refreshIcon;
    TextView brandText;

    EditText addressEdit;
    PopupToast adHelper;

    /**
     * Binds an article layout whose action dispatches action code 2 on this activity.
     */
    private class ActionViewHolder extends ArticleLayoutHolder {
        public ActionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onAction() {
            dispatchAction(DetailActivity.this, 2);
        }
    }

    /**
     * Order matters here. Read progress is captured before the web view is paused, and the stay
     * record is closed before its fields are reset.
     */
    @Override
    protected void onPause() {
        refreshReadProgress();

        // The stay time is only flushed when the page has loaded and the open stay record belongs
        // to the article currently shown. A record left over from another group is dropped without
        // being sent.
        boolean isCouldSendStayEvent = viewHolder != null && viewHolder.isLoaded && currentStayItem != null
                && article != null
                && article.mGroupId == currentStayItem.mGroupId;
        if (isCouldSendStayEvent) {
            endStayRecord();
        }
        // Resets the stay tracking so the next startStayRecord opens a fresh record with a new
        // start time. endStayRecord does not reset these fields itself.
        lastResumeTime = 0;
        currentStayItem = null;
        adId = 0;
        if (isFinishing() && article != null) {
            ScrollStats stats = null;
            // Picks the entry whose index is 0 as the page to report. If several entries have
            // index 0, the last one iterated wins.
            for (ScrollStats stats2 : pageInfoMap.values()) {
                if (stats2.index == 0) {
                    stats = stats2;
                }
                if (Logger.debug()) {
                    Logger.v("DetailActivity",
                            "== " + stats2.index + " " + stats2.url + " " + stats2.percentage + " "
                                    + stats2.screenCount);
                }
            }
            // The read percentage is only reported when the tracked page is under the base URL or
            // is the article's own URL. Pages navigated to from inside the article are not
            // reported.
            if (stats != null && stats.url != null
                    && (stats.url.startsWith(getBaseUrl()) || stats.url.equals(article.mArticleUrl))) {
                try {
                    JSONObject obj = new JSONObject();
                    // Converts the fraction to a whole percent. For example, 0.5 becomes 50 and
                    // 0.537 becomes 53.
                    obj.put("pct", (int) (stats.percentage * 100));
                    obj.put("page_count", stats.screenCount);
                    obj.put("item_id", article.mItemId);
                    obj.put("aggr_type", article.mAggrType);
                    ReadEventReporter.onEvent(this, "article", "read_pct", getEventNameByType(), article.mGroupId, itemId, obj);
                } catch (JSONException e) {
                    // do nothing
                }
            }
            if (viewHolder != null && article.isWebType()) {
                viewHolder.scrollState.saveReadPosition(viewHolder.webView, article, itemId);
            }
        }
        if (viewHolder != null) {
            viewHolder.pageStats.onPause();
            WebViewHelper.pause(viewHolder.webView);
            WebViewLifecycle.pause(context, viewHolder.webView);
            if (!isFinishing()) {
                // Queues message 10011 two minutes after a pause that is not a finish. It is not
                // queued when the activity is finishing.
                handler.sendEmptyMessageDelayed(10011, 2 * 60 * 1000);
            }
        }
        // The web view is paused before the superclass call, and the JS bridge and popup after it.
        super.onPause();

        if (jsBridge != null) {
            jsBridge.pause();
        }
        if (adHelper != null)
            adHelper.cancel();
    }

    /**
     * Loaders and presenters are only paused or stopped here, so they can resume. onDestroy stops
     * the loaders and destroys the presenters.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (articleDataSource != null) {
            articleDataSource.stop();
        }
        if (viewHolder != null && viewHolder.pageStats != null) {
            viewHolder.pageStats.onStop();
        }
        if (fallbackLoader != null) {
            fallbackLoader.pause();
        }
        if (articleLoader != null) {
            articleLoader.pause();
        }
        if (articleLoader2 != null) {
            articleLoader2.pause();
        }
        if (commentCountLoader != null) {
            commentCountLoader.pause();
        }
        if (detailLoader != null) {
            detailLoader.pause();
        }
        if (commentPresenter != null) {
            commentPresenter.stop();
        }
        if (bottomPresenter != null) {
            bottomPresenter.stop();
        }
        if (actionPresenter != null) {
            actionPresenter.stop();
        }
        if (adImageLoader != null) {
            adImageLoader.stop();
        }
    }

    /**
     * Releases everything this activity holds. The superclass call comes last so every field is
     * still usable while it is torn down.
     */
    @Override
    protected void onDestroy() {
        clearControls();

        if (adHelper != null)
            adHelper.cancel();

        if (eventHandler != null)
            eventHandler.release();

        if (articleDataSource != null) {
            articleDataSource.destroy();
        }

        if (imageLoader != null) {
            imageLoader.stop();
        }
        if (viewHolder != null) {
            viewHolder.pageStats.onDestroy();
            // Stored scroll positions for this item and category are cleared only when an article
            // was bound.
            if (article != null) {
                viewHolder.scrollState.clearPosition(this, itemId);
                viewHolder.scrollState.clearCategoryPosition(this, itemId, categoryName);
            }
            WebViewLifecycle.release(viewHolder.webView);
        }
        if (fallbackLoader != null) {
            fallbackLoader.stop();
        }
        if (articleLoader != null) {
            articleLoader.stop();
        }
        if (articleLoader2 != null) {
            articleLoader2.stop();
        }
        if (commentCountLoader != null) {
            commentCountLoader.stop();
        }
        if (detailLoader != null) {
            detailLoader.stop();
        }
        if (actionPresenter != null) {
            actionPresenter.destroy();
        }
        if (adImageLoader != null) {
            adImageLoader.destroy();
        }
        if (commentPresenter != null) {
            commentPresenter.destroy();
        }
        if (bottomPresenter != null) {
            bottomPresenter.destroy();
        }

        ImageProvider.removeListener(this);

        if (jsBridge != null) {
            jsBridge.destroy();
        }

        try {
            // Clears the shared static reference only when it still points at this activity's
            // article. A reference set for a different article is left alone. Any throwable here
            // is swallowed so that super.onDestroy always runs.
            if (article != null && articleRef != null && article.equals(articleRef.get())) {
                articleRef.clear();
                articleRef = null;
            }
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    /**
     * Refreshes the current page's read percentage and screen count from the web view's present
     * size. It runs before onPause decides what to report.
     */
    private void refreshReadProgress() {
        getControlKey("");
        if (bottomController != null) {
            bottomController.pause();
        }

        int windowHeight = getVisibleContentHeight();
        int webContentHeight = getWebContentHeight();
        ScrollStats stats = getCurrentPageInfo();
        if (stats != null) {
            // Keeps the furthest read fraction seen so far, counting the visible window as read.
            // For example, maxScrollHeight 1200, window 800 and content 4000 give (1200 + 800) /
            // 4000 = 0.5. A shorter scroll later never lowers it.
            stats.percentage = Math.max(stats.percentage, (float) (stats.maxScrollHeight + windowHeight) / webContentHeight);
            // Ceiling division, so a partial last screen counts as a page. For example, 4000 / 800
            // gives 5, and 4100 / 800 gives 5 + 1 = 6.
            stats.screenCount = webContentHeight / windowHeight + (webContentHeight % windowHeight == 0 ? 0 : 1);
        }
    }

    /**
     * Same ceiling count as in refreshReadProgress. For example, content 4100 and window 800 give
     * 6 pages.
     */
    private int computePageCount() {
        int windowHeight = getVisibleContentHeight();
        int webContentHeight = getWebContentHeight();
        int pageCount = webContentHeight / windowHeight + (webContentHeight % windowHeight == 0 ? 0 : 1);

        return pageCount;
    }

    /**
     * Starts timing the stay on the current article. If the open record is for another group, that
     * record is ended and replaced. The start time is only set when none is running, so repeated
     * calls keep the original start.
     */
    void startStayRecord(DetailViews viewHolder) {
        if (viewHolder == null) {
            return;
        }
        Article article = this.article;
        if (isActive() && article != null) {
            if (currentStayItem == null || currentStayItem.mGroupId != article.mGroupId) {
                endStayRecord();
                lastResumeTime = 0;
                currentStayItem = new RelatedArticleInfo(article.mGroupId, article.mItemId, article.mAggrType);
            }
            // adId takes the current itemId. endStayRecord adds it as "ad_id" whenever it is
            // positive.
            adId = itemId;
            if (lastResumeTime <= 0) {
                lastResumeTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Reports the stay only for a positive group id with a running timer, and only when the stay
     * lasted more than 3000 ms. Shorter stays are dropped without being sent.
     */
    void endStayRecord() {
        if (currentStayItem != null && currentStayItem.mGroupId > 0 && lastResumeTime > 0) {
            long duration = System.currentTimeMillis() - lastResumeTime;
            if (duration > 3000) {
                JSONObject stayObj = null;
                if (adId > 0) {
                    try {
                        // The JSON is built from a long value, so parsing is expected to succeed.
                        // Any failure leaves stayObj null, and sendStayEvent then creates an empty
                        // object.
                        String strLogStat = "{\"ad_id\":" + adId + "}";
                        stayObj = new JSONObject(strLogStat);
                    } catch (Exception ex) {
                        // do nothing
                    }
                }
                sendStayEvent("stay_page", currentStayItem, duration, stayObj);
                if (viewHolder != null && itemId > 0) {
                    viewHolder.scrollState.reportStayTime(this, duration, itemId);
                }
                if (adId > 0) {
                    sendEventWithItemAndTime("stay_page2", currentStayItem, adId);
                }
            }
        }
    }

    /**
     * Does nothing while the activity is inactive. Otherwise it re-applies every day or night
     * resource, then pushes the mode to the web page through applyDayMode.
     */
    @Override
    protected void tryRefreshTheme() {
        if (!isActive()) {
            return;
        }
        boolean isDay = appSettings.isDayMode();
        commentController.applyTheme();
        Resources res = getResources();
        rootView.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), isDay));
        bottomBar.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_toolbar_bg"), isDay)));
        bottomDivider.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_divider"), isDay)));
        backButton2.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_toolbar_separator"), isDay)));
        commentCountText.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_action_comment_bg"), isDay)));
        commentCountText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_action_comment_text"), isDay)));
        headerText.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_action_write_comment_text"), isDay)));
        headerText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_write"), isDay), 0, 0, 0);
        commentButton2.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_comment"), isDay));
        favorButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_favor"), isDay));
        repostButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_repost"), isDay));
        reportButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_report"), isDay));

        ViewUtils2.setImage(refreshIcon, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_title_bar_clip"), isDay));
        int textColor = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_title_bar_url"), isDay);
        addressEdit.setTextColor(res.getColor(textColor));
        brandText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_title_text_color"), isDay)));
        infoTitle.setTextColor(res.getColor(textColor));

        infoBackButton.setTextColor(res.getColorStateList(
                NightModeManager.resolveColorId(
                        ResourcesId.inst().getId("drawable", "jrtt_btn_detail_title_bar_back"),
                        isDay)));

        infoTitleBar.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_bg_titlebar"), isDay));
        titleBarDivider.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_divider"), isDay));
        int backIconRes = NightModeManager.resolveColorId(
                ResourcesId.inst().getId("drawable", "jrtt_btn_back_detail"),
                isDay);
        this.backButton.setCompoundDrawablesWithIntrinsicBounds(backIconRes, 0, 0, 0);
        // The "more" button icon comes from getTitleIconId, so its icon can change independently
        // of the other title bar icons.
        int titleIconRes = NightModeManager.resolveColorId(getTitleIconId(), isDay);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleIconRes, 0);

        int defaultRes = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_bg_titlebar"), isDay);
        bottomBarView.setBackgroundResource(defaultRes);

        applyDayMode(isDay);
    }

    void applyDayMode(boolean isDay) {
        // Day mode sends 0 to the page script and night mode sends 1.
        String script = "javascript: TouTiao.setDayMode(";
        if (isDay) {
            script += "0)";
        } else {
            script += "1)";
        }
        if (viewHolder != null) {
            Article article = this.article;
            // The day/night script and the web background are only applied when the page is not
            // transformed, or when the article supports JS. A transformed page without JS support
            // would not handle the script.
            if (!viewHolder.needsTransform(article) || (article != null && article.supportJs())) {
                viewHolder.webView.setBackgroundColor(
                        resources.getColor(NightModeManager.resolveColorId(backgroundColorId, isDay)));
                JsUtils.loadJs(viewHolder.webView, script);
                Logger.d("DetailActivity", script);
            }
            applyNightMode(viewHolder, isDay);
            updateFooterVisibility();
            viewHolder.pageStats.notifyDataSetChanged();
        }
    }

    void updateFooterVisibility() {
        if (viewHolder != null && viewHolder.loadingView != null) {
            // hasHeader holds the last day flag applied by applyNightMode, so night mode always
            // hides the loading view.
            if (!viewHolder.hasHeader) {
                viewHolder.loadingView.setVisibility(View.INVISIBLE);
            } else {
                Article article = this.article;
                // A null article shows the loading view. For a web article that has loaded, it is
                // shown only when the article does not support JS. Before loading, it is hidden
                // only when the article supports JS and the header is not visible. Non-web
                // articles hide it.
                boolean visible = article == null
                        || !((!article.isWebType()) || (viewHolder.isLoaded ? article.supportJs() : article.supportJs()
                        && viewHolder.headerView.getVisibility() != View.VISIBLE));
                viewHolder.loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    void applyNightMode(DetailViews viewHolder, boolean isDay) {
        // Re-themes only when the day flag changes. hasHeader records the flag last applied, and
        // repeated calls with the same value are no-ops.
        if (viewHolder != null && viewHolder.hasHeader != isDay) {
            viewHolder.hasHeader = isDay;
            viewHolder.headerView.setBackgroundResource(
                    NightModeManager.resolveColorId(
                            ResourcesId.inst().getId("drawable", "jrtt_detail_transform_mask"),
                            isDay));
            viewHolder.headerTitle.setTextColor(
                    getResources().getColor(
                            NightModeManager.resolveColorId(
                                    ResourcesId.inst().getId("color", "jrtt_detail_transform_loading"),
                                    isDay)));
            viewHolder.coverImage.setImageResource(
                    NightModeManager.resolveColorId(
                            ResourcesId.inst().getId("drawable", "jrtt_detail_loading"),
                            isDay));
            viewHolder.detailInfo.updateTheme();
            viewHolder.detailInfo.themeState.enabled = isDay;
            viewHolder.countView.setTextColor(getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_list_footer_text"), isDay)));
            viewHolder.countView.setBackgroundResource(
                    NightModeManager.resolveColorId(
                            ResourcesId.inst().getId("color", "jrtt_ss_comment_triple_section_bg"),
                            isDay));
            int lineRes = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_comment_line"), isDay);

            if (viewHolder.commentFooter.topLine != null) {
                viewHolder.commentFooter.topLine.setBackgroundResource(lineRes);
            }
            if (viewHolder.commentFooter.bottomLine != null) {
                viewHolder.commentFooter.bottomLine.setBackgroundResource(lineRes);
            }

        }
    }

    void setFontSizeValue(String fontSize, int type) {
        String script = "javascript: TouTiao.setFontSize('" + fontSize + "')";
        if (viewHolder != null) {
            // Resets the zoom to level 2 first, so a JS-driven page never keeps a zoom set earlier
            // for a transformed page.
            WebSettingsUtils.setTextZoomLevel(viewHolder.webView, 2);
            if (viewHolder.needsTransform(article) && !viewHolder.supportsJs()) {
                // Maps the font type to a zoom level: 1 gives 1, 2 gives 3, 3 gives 4, and any
                // other value gives 2.
                int font = 2;
                if (type == 2) {
                    font = 3;
                } else if (type == 3) {
                    font = 4;
                } else if (type != 1) {
                    font = 2;
                } else {
                    font = 1;
                }
                WebSettingsUtils.setTextZoomLevel(viewHolder.webView, font);
            } else {
                JsUtils.loadJs(viewHolder.webView, script);
            }
            viewHolder.pageStats.notifyDataSetChanged();
            viewHolder.detailInfo.setFontSize(type);
        }
    }

    protected void sendDetailEvent(String action) {
        EventLogger.onEvent(this, "detail", action);
    }

    protected void sendEventWithItem(String eventName, RelatedArticleInfo articleInfo) {
        // Events without a positive group id are not sent.
        if (articleInfo == null || articleInfo.mGroupId <= 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", articleInfo.mItemId);
            jsonObject.put("aggr_type", articleInfo.mAggrType);
        } catch (JSONException e) {
            //just ignore
        }
        EventLogger.onEventWithExtra(this, "detail"
                , eventName
                , articleInfo.mGroupId
                , 0
                , jsonObject);
    }

    /**
     * An explicit clickAction takes priority. Otherwise the name comes from entranceType. It stays
     * empty or null when entranceType is unmatched, or when type 1 has no articleUrl.
     */
    String getEventNameByType() {
        String eventName = clickAction;
        if (StringUtils.isEmpty(eventName)) {

            if (entranceType == 1) {
                // The "__all__" list maps to a fixed name. Any other non-empty value is used as a
                // "click_" suffix.
                if ("__all__".equals(articleUrl)) {
                    eventName = "click_headline";
                } else if (!StringUtils.isEmpty(articleUrl)) {
                    eventName = "click_" + articleUrl;
                }
            } else if (entranceType == 3) {
                eventName = "click_search";
            } else if (entranceType == 4) {
                eventName = "click_pgc_list";
            } else if (entranceType == 2) {
                eventName = "click_favorite";
            }
        }
        return eventName;
    }

    protected void sendEventWithItemAndTime(String eventName, RelatedArticleInfo articleInfo, long stayTime) {
        sendStayEvent(eventName, articleInfo, stayTime, null);
    }

    protected void sendStayEvent(String eventName, RelatedArticleInfo articleInfo, long stayTime, JSONObject extraObject) {
        String source = getEventNameByType();
        // An empty event name sends nothing.
        if (StringUtils.isEmpty(eventName)) {
            return;
        }
        long itemId = articleInfo != null ? articleInfo.mItemId : 0;
        int aggType = articleInfo != null ? articleInfo.mAggrType : 0;
        if (extraObject == null) {
            extraObject = new JSONObject();
        }
        try {
            // Values already set by the caller are kept. Only missing item_id and aggr_type are
            // filled in, using 0 when articleInfo is null.
            if (!extraObject.has("item_id")) {
                extraObject.put("item_id", itemId);
            }
            if (!extraObject.has("aggr_type")) {
                extraObject.put("aggr_type", aggType);
            }
        } catch (Exception e) {
            // do nothing
        }
        // A null articleInfo is logged with group id 0.
        EventLogger.onEventWithExtra(this, eventName, source, articleInfo != null ? articleInfo.mGroupId : 0, stayTime, extraObject);
    }

    protected void sendGoDetailEvent(RelatedArticleInfo articleInfo, long stayTime) {
        sendStayEvent("go_detail", articleInfo, stayTime, buildExtraJson());
    }

    /**
     * Builds the extra payload for go_detail. A malformed extraJson is discarded, and "from_gid"
     * is added only when commentGroupId is positive. Returns null when neither applies.
     */
    private JSONObject buildExtraJson() {
        JSONObject extraJsonObj = null;
        try {
            if (!StringUtils.isEmpty(extraJson)) {
                try {
                    extraJsonObj = new JSONObject(extraJson);
                } catch (Exception ex) {
                    extraJsonObj = null;
                }
            }
            if (commentGroupId > 0) {
                if (extraJsonObj == null) {
                    extraJsonObj = new JSONObject();
                }
                extraJsonObj.put("from_gid", commentGroupId);
            }
        } catch (JSONException e) {
            // just ignore
        }
        return extraJsonObj;
    }

    void bindArticle(Article a) {
        if (a != null) {
            updateCommentState();
            // The URL tag is only set when commentController exists. The title text below is set
            // in every case.
            if (commentController != null)
                addressEdit.setTag(getBestUrl(a));
            // A missing display title shows as empty text instead of "null".
            String displayTitle = !TextUtils.isEmpty(a.mDisplayTitle) ? a.mDisplayTitle : "";
            addressEdit.setText(displayTitle);
            infoTitle.setText(a.mTitle);
        }
    }

    public void requestDataOrRefresh() {
        // Unauthorized users get interactive hint 1 instead of a refresh.
        if (appSettings.isAuthorized()) {
            refreshListView(false, 4, false);
        } else {
            showInteractiveHint(1);
        }
    }

    public void notifyThemeArticle() {
        Article article = getArticle();
        if (commentController != null)
            commentController.openReportPage(article, null);
    }
}
