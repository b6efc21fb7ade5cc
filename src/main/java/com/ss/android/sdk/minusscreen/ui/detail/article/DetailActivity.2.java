package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.app.PageCallback;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.AppLaunchUtils;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.TaskQueue;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.ClientCallback;
import com.ss.android.sdk.article.base.account.PlatformAdapter;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.ArticleDetailCallback;
import com.ss.android.sdk.article.base.app.ArticleItemCallback;
import com.ss.android.sdk.article.base.app.ArticleViewCallback;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.CommentPresenter;
import com.ss.android.sdk.article.base.app.FavoriteRepinHelper;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentItem;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ArticleBridge;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.control.ImpressionTracker;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import java.util.List;
import org.json.JSONObject;

public class DetailActivity extends SSActivity implements PageCallback, ItemLoadListener.Callback,
    CommentPanel.LoadMoreListener, CommentDialog.CommentReplyListener, ArticleDetailCallback,
    ArticleItemCallback, ArticleViewCallback, ImageProvider.Callback, ArticleActionMenu.ItemProvider,
    ArticleCommentAdapter.CommentActionListener {

    View rootLayout;
    View titleBar;
    View titleBarDivider;
    TextView backButton;
    TextView moreButton;
    View infoTitleBar;
    TextView infoBackButton;
    TextView infoTitle;
    ProgressBar progressBar;
    View bottomBar;
    View actionBarView;
    ImageView favorButton;
    View commentButton;
    TextView headerText;
    View bottomBarView;
    ImageView repostButton;
    View moreButton2;
    ImageView reportButton;
    View bottomBar2;
    ImageView commentButton2;
    TextView commentCountText;
    View bottomDivider;
    View backButton2;
    FullscreenVideoFrame fullscreenContainer;
    protected TaskQueue imageLoader;
    protected ClientCallback clientCallback;
    String lastUrl;
    CommentPresenter commentPresenter;
    int itemImageWidth;
    int itemImageHeight;
    int adWidth;
    int adBannerWidth;
    ImageLoader2 adImageLoader;
    ImageLoader2 actionPresenter;
    ActivityResultHandler activityResultHandler;
    int fontSize;
    CardSettings shareHelper;
    FavoriteRepinHelper collectManager;
    View addressLayout;
    EditText addressEdit;
    ImageView closeAllButton;
    ImageView refreshIcon;
    ImageView loadProgressView;
    ClipDrawable mLoadProgressLayer;
    TextView brandText;
    DetailViews viewHolder;
    ArticleActionMenu commentController;
    private ArticleDataSource adBannerLoader;
    private ImageLoader2 bottomPresenter;
    private int pendingRequestCount;
    private DisplayHelper eventHandler;
    ArticleBridge jsBridge;
    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> articleLoader;
    ThreadPoolLoader<String, Article, SpipeItem, Void, DetailModel> fallbackLoader;
    ThreadPoolLoader<String, Article, String, Void, DetailModel> articleLoader2;
    ThreadPoolLoader<Long, CommentItem, Void, Void, Boolean> commentCountLoader;
    ThreadPoolLoader<String, Article, String, Void, ItemCardModel> detailLoader;
    int backMode;
    RelatedArticleInfo currentStayItem;
    boolean fromNotification;
    long itemId;
    String categoryName;
    long groupId;
    long itemId2;
    int aggrType;
    Article article;
    SwipeOverlayFrameLayout swipeLayout;
    AppSettings appSettings;
    Resources resources;
    final long articleGroupId;
    long lastResumeTime;
    long adId;
    boolean isReady;
    int scrollState;
    boolean darkMode;
    boolean isVisible;
    protected int sourceType;
    protected boolean mIsNetConnected;
    protected boolean isFromNotification;
    protected int taskId;
    protected String recentIntentUri;
    private boolean hasActivityResult;
    boolean isBackButtonPressed;
    boolean isCloseButton;
    boolean isBackGesture;
    boolean customViewAllowed;
    private final ItemLoadListener handler;
    boolean contentBound;
    boolean isExiting;

    /**
     * Pairs an ImpressionTracker with an index.
     */
    class ControlEntry {
        int index;
        ImpressionTracker control;
    }

    /**
     * The private constructor means instances are only created inside DetailActivity.
     */
    static class ScrollStats {
        public String url;
        public int screenCount;
        public int maxScrollHeight;
        public float percentage;
        public int index = 0;

        private ScrollStats() {}

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount +
                    ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    protected void initViews() {
        isReady = false;
        // Called on every init so state from an earlier bind does not carry over.
        commentController.reset();
        collectManager = new FavoriteRepinHelper(this, this, appSettings, false);
        shareHelper = new CardSettings(this);
        scrollState++;

        customViewAllowed = appSettings.isCustomViewEnabled();
        boolean isNightMode = appSettings.isNightMode();
        fullscreenContainer =
            (FullscreenVideoFrame) findViewById( ResourcesId.inst().getId("id", "jrtt_customview_layout"));
        fullscreenContainer.setListener(new DetailFullscreenListener(this));
        rootLayout = findViewById( ResourcesId.inst().getId("id", "jrtt_root_view"));
        rootLayout.setBackgroundResource(NightModeManager.resolveColorId(
            ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), isNightMode));
        titleBar = findViewById( ResourcesId.inst().getId("id", "jrtt_title_bar"));
        ((TextView) titleBar.findViewById( ResourcesId.inst().getId("id", "jrtt_title"))).setText( ResourcesId.inst()
            .getId("string", "jrtt_title_detail"));
        titleBarDivider = findViewById( ResourcesId.inst().getId("id", "jrtt_title_bar_divider"));
        backButton = (TextView) titleBar.findViewById( ResourcesId.inst().getId("id", "jrtt_back"));
        backButton.setOnClickListener(new DetailExitClickListener(this));
        moreButton = (TextView) titleBar.findViewById( ResourcesId.inst().getId("id", "jrtt_top_more_title"));
        // The top "more" button is always hidden on this page.
        moreButton.setVisibility(View.GONE);

        infoTitleBar = findViewById( ResourcesId.inst().getId("id", "jrtt_info_title_bar"));
        infoTitle = (TextView) infoTitleBar.findViewById( ResourcesId.inst().getId("id", "jrtt_info_title"));
        infoBackButton = (TextView) infoTitleBar.findViewById( ResourcesId.inst().getId("id", "jrtt_info_back"));
        infoBackButton.setOnClickListener(new DetailRefreshClickListener(this));

        addressLayout = findViewById( ResourcesId.inst().getId("id", "jrtt_address_layout"));
        refreshIcon = (ImageView) findViewById( ResourcesId.inst().getId("id", "jrtt_address_refresh_btn"));

        addressEdit = (EditText) findViewById( ResourcesId.inst().getId("id", "jrtt_address_edit"));


        brandText = (TextView) findViewById( ResourcesId.inst().getId("id", "jrtt_brand"));

        closeAllButton = (ImageView) findViewById( ResourcesId.inst().getId("id", "jrtt_close_all_webpage"));
        loadProgressView = (ImageView) findViewById( ResourcesId.inst().getId("id", "jrtt_load_progress"));

        // The background of jrtt_load_progress must be a ClipDrawable, or this cast throws
        // ClassCastException.
        mLoadProgressLayer = (ClipDrawable)loadProgressView.getBackground();

        closeAllButton.setOnClickListener(new DetailRetryClickListener(this));


        refreshIcon.setOnClickListener(new DetailNoOpClickListener(this));

        addressEdit.setOnClickListener(new DetailMoreClickListener(this));

        progressBar = (ProgressBar) findViewById( ResourcesId.inst().getId("id", "jrtt_ss_htmlprogessbar"));


        swipeLayout = (SwipeOverlayFrameLayout) findViewById( ResourcesId.inst().getId("id", "jrtt_swipe_overlay"));
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setOnSwipeListener(new DetailSwipeBackListener(this));

        bottomBar = findViewById( ResourcesId.inst().getId("id", "jrtt_tool_bar"));
        // The toolbar starts hidden; its child views are still looked up and wired below.
        bottomBar.setVisibility(View.GONE);

        bottomDivider = bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_toolbar_divider"));
        backButton2 = bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_toolbar_seperator"));

        commentCountText = (TextView) bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_action_comment_count"));

        actionBarView = bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_favor_layout"));
        favorButton = (ImageView) bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_action_favor"));
        actionBarView.setOnClickListener(new DetailFavorClickListener(this));


        commentButton = bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_write_comment_layout"));
        headerText = (TextView) bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_action_write_comment"));
        commentButton.setOnClickListener(new DetailOpenClickListener(this));

        bottomBar2 = bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_view_comment_layout"));
        commentButton2 = (ImageView) bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_action_view_comment"));
        bottomBar2.setOnClickListener(new BackClickListener(this));

        moreButton2 = bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_report_layout"));
        reportButton = (ImageView) bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_action_report"));
        moreButton2.setOnClickListener(new HomeClickListener(this));
        bottomBarView = bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_repost_layout"));
        repostButton = (ImageView) bottomBar.findViewById( ResourcesId.inst().getId("id", "jrtt_action_repost"));

        Resources res = getResources();
        int bannerImgSize = res.getDimensionPixelSize( ResourcesId.inst().getId("dimen", "jrtt_detail_ad_banner_img_size"));
        int bannerImgCorner = res.getDimensionPixelSize( ResourcesId.inst().getId("dimen", "jrtt_detail_ad_banner_img_corner"));

        imageLoader = new TaskQueue();
        clientCallback = new ClientCallback(this);
        adBannerLoader = new ArticleDataSource( ResourcesId.inst().getId("drawable",
                "jrtt_detail_ad_banner_img_bg"), imageLoader, clientCallback, bannerImgSize,
                false, bannerImgCorner, false);

        bottomPresenter = new ImageLoader2(this, imageLoader,
                4, 8, 2,
                clientCallback, pendingRequestCount, 2000,
                 ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));

        int itemImgMaxWidth = res.getDimensionPixelSize( ResourcesId.inst().getId("dimen", "jrtt_item_image_max_width"));
        int itemImgHeight = res.getDimensionPixelSize( ResourcesId.inst().getId("dimen", "jrtt_item_image_height"));
        int itemImgWidth = res.getDimensionPixelSize( ResourcesId.inst().getId("dimen", "jrtt_item_image_width"));
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int totalImgMgnPadding = res.getDimensionPixelOffset( ResourcesId.inst().getId("dimen", "jrtt_item_image_total_padding"));
        int totalAdMgnPadding = res.getDimensionPixelOffset( ResourcesId.inst().getId("dimen", "jrtt_item_ad_total_padding"));
        // Three item images per row, clamped between the minimum and maximum image width
        int calculatedWidth = (screenWidth - totalImgMgnPadding) / 3;
        if (calculatedWidth < itemImgWidth) {
            calculatedWidth = itemImgWidth;
        }
        if (calculatedWidth > itemImgMaxWidth) {
            calculatedWidth = itemImgMaxWidth;
        }

        itemImageWidth = calculatedWidth;
        // Keeps the aspect ratio of the item image dimens. Multiplying before dividing keeps
        // precision: with dimens 226x150 and a width of 340, 340 * 150 / 226 = 225 after integer
        // division. itemImgWidth must be non-zero.
        itemImageHeight = itemImageWidth * itemImgHeight / itemImgWidth;
        adWidth = screenWidth - totalAdMgnPadding;
        // The ad banner uses the full ad width for both size arguments passed to adImageLoader
        // below.
        adBannerWidth = adWidth;

        actionPresenter = new ImageLoader2(this, imageLoader,
                16, 20, 2,
                clientCallback, itemImageWidth, itemImageHeight);

        adImageLoader = new ImageLoader2(this, imageLoader,
                4, 8, 2,
                clientCallback, adWidth, adBannerWidth,
                ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));

    }

    private void loadUrl(String s, boolean showToolbar) {
        loadUrl(s, showToolbar, null);
    }

    private void loadUrl(String s, boolean showToolbar, String referer) {
        // An empty url does nothing; no activity is started.
        if (!TextUtils.isEmpty(s)) {
            Intent intent = new Intent(DetailActivity.this,
                    BrowserActivity.class);
            intent.putExtra("use_swipe", true);
            intent.putExtra("use_anim", true);
            intent.putExtra("show_toolbar", showToolbar);
            // The referer extra is added only when it is non-empty.
            if (!StringUtils.isEmpty(referer)) {
                intent.putExtra("referer", referer);
            }
            intent.setData(Uri.parse(s));
            startActivity(intent);
            // Must follow startActivity to apply to that transition.
            overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                    ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
        }
    }

    @SuppressLint("InflateParams")
    final void showAddressDialog() {
        Dialog dialog = new Dialog(this, ResourcesId.inst().getId("style", "jrtt_address_bar_dialog"));
        View dialogView = LayoutInflater.from(this).inflate(ResourcesId.inst().getId("layout", "jrtt_addr_edit_dialog"), null);
        View dialogAddressLayout = dialogView.findViewById(ResourcesId.inst().getId("id", "jrtt_address_layout"));
        EditText dialogAddressEdit = (EditText) dialogView.findViewById(ResourcesId.inst().getId("id", "jrtt_address_edit"));
        ImageView stopButton = (ImageView) dialogView.findViewById(ResourcesId.inst().getId("id", "jrtt_address_stop_btn"));
        TextView cancelButton = (TextView) dialogView.findViewById(ResourcesId.inst().getId("id", "jrtt_addr_bar_cancel"));
        // The address bar keeps the current url in its tag
        Object tag = addressEdit.getTag();
        // A missing tag becomes an empty address, so the dialog opens with an empty field rather
        // than the text "null".
        String address = "" + String.valueOf(tag == null ? "" : tag);
        dialogAddressEdit.setText(address);
        dialogAddressEdit.selectAll();
        // This replaces the selection made by selectAll, so the cursor ends after the last
        // character.
        dialogAddressEdit.setSelection(address.length());
        boolean isNightMode = appSettings.isNightMode();
        dialogView.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst()
                .getId("drawable", "jrtt_detail_bg_titlebar"), isNightMode));
        ViewUtils2.setBackgroundResource(dialogAddressLayout,
                NightModeManager.resolveColorId(ResourcesId.inst()
                .getId("drawable", "jrtt_detail_titlebar_edit_bg"), isNightMode));
        dialogAddressEdit.setTextColor(getResources()
                .getColor(NightModeManager.resolveColorId(ResourcesId.inst()
                .getId("color", "jrtt_detail_title_bar_url"), isNightMode)));
        stopButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst()
                .getId("drawable", "jrtt_titlebar_refresh_detail_cancel"), isNightMode));
        cancelButton.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst()
                .getId("drawable", "jrtt_btn_back_detail"), isNightMode), 0, 0, 0);
        dialogAddressEdit.setOnEditorActionListener(new AddressEditorActionListener(this, dialogAddressEdit, dialog));
        stopButton.setOnClickListener(new AddressStopClickListener(this, dialogAddressEdit));
        cancelButton.setOnClickListener(new AddressCancelClickListener(this, dialog));
        dialog.setOnShowListener(new AddressDialogShowListener(this));
        dialog.setOnDismissListener(new AddressDialogDismissListener(this));
        // 48 is Gravity.TOP. The window spans the full width and wraps its content in height (-1,
        // -2). Soft input mode 5 keeps the keyboard visible.
        dialog.getWindow().setGravity(48);
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setSoftInputMode(5);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public Article getArticle()
    {
        return article;
    }

    @Override
    public void disableSwipe()
    {
        // No-op when called before initViews has found the swipe layout.
        if(swipeLayout!=null)
        {
            swipeLayout.setSwipeEnabled(false);
        }
    }

    private String getBaseUrl() {
        final String basePath = appSettings.getDetailBasePath();
        // An empty setting falls back to the article template bundled in assets. onBackPressed
        // compares page urls against this prefix.
        return StringUtils.isEmpty(basePath) ? "file:///android_asset/article/" : basePath;
    }

    @Override
    public void onBackPressed() {
        refreshReadProgress();


        if (viewHolder != null) {
            reportWebViewLog(viewHolder.webView, "backPressed");
        }

        // Without a WebView that can go back, back always exits the page.
        if (viewHolder != null && viewHolder.webView != null && viewHolder.webView.canGoBack()) {
            final String url = viewHolder.webView.getUrl();
            // Once the WebView shows a page under the article base path, back leaves the activity
            // instead of stepping back through WebView history.
            if (url != null && url.startsWith(getBaseUrl())) {
                exitPage();
                isBackButtonPressed = false;
                return;
            }

            // contentBound with no entry two steps back means only one history entry lies behind
            // the current page. In that case back rebinds the article instead of calling goBack.
            if (contentBound && !viewHolder.webView.canGoBackOrForward(-2)) {

                WebBackForwardList list = null;
                // If copying the history throws, list stays null, the blank-page check fails, and
                // the article is rebound.
                try {
                    list = viewHolder.webView.copyBackForwardList();
                } catch (Exception ignore) {
                }

                // Only a blank page lies behind the current one
                if (list != null && list.getCurrentIndex() == 1 && "about:blank".equals(list
                    .getItemAtIndex(0).getUrl())) {
                    exitPage();
                    isBackButtonPressed = false;
                    return;
                }

                // With no article the group id passed on is 0; itemId is passed as the comment id.
                long id = ((article != null) ? article.mGroupId : 0);
                long commentId = itemId;
                bindArticle(viewHolder, article, id, commentId, true );
            } else {
                // The transform tag is cleared after stepping back, so it does not stay attached
                // to the previous page.
                viewHolder.webView.goBack();
                viewHolder.webView.setTag( ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), null);
                delayShowCloseButton();
            }
            // Runs for both the rebind and the goBack branches.
            viewHolder.scrollView.reset();
            // The event name depends on whether the back button set isBackButtonPressed before
            // this call.
            sendDetailEvent(isBackButtonPressed ? "page_back_button" : "page_back_key");
            // The flag is cleared on every path, so the next back-key press is reported as a key
            // press.
            isBackButtonPressed = false;
        } else {
            exitPage();
            isBackButtonPressed = false;
        }
    }

    static void reportWebViewLog(WebView pageLog, String logType) {
        ArticleNavigator.log(pageLog, "DetailActivity", logType);
    }


    private void delayShowCloseButton() {
        // Nothing is scheduled when the button is missing or already visible. Otherwise it is
        // shown 300 ms later.
        if (closeAllButton != null && closeAllButton.getVisibility() != View.VISIBLE) {
            closeAllButton.postDelayed(new DelayShowCloseRunnable(this), 300);
        }
    }



    void exitPage() {

        delayShowCloseButton();

        // When several flags are set, the event name is chosen in this order: gesture, then close
        // button, then back button, then the back key.
        sendDetailEvent(isBackGesture ? "back_gesture" : isCloseButton ? "close_button" : isBackButtonPressed ? "page_close_button" : "page_close_key");

        if (fromNotification) {
            // quickLaunch needs this activity to be the task root and sourceType to be non-zero.
            // The recent-task return below needs sourceType 0, so at most one of the two paths
            // applies.
            boolean backToList = sourceType == 0;
            boolean quickLaunch = isTaskRoot() && !backToList;

            Intent intent = null;
            if (quickLaunch) {
                intent = AppLaunchUtils.getLaunchIntent(this, getPackageName());
            }

            if (intent != null) {
                // Only taken when a launch intent was found. The activity is finished first, and
                // the launch intent carries quick_launch=true.
                finish();
                intent.putExtra("quick_launch", true);
                UrlRouterActivity.startActivitySafely(this , intent);
            } else   {
                boolean ret = false;
                // Return to the task that was in front before this one, if it is still there
                if (backToList && taskId > 0 && !StringUtils.isEmpty(recentIntentUri)) {
                    try {
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                        // getRecentTasks(2, 2) asks for at most two tasks and skips ones that
                        // cannot be launched (flag 2). Entry 0 is this task, so entry 1 is the one
                        // that was in front before it. Any failure, including a bad
                        // recentIntentUri, is swallowed, and ret stays false.
                        List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(2, 2);
                        ActivityManager.RecentTaskInfo recentTask = null;
                        if (recentTasks != null && recentTasks.size() > 1) {
                            recentTask = recentTasks.get(1);
                        }
                        // The saved intent is relaunched only if that previous task is still the
                        // one recorded in taskId. Otherwise the fallback finish below runs.
                        if (recentTask != null && recentTask.id == taskId) {
                            finish();
                            UrlRouterActivity.startActivitySafely(this,
                                    Intent.parseUri(recentIntentUri, Intent.URI_INTENT_SCHEME));
                            ret = true;
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached when there was no launch intent and the previous task was not restored.
                // backMode 0 finishes at once; any other value slides the root view out first.
                if (!ret) {
                    if (backMode == 0) {
                        finish();
                    } else {
                        slideOutAndFinish();
                    }
                }
            }
        } else {

            // The result is set before finish so the caller receives RESULT_OK even when the page
            // slides out.
            setResult(Activity.RESULT_OK, new Intent());
            if (backMode == 0) {
                finish();
                overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_left"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
            } else {
                slideOutAndFinish();
            }
        }
    }

    private void slideOutAndFinish() {
        // isExiting makes repeated calls a no-op while the slide-out is running. isFinishing
        // covers a finish that already happened.
        if (isExiting || isFinishing()) {
            return;
        }
        try {
            isExiting = true;
            Animation slideOut = AnimationUtils.loadAnimation(this,
                    ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
            slideOut.setAnimationListener(new AnimationEndListener(this));
            rootLayout.startAnimation(slideOut);
        } catch (Throwable t) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the final else branch forwards to activityResultHandler and super. A repeat-bind
        // error and request 1003 stop here.
        if (PlatformAdapter.isRepeatBindError(requestCode, resultCode, data)) {
            // This flag only lives until the next onResume, which clears it.
            hasActivityResult = true;
        } else if (requestCode == 1003) {
            commentController.refresh();
        } else {
            if (activityResultHandler != null) {
                activityResultHandler.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {

        if (eventHandler != null) {
            eventHandler.resume();
        }


        if (viewHolder != null) {
            // Message 10011 is dropped from handler before network loads are allowed again, so it
            // cannot fire after the page is resumed.
            handler.removeMessages(10011);
            viewHolder.webView.getSettings().setBlockNetworkLoads(false);

            // isVisible is still true on the resume that sends "enter", so detailInfo is resumed
            // only on later resumes.
            if (!isVisible && viewHolder.detailInfo != null) {
                viewHolder.detailInfo.resume();
            }
        }
        super.onResume();



        lastUrl = appSettings.getLastUrl();


        // isVisible works as a one-shot flag. The enter event, the notice event and the go-detail
        // event go out once, and the flag is cleared before they are sent.
        if (isVisible) {
            isVisible = false;
            sendDetailEvent("enter");
            // The notice event is logged only when mIsNetConnected is set. If filling extra fails,
            // the event is still sent with whatever keys were added.
            if (mIsNetConnected) {

                JSONObject extra = new JSONObject();
                try {
                    extra.put("item_id", itemId2);
                    extra.put("aggr_type", aggrType);
                } catch (Exception e1) {
                }

                EventLogger.onEvent(this, "apn", "notice", null, groupId, 0L, extra);
            }


            resetDetailViews();

            long prev = itemId;
            long next = itemId2;
            sendGoDetailEvent(new RelatedArticleInfo(groupId, next, aggrType), prev);
        }

        boolean isNightMode = appSettings.isNightMode();
        // The theme is refreshed only when night mode changed since it was last seen. darkMode is
        // updated first.
        if (isNightMode != darkMode) {
            darkMode = isNightMode;
            tryRefreshTheme();
        }

        int currentFontSize = appSettings.getFontSizePref();
        // Only the stored value changes here; nothing in this method reapplies the font size.
        if (currentFontSize != fontSize) {
            fontSize = currentFontSize;
        }
        if (fallbackLoader != null) {
            fallbackLoader.resume();
        }
        if (articleLoader != null) {
            articleLoader.resume();
        }
        if (articleLoader2 != null) {
            articleLoader2.resume();
        }
        if (commentCountLoader != null) {
            commentCountLoader.resume();
        }
        if (detailLoader != null) {
            detailLoader.resume();
        }

        if (commentPresenter != null) {
            commentPresenter.resume();
        }
        if (actionPresenter != null) {
            actionPresenter.resume();
        }
        if (adImageLoader != null) {
            adImageLoader.resume();
        }

        if (viewHolder != null) {
            viewHolder.pageStats.resume();

            WebViewUtils.resumeWebView(viewHolder.webView);
        }
        if (bottomPresenter != null) {
            bottomPresenter.resume();
        }
        // Local copies; the local itemId shadows the field for the rest of the method.
        Article article = this.article;
        long itemId = this.itemId;



        // Start timing the stay on a loaded article
        if (article != null && viewHolder != null && viewHolder.isLoaded) {
            lastResumeTime = System.currentTimeMillis();
            currentStayItem = new RelatedArticleInfo(article.mGroupId, article.mItemId, article.mAggrType);
            adId = itemId;
        } else {
            lastResumeTime = 0;
            currentStayItem = null;
            adId = 0;
        }
        if (article != null) {
            bindArticle(article);
        }


        // Cleared on every resume, after bindArticle has run.
        hasActivityResult = false;

        if (adBannerLoader != null) {
            adBannerLoader.resume();
        }
        if (jsBridge != null) {
            jsBridge.resume();
        }
    }
}
