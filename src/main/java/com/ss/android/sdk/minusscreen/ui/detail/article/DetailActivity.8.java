package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.app.ActivityStateListener;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.util.ClipboardUtils;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.FavoriteRepinHelper;
import com.ss.android.sdk.article.base.app.ItemActionListener;
import com.ss.android.sdk.article.base.app.ItemStateListener;
import com.ss.android.sdk.article.base.app.ItemViewListener;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentListInfo;
import com.ss.android.sdk.article.base.app.comment.CommentListView;
import com.ss.android.sdk.article.base.app.comment.CommentStatus;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.model.DetailAdInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.control.ImpressionTracker;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import com.ss.android.sdk.minusscreen.ui.detail.article.page.DetailPageAdapter;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class DetailActivity extends SSActivity implements ActivityStateListener,
        ItemLoadListener.Callback, CommentListView.OnCommentActionListener, CommentDialog.OnCommentListener,
        ItemActionListener, ItemStateListener, ItemViewListener, ImageProvider.Callback,
        ArticleActionMenu.Callback, DetailPageAdapter.Callback {

    /**
     * Held weakly so this static field does not keep an Article alive after nothing else refers to
     * it.
     */
    public static WeakReference<Article> articleRef;
    View topBarView;
    View bottomBar;
    View webContainer;
    TextView backButton;
    TextView moreButton;
    View infoTitleBar;
    TextView titleTextView;
    ProgressBar progressBar;
    View commentBar;
    View actionBarView;
    View commentButton;
    View bottomBarView;
    View moreButton2;
    View bottomBar2;
    TextView commentCountText;
    View toolbarDivider;
    View maskView;
    FullscreenVideoFrame fullscreenContainer;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    protected Context context;
    BaseArticleActionHelper actionManager;
    FavoriteRepinHelper collectManager;
    ImageView refreshIcon;
    ImageView loadProgressView;
    ClipDrawable progressDrawable;
    protected SpipeData account;
    ImpressionTracker bottomController;
    DetailViews viewHolder;
    ArticleActionMenu commentController;
    int adPosition;
    InfoLRUCache<CommentListInfo> commentCache;
    boolean detailLoaded;
    ThreadPoolLoader<String, Article, String, Void, DetailModel> detailLoader;
    long itemId;
    String enterFrom;
    long startTime;
    long pauseTime;
    DetailModel detailModel;
    Article article;
    String categoryName;
    AppSettings appSettings;
    Resources resources;
    final long articleGroupId;
    long adId;
    int scrollState;
    boolean darkMode;
    boolean progressShown;
    protected long resumeTime;
    protected long stayTime;
    protected boolean isApnNetwork;
    protected boolean autoLoad;
    boolean customViewAllowed;
    private final ItemLoadListener handler;
    private int screenHeight;
    private final Map<String, ScrollStats> pageInfoMap;
    private CommentInfo commentTarget;
    private boolean displayModeApplied;

    class ControlEntry {
        int index;
        ImpressionTracker control;
    }

    private class ActionViewHolder extends ArticleLayoutHolder {
        public ActionViewHolder(View paramView) {
            super(paramView);
        }

        @Override
        protected void onAction() {
            DetailActivity.this.performClick(2);
        }
    }

    /**
     * Scroll record for one page, keyed in pageInfoMap by the normalized url. index is the order
     * in which the url was first seen, starting at 0.
     */
    static class ScrollStats {
        public float percentage;
        public int index = 0;

        public int screenCount;

        public int maxScrollHeight;

        public String url;

        private ScrollStats() {
        }

        @Override
        public String toString() {
            return "url = " + this.url + ", screencount = " + this.screenCount + ", precentage = " + this.percentage + ", maxscrollheight = " + this.maxScrollHeight;
        }
    }

    /**
     * Hides the loading indicators with a fade, empties the progress drawable and restores the
     * refresh icon for the current night mode. Does nothing once the activity is destroyed.
     */
    void resetLoadingState() {
        if (!isDestroyed2()) {
            Animation localAnimation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out);
            if (this.loadProgressView.getVisibility() == View.VISIBLE) {
                this.loadProgressView.setAnimation(localAnimation);
                this.loadProgressView.setVisibility(View.GONE);
            }
            this.progressDrawable.setLevel(0);
            if (this.progressBar.getVisibility() == View.VISIBLE) {
                this.progressBar.startAnimation(localAnimation);
                this.progressBar.setVisibility(View.GONE);
            }
            this.refreshIcon.setImageResource(
                    NightModeManager.resolveColorId(ResourcesId
                            .inst().getId("drawable", "jrtt_titlebar_refresh_detail"), this.appSettings.isNightMode()));

            this.progressShown = false;
        }
    }

    /**
     * Any pending reset is cancelled before a new one is posted. Several completion callbacks
     * within 500 ms therefore produce a single reset, 500 ms after the last one.
     */
    void scheduleRefreshReset() {
        this.handler.removeMessages(14);
        this.handler.sendEmptyMessageDelayed(14, 500L);
    }

    /**
     * Progress from any WebView other than the current holder's is ignored. At 100 or more the bar
     * is not set; a delayed reset is scheduled instead.
     */
    void onWebProgress(WebView paramWebView, int progress) {
        if (!isDestroyed2()) {
            DetailViews views = this.viewHolder;
            if ((views != null) && (views.webView == paramWebView)) {
                if (progress >= 100) {
                    scheduleRefreshReset();
                    return;
                }
                setProgress(progress);
            }
        }
    }

    /**
     * Only one custom view is shown at a time. A second request is answered right away with
     * onCustomViewHidden, so the WebView does not wait on a view that never appears.
     */
    void showCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
        if (!this.customViewAllowed) {
            return;
        }
        try {
            if (this.customView != null) {
                paramCustomViewCallback.onCustomViewHidden();
                return;
            }
            this.customViewCallback = paramCustomViewCallback;
            this.fullscreenContainer.addView(paramView);
            this.customView = paramView;
            this.fullscreenContainer.setVisibility(View.VISIBLE);
            this.fullscreenContainer.requestFocus();
        } catch (Throwable localThrowable) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + localThrowable.toString());
        }
    }

    /**
     * customView is cleared before the callback runs. A hide triggered from inside the callback
     * then takes the early return instead of removing the view twice.
     */
    void hideCustomView() {
        if (this.customView == null) {
            this.customViewCallback = null;
            return;
        }
        try {
            this.fullscreenContainer.setVisibility(View.GONE);
            this.fullscreenContainer.removeView(this.customView);
            this.customView = null;
            this.customViewCallback.onCustomViewHidden();
        } catch (Throwable localThrowable) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + localThrowable.toString());
        }
    }

    /**
     * Returns -1 unless sections 1 and 2 are both unflagged. Tertiary data wins over secondary
     * data: tertiary gives 2, secondary gives 1.
     */
    int resolveLayoutMode(DetailViews views) {
        int mode = -1;
        if ((views != null) && (views.commentView != null)
                && (!views.commentView.sectionFlags[2])
                && (!views.commentView.sectionFlags[1])) {
            if ((views.commentView.tertiaryState != null)
                    && (views.commentView.tertiaryState.hasData)) {
                mode = 2;
            } else if ((views.commentView.secondaryState != null)
                    && (views.commentView.secondaryState.hasData)) {
                mode = 1;
            }
        }
        return mode;
    }

    /**
     * Messages are ignored once the view is no longer valid.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        // The comment controller sees each message first. A message it consumes never reaches the
        // switch below.
        if ((this.commentController != null)
                && (this.commentController.handleMessage(msg))) {
            return;
        }
        boolean nightMode = this.appSettings.isNightMode();
        switch (msg.what) {
            case 1003:
            case 1004:
                if ((msg.obj instanceof CommentStatus)) {
                    // 1003 and 1004 share one handler. The flag passed is true only for 1003.
                    onCommentLoaded((CommentStatus) msg.obj, msg.what == 1003);
                }
                break;
            case 10002:
                showToastWithIcon(NightModeManager.resolveColorId(ResourcesId
                        .inst().getId("drawable", "jrtt_ic_toast_post_fail"), nightMode), ResourcesId
                        .inst().getId("string", "jrtt_toast_report_fail"));
                break;
            case 10001:
                showToastWithIcon(
                        NightModeManager.resolveColorId(ResourcesId
                                .inst().getId("drawable", "jrtt_ic_toast_post_ok"), nightMode), ResourcesId
                                .inst().getId("string", "jrtt_toast_report_ok")
                );

                break;
            // Posted by scheduleRefreshReset.
            case 14:
                resetLoadingState();
                break;

            // Only acts while the activity is not active. Network loads in the current WebView are
            // then blocked, and any failure to change the setting is ignored.
            case 10011:
                if (isActive()) {
                    break;
                }
                if (this.viewHolder == null) {
                    return;
                }
                try {
                    this.viewHolder.webView.getSettings()
                            .setBlockNetworkLoads(true);
                } catch (Exception e) {
                }
                break;

            default:
                break;

        }
    }

    /**
     * The setting is always stored, but the theme is refreshed only when the value differs from
     * the one already applied.
     */
    public void setNightMode(boolean paramBoolean) {
        this.appSettings.setNightMode(paramBoolean);
        if (paramBoolean != this.darkMode) {
            this.darkMode = paramBoolean;
            tryRefreshTheme();
        }
    }

    /**
     * 1 maps to "s", 2 to "l", 3 to "xl"; any other value, 0 included, maps to "m". The raw number
     * is passed on together with the name.
     */
    public void setFontSize(int sizePref) {
        String fontSize = "m";
        if (sizePref == 1) {
            fontSize = "s";
        } else if (sizePref == 2) {
            fontSize = "l";
        } else if (sizePref == 3) {
            fontSize = "xl";
        }
        setFontSizeValue(fontSize, sizePref);

    }

    /**
     * Flag 0 selects the feed hint and 1 the detail hint. Any other flag, or a resource id of 0,
     * shows no dialog.
     */
    private void showInteractiveHint(int flag) {
        int hintRes = 0;
        switch (flag) {
            case 0:
                hintRes = ResourcesId.inst()
                        .getId("string", "jrtt_hint_interactive_feed_comment");
                break;

            case 1:
                hintRes = ResourcesId.inst()
                        .getId("string", "jrtt_hint_interactive_detail_comment");
                break;
            default:
                break;
        }
        if (hintRes == 0) {
            return;
        }
        AlertDialog.Builder localBuilder = this.appSettings.getThemedDialogBuilder(this);
        localBuilder.setTitle(ResourcesId.inst().getId("string", "jrtt_tip"));
        localBuilder.setMessage(hintRes);
        localBuilder.setNegativeButton(ResourcesId.inst()
                .getId("string", "jrtt_disable"), new DialogDismissListener2(this));
        localBuilder.setPositiveButton(ResourcesId.inst()
                .getId("string", "jrtt_enable"), new DialogConfirmListener(this));
        localBuilder.setCancelable(true);
        localBuilder.show();
    }

    private void refreshListView(boolean paramBoolean1, int paramInt, boolean paramBoolean2) {
        if (isDestroyed2()) {
            return;
        }
        if (this.viewHolder == null) {
            return;
        }
        int i = this.viewHolder.listView.getHeaderViewsCount();
        int j = 0;
        Article localArticle = getArticle();
        // natant articles always scroll to the second comment section
        if ((localArticle != null) && (localArticle.isNatant()) && (paramBoolean2)) {
            paramInt = 2;
        }
        switch (paramInt) {
            case 1:
                j = this.viewHolder.pageStats.getFirstSectionPosition();
                break;
            case 2:
                j = this.viewHolder.pageStats.getSecondSectionPosition();
                break;
            // Falls through to default. The header offset is forced to 1 and the section position
            // is 0, so the list selects position 1.
            case 4:
                i = 1;
            default:
                j = 0;
                break;
        }
        if (this.viewHolder != null) {
            try {
                this.viewHolder.pageStats.notifyDataSetChanged();
                // The selection is the section position plus the header count. For example, 2
                // headers and a first-section position of 5 give setSelection(7).
                this.viewHolder.listView.setSelection(j + i);
            } catch (Exception localException) {
            }
        }
        if (this.viewHolder.pageStats.userScrolled) {
            this.viewHolder.pageStats.userScrolled = false;
        }
        // When scrolling to the bottom, the pending-load check is skipped.
        if (paramBoolean1) {
            this.viewHolder.scrollView.scrollToBottom();
            return;
        }
        checkPendingLoad();
    }

    /**
     * hasFooter is a one-time latch. Scroll-over is set from the comment view only the first time
     * the visible scroll view reports its bottom reached.
     */
    void checkPendingLoad() {
        if (isDestroyed2()) {
            return;
        }
        if (this.viewHolder == null) {
            return;
        }
        if (this.viewHolder.pageStats.userScrolled) {
            this.viewHolder.pageStats.userScrolled = false;
        }
        if (this.viewHolder.scrollView.getVisibility() == View.VISIBLE) {
            if (this.viewHolder.scrollView.isBottomReached()) {
                if (!this.viewHolder.hasFooter) {
                    this.viewHolder.hasFooter = true;
                    if ((this.viewHolder.pageStats.hasComments()) && (this.viewHolder.commentView != null)) {
                        setScrollOverDisabled(this.viewHolder, this.viewHolder.commentView);
                    }
                }
            }
        }
    }

    /**
     * Invalid or null ads are skipped. If building the JSON fails, the event is still logged with
     * null extra data, and the track urls are still sent.
     */
    private void reportAdShow(DetailAdInfo paramAdInfo) {
        if ((paramAdInfo == null) || (!paramAdInfo.isValid())) {
            return;
        }
        JSONObject localJSONObject;
        try {
            localJSONObject = new JSONObject();
            localJSONObject.put("log_extra", paramAdInfo.logExtra);
        } catch (Exception localJSONException) {
            localJSONObject = null;
        }
        EventLogger.onEvent(this.context, "detail_ad", "show", paramAdInfo.adId, 0L, localJSONObject);
        ArticleNavigator.sendTrackUrls(paramAdInfo.trackUrl, this.context);
    }

    private void onItemCardUpdate(ItemCardModel paramItemCardModel) {
    }

    /**
     * isCached marks the ads as reported, so they are reported once per holder. They are reported
     * only when the ad layout's top lies between 0 and the scroll view's bottom edge on screen.
     */
    private void trackVisibleAds(DetailViews paramViewHolder) {
        if ((paramViewHolder == null) || (paramViewHolder.isCached) || (paramViewHolder.detailInfo == null)) {
            return;
        }
        if ((paramViewHolder.detailInfo.articleInfo != null) && (paramViewHolder.detailInfo.hasAds())) {
            int[] arrayOfInt = new int[2];
            paramViewHolder.scrollView.getLocationOnScreen(arrayOfInt);
            int i = arrayOfInt[1] + paramViewHolder.scrollView.getHeight();
            paramViewHolder.detailInfo.adLayout.getLocationOnScreen(arrayOfInt);
            if ((arrayOfInt[1] < 0) || (arrayOfInt[1] > i)) {
                return;
            }
            reportAdShow(paramViewHolder.detailInfo.articleInfo.secondAd);
            reportAdShow(paramViewHolder.detailInfo.articleInfo.firstAd);
            reportAdShow(paramViewHolder.detailInfo.articleInfo.thirdAd);
            reportAdShow(paramViewHolder.detailInfo.articleInfo.fourthAd);
            reportAdShow(paramViewHolder.detailInfo.articleInfo.fifthAd);
            paramViewHolder.isCached = true;
        }
    }

    /**
     * isLoading makes this run once per holder. It runs only when the forum entrance text's top
     * lies within the scroll view's top and bottom edges on screen.
     */
    private void trackBottomAd(DetailViews paramViewHolder) {
        if ((paramViewHolder == null) || (paramViewHolder.isLoading) || (paramViewHolder.detailInfo == null)) {
            return;
        }
        if ((paramViewHolder.detailInfo.articleInfo != null)
                && (paramViewHolder.detailInfo.articleInfo.forumEnabled)
                && (paramViewHolder.detailInfo.forumEntranceText != null)) {
            int[] arrayOfInt = new int[2];
            paramViewHolder.scrollView.getLocationOnScreen(arrayOfInt);
            int i = arrayOfInt[1];
            int j = i + paramViewHolder.scrollView.getHeight();
            paramViewHolder.detailInfo.forumEntranceText.getLocationOnScreen(arrayOfInt);
            if ((arrayOfInt[1] < i) || (arrayOfInt[1] > j)) {
                return;
            }
            onItemCardUpdate(paramViewHolder.detailInfo.articleInfo);
            paramViewHolder.isLoading = true;
        }
    }

    /**
     * Scroll-over is disabled for natant articles and enabled when the article is null. The holder
     * acted on is the current one, not the argument.
     */
    private void setScrollOverDisabled(DetailViews paramViewHolder, Article paramArticle) {
        if (this.viewHolder != null) {
            boolean bool = false;
            if (paramArticle != null) {
                bool = paramArticle.isNatant();
            }
            this.viewHolder.scrollView.setDisableScrollOver(bool);
        }
    }

    /**
     * Uses the same normalized url as getCurrentPageInfo, so both reach the same map entry. A url
     * seen before keeps its index and only has its max scroll height reset.
     */
    private void recordPageOpen(String paramString) {
        paramString = normalizeUrl(paramString);
        if (paramString != null) {
            releaseControl(getControlKey(paramString));
            if (this.bottomController != null) {
                this.bottomController.reset();
            }
            DetailActivity.ScrollStats localScrollStats = this.pageInfoMap.get(paramString);
            if (localScrollStats != null) {
                localScrollStats.maxScrollHeight = 0;
            } else {
                localScrollStats = new DetailActivity.ScrollStats();
                localScrollStats.url = paramString;
                localScrollStats.index = this.pageInfoMap.size();
                this.pageInfoMap.put(paramString, localScrollStats);
            }
        }
    }

    // Strips the tt_font fragment parameter and, for the base url, the token parameter.
    public String normalizeUrl(String paramString) {
        if (StringUtils.isEmpty(paramString)) {
            return null;
        }
        int i = paramString.indexOf('#');
        // A '#' at index 0 is ignored. "a#tt_font=m" is cut to "a". "a#p=1&tt_font=m" is cut to
        // "a#p=1". "a#xtt_font=m" has no "&tt_font=" and is left as is.
        if (i > 0) {
            int j = paramString.indexOf("tt_font=", i);
            if (j == i + 1) {
                paramString = paramString.substring(0, i);
            } else if (j > i) {
                j = paramString.indexOf("&tt_font=", i);
                if (j > i) {
                    paramString = paramString.substring(0, j);
                }
            }
        }
        // The token parameter is stripped only from urls under the base url. For example, base +
        // "?id=1&token=x" becomes base + "?id=1".
        if (paramString.startsWith(getBaseUrl())) {
            i = paramString.indexOf("&token=");
            if (i > 0) {
                return paramString.substring(0, i);
            }
        }
        return paramString;
    }

    /**
     * Returns null when the WebView has no usable url. Otherwise it creates the entry the first
     * time the url is seen.
     */
    final DetailActivity.ScrollStats getCurrentPageInfo() {
        DetailActivity.ScrollStats localObject;
        String str = getWebViewUrl();
        if (str == null) {
            return null;
        }
        localObject = this.pageInfoMap.get(str);
        if (localObject == null) {
            localObject = new DetailActivity.ScrollStats();
            localObject.url = str;
            localObject.index = this.pageInfoMap.size();
            this.pageInfoMap.put(str, localObject);
        }
        return localObject;
    }

    @Override
    public long getCurrentItemId() {
        return this.itemId;
    }

    public void updateTitleBar() {
        Article art = getArticle();
        if (art == null) {
            return;
        }
        boolean nightMode = this.appSettings.isNightMode();

        this.moreButton
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, NightModeManager.resolveColorId(getTitleIconId(), nightMode), 0);

        this.moreButton.setVisibility(View.VISIBLE);
        // Display types 0 to 3 each set up the bars. For any other type the click listener set
        // earlier stays in place. Types 0 and 1 need commentController to be non-null.
        switch (getArticleDisplayType()) {
            case 0:
                this.moreButton.setOnClickListener(new SettingsClickListener(this));
                this.commentBar.setVisibility(View.VISIBLE);
                this.actionBarView.setVisibility(View.GONE);
                if (this.commentController.hasLoginCallback()) {
                    this.commentButton.setVisibility(View.VISIBLE);
                } else {
                    this.commentButton.setVisibility(View.GONE);
                }

                this.bottomBar2.setVisibility(View.VISIBLE);
                this.moreButton2.setVisibility(View.VISIBLE);
                this.bottomBarView.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.moreButton.setOnClickListener(new SettingsButtonClickListener(this));
                this.commentBar.setVisibility(View.VISIBLE);
                this.actionBarView.setVisibility(View.GONE);
                this.commentButton.setVisibility(View.GONE);
                this.bottomBar2.setVisibility(View.GONE);
                this.moreButton2.setVisibility(View.VISIBLE);
                this.bottomBarView.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.moreButton.setOnClickListener(new MoreMenuClickListener(this, art));
                this.commentBar.setVisibility(View.GONE);
                break;
            case 3:
                this.moreButton.setOnClickListener(new ShareMenuClickListener(this));
                this.commentBar.setVisibility(View.GONE);
                break;
        }

        applyDisplayMode();
    }

    /**
     * Returns 0 for display types outside 0 to 3.
     */
    private int getTitleIconId() {
        int iconId = 0;
        switch (getArticleDisplayType()) {
            case 0:
            case 1:

                iconId = ResourcesId.inst()
                        .getId("drawable", "jrtt_btn_detail_title_settings");
                break;
            case 2:
            case 3:
                iconId = ResourcesId.inst()
                        .getId("drawable", "jrtt_btn_more_title_detail");
        }

        return iconId;
    }

    public void updateCommentState() {
        boolean enabled = false;
        SpipeItem item = getArticle();
        if (item == null) {
            return;
        }

        switch (getArticleDisplayType()) {
            case 0:
            case 1:
                this.actionBarView.setSelected(item.mUserRepin);
                break;
            case 2:
            case 3:
            default:
                break;
        }

        int commentCount = item.mCommentCount;

        enabled = !item.mBanComment;


        // A count of zero or less is hidden with INVISIBLE rather than GONE, so the comment bar
        // keeps its layout.
        if (commentCount > 0) {
            this.commentCountText.setVisibility(View.VISIBLE);
            this.commentCountText.setText(String.valueOf(commentCount));
        } else {
            this.commentCountText.setVisibility(View.INVISIBLE);
        }

        this.commentButton.setEnabled(enabled);
    }

    private void openUrlInBrowser(String paramString) {
        if (StringUtils.isEmpty(paramString)) {
            return;
        }
        try {
            Intent localIntent = new Intent();
            localIntent.setData(Uri.parse(paramString));
            localIntent.setAction("android.intent.action.VIEW");
            UrlRouterActivity.startActivitySafely(this, localIntent);
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private void copyLink(String paramString) {
        if (StringUtils.isEmpty(paramString)) {
            return;
        }
        ClipboardUtils.copyText(this, "", paramString);
        showToast(ResourcesId.inst()
                .getId("string", "jrtt_toast_copylink_success"));
    }

    public void hideCommentBar() {
        if (this.commentController != null) {
            this.commentController.refreshMenus();
        }
        this.commentBar.setVisibility(View.GONE);
    }

    public int getCommentBarHeight() {
        if ((this.commentBar != null) && (this.commentBar.getVisibility() == View.VISIBLE)) {
            return this.commentBar.getHeight();
        }
        return 0;
    }

    /**
     * The info title bar takes precedence. Only one of the two bars is ever counted.
     */
    public int getBottomBarHeight() {
        if ((this.infoTitleBar != null) && (this.infoTitleBar.getVisibility() == View.VISIBLE)) {
            return this.infoTitleBar.getHeight();
        }
        if ((this.bottomBar != null) && (this.bottomBar.getVisibility() == View.VISIBLE)) {
            return this.bottomBar.getHeight();
        }
        return 0;
    }

    public int getStatusBarHeight() {
        return ViewUtils2.getStatusBarHeight(this.context);
    }

    /**
     * Screen height minus the status, bottom and comment bars. For example, 1920 - 72 - 144 - 0 =
     * 1704.
     */
    public int getVisibleContentHeight() {
        return this.screenHeight
                - getStatusBarHeight()
                - getBottomBarHeight()
                - getCommentBarHeight();
    }

    public int getWebContentHeight() {
        if ((this.viewHolder == null) || (this.viewHolder.webView == null)) {
            return 0;
        }
        // getContentHeight is in CSS pixels, so it is scaled to screen pixels. For example, 2000 ×
        // 2.625 = 5250, and any fraction is truncated.
        float localFloat = WebViewUtils.getScale(this.viewHolder.webView);
        return (int) (localFloat * this.viewHolder.webView.getContentHeight());
    }

    public void onReportClick() {
        if (getArticle() == null) {
            return;
        }
        sendDetailEvent("report_button");
        sendDetailEvent("report");
        notifyThemeArticle();
    }

    /**
     * Sends the display-mode event at most once per activity. Display type 0 or any unlisted type
     * sends nothing. The article must be non-null; updateTitleBar checks this before calling.
     */
    public void applyDisplayMode() {
        Article localArticle = getArticle();
        String str;
        if (this.displayModeApplied) {
            return;
        }
        this.displayModeApplied = true;
        str = "";
        switch (localArticle.getDisplayType()) {
            case 1:
                str = "no_comments_mode";
                break;
            case 2:
                str = "hide_mode";
                break;
            case 3:
                str = "simple_mode";
                break;
            default:
                break;
        }
        if (!StringUtils.isEmpty(str)) {
            sendArticleEvent(str, localArticle);
        }
    }

    public void handleFavorClick(View v) {
        Article localArticle = this.article;
        if (localArticle == null) {
            return;
        }
        long itemId = this.itemId;
        boolean userRepin = localArticle.mUserRepin;
        List<AccountPlatform> list;
        int actionType = 5;
        int count;
        // The flag is flipped first, so the event name, the toast and the action type all describe
        // the new state: 4 for favorite, 5 for unfavorite.
        localArticle.mUserRepin = !userRepin;
        String cmd = "unfavorite_button";
        userRepin = localArticle.mUserRepin;

        if (userRepin) {
            cmd = "favorite_button";
        }

        sendArticleEvent(cmd, localArticle);
        onItemCardUpdate(localArticle);
        boolean nightMode = this.appSettings.isNightMode();
        userRepin = localArticle.mUserRepin;

        if (userRepin) {
            int resId = NightModeManager.resolveColorId(ResourcesId
                    .inst().getId("drawable", "jrtt_doneicon_popup_textpage"), nightMode);

            showToastWithIcon(resId, ResourcesId.inst()
                    .getId("string", "jrtt_toast_favor"));
            actionType = 4;
            count = localArticle.mRepinCount + 1;
            localArticle.mRepinCount = count;
        } else {
            actionType = 5;
            showToastWithIcon(0, ResourcesId.inst()
                    .getId("string", "jrtt_toast_unfavor"));
            count = localArticle.mRepinCount - 1;
            localArticle.mRepinCount = count;

            // Clamped, so unfavoriting at a count of 0 cannot go negative.
            if (localArticle.mRepinCount < 0) {
                localArticle.mRepinCount = 0;
            }
        }

        this.appSettings.setLastRepinTime(System.currentTimeMillis());
        list = this.account.getLoginPlatforms();
        userRepin = localArticle.mUserRepin;

        // Favoriting goes to the login platforms only when repin sharing is on and at least one
        // platform is logged in. Otherwise it is sent plainly and also stored through the collect
        // helper.
        if (userRepin) {
            if ((this.appSettings.isRepinShareEnabled()) && (!list.isEmpty())) {
                this.actionManager.sendItemAction(actionType, localArticle, itemId, list);
            } else {
                this.actionManager.sendItemAction(actionType, localArticle, itemId);
                this.collectManager.favorite(localArticle, itemId);
            }
        } else {
            this.actionManager.sendItemAction(actionType, localArticle, itemId);
        }
    }

    /**
     * A banned article disables the write button instead of opening the editor. Otherwise the
     * comment entry is opened and adPosition is reset to 0.
     */
    void onWriteClick() {
        sendDetailEvent("write_button");
        SpipeItem art = getArticle();

        if (art != null) {
            if (art.mBanComment) {
                this.commentButton.setEnabled(false);
            } else if (this.commentController != null) {
                this.commentController.performDigg("", 0L, true);
                this.adPosition = 0;
            }
        }
    }

    /**
     * The display url is preferred, then the source url, then the article url. A null article
     * gives an empty string.
     */
    public String getBestUrl(Article art) {
        if (art == null) {
            return "";
        }
        if (!TextUtils.isEmpty(art.mDisplayUrl)) {
            return art.mDisplayUrl;
        }
        if (!TextUtils.isEmpty(art.mSrcUrl)) {
            return art.mSrcUrl;
        }
        return art.mArticleUrl;
    }

    public void showPreferences() {
        sendDetailEvent("preferences");
        MoreTitleDialog dialog = new MoreTitleDialog(this, appSettings, new ThemeSettingsListener(this));
        dialog.getWindow().setLayout(-2, -2);
        dialog.show();
    }

    @Override
    public void onCommentSelected(CommentInfo comment) {
        if (isViewValid() && comment != null) {
            this.commentTarget = comment;
            showCommentMenu();
        }
    }

    @Override
    public void onCommentDelete(CommentInfo comment) {
        if (comment != null && checkLoginAndNetwork(comment.userId)) {
            showDeleteDialog(this, new DeleteConfirmListener(this, comment));
        }
    }

    /**
     * Passes only for a positive id that matches the logged-in user while the network is up. A
     * non-positive id or another user's id fails without a toast.
     */
    public boolean checkLoginAndNetwork(long userId) {
        if (userId <= 0L) {
            return false;
        }

        if (!this.account.isLogin()) {
            ViewUtils2.showToast(this.context, ResourcesId.inst()
                    .getId("string", "jrtt_ss_hint_not_login"));
            return false;
        }
        if (this.account.getUserId() != userId) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ViewUtils2.showToast(this.context, ResourcesId.inst()
                    .getId("string", "jrtt_error_no_network"));
            return false;
        }

        return true;
    }

    private void showDeleteDialog(Context context, DialogInterface.OnClickListener listener) {
        if (context == null || listener == null) {
            return;
        }
        AlertDialog.Builder builder = this.appSettings.getThemedDialogBuilder(context);
        builder.setMessage(ResourcesId.inst()
                .getId("string", "jrtt_tip_delete_update"));
        // The null listener leaves Cancel to the dialog's default dismiss.
        builder.setNegativeButton(ResourcesId.inst()
                .getId("string", "jrtt_label_cancel"), null);
        builder.setPositiveButton(ResourcesId.inst()
                .getId("string", "jrtt_label_ok"), listener);
        builder.show();
    }

    private void refreshItem(CommentInfo paramCommentInfo) {
        if ((paramCommentInfo == null) || (null == this.viewHolder) || (this.viewHolder.commentView == null)) {
            return;
        }
        // The list is redrawn only when the comment shown in the comment view is the one that
        // changed.
        if (this.viewHolder.commentView.matches(paramCommentInfo.commentId)) {
            this.viewHolder.pageStats.notifyDataSetChanged();
        }
    }

    /**
     * The original url is used, so redirects map back to the requested page. Empty urls and
     * about:blank give null.
     */
    private String getWebViewUrl() {
        String url = null;
        if ((this.viewHolder != null) && (this.viewHolder.webView != null)) {
            String originalUrl = this.viewHolder.webView.getOriginalUrl();
            if (!StringUtils.isEmpty(originalUrl) && !originalUrl.equals("about:blank")) {
                url = normalizeUrl(originalUrl);
            }
        }
        return url;
    }
}
