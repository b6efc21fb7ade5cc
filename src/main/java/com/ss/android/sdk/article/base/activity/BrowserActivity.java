/*
 * Shows a web page inside a title-bar activity. initViews reads the launch intent's extras, fixes
 * the screen orientation and sets the title. It then finishes if the data string is not an http
 * URL; otherwise it copies the extras into a Bundle for a fragment from createFragment, added to
 * the jrtt_browser_fragment container. The fragment is held only through a weak reference, so
 * refreshPage and getWebView first check that it still exists and is active. Back presses walk the
 * WebView's own history first and only then call goBack, whose exit animation depends on the swipe
 * settings read at start.
 */
package com.ss.android.sdk.article.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ss.android.common.util.ClipboardUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.app.IBrowserActivity;
import com.ss.android.sdk.article.base.utils.UrlUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.core.widget.popup.menu.MoreMenuBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class BrowserActivity extends TitleBarActivity implements IBrowserActivity {

    /**
     * Weak so the activity does not keep the fragment alive by itself; every reader must handle
     * get() returning null.
     */
    private WeakReference<com.ss.android.sdk.article.base.app.BrowserFragment> fragmentRef;

    ImageView toolbarImage;

    private boolean useAnim = false;
    private boolean useSwipe = false;
    protected String title = "";
    /**
     * Read from the swipe_mode extra: 1 or 2 turns swiping on, and 1 also forbids swiping from the
     * right and picks the right-to-left exit animation in goBack.
     */
    private int swipeMode = 0; // 滑动返回类型
    /**
     * 0 asks for sensor orientation, 1 for portrait, 2 for landscape, and any other value falls
     * back to sensor.
     */
    private int orientation = 1; // 屏幕方向
    /**
     * Consulted only by hideMenuItem; a null or empty list hides nothing.
     */
    private List<Integer> hiddenMenuIds;
    private boolean hideMore;

    /**
     * One listener instance is shared by rightText and backButton, both wired in initViews.
     */
    private View.OnClickListener closeClickListener = new BrowserMenuClickListener(this);

    MoreMenuBuilder.MenuItemClickListener menuItemListener = new BrowserMenuItemListener(this);

    protected String getDefaultTitle() {
        return getString(ResourcesId.inst().getId("string", "jrtt_ss_title_browser"));
    }


    @Override
protected void initViews() {

        Intent intent = getIntent();
        String url = null;
        boolean showToolbar = false;
        String referer = null;
        long adId = 0;
        boolean userWebviewTitle = false;
        boolean noHwAcceleration = false;
        String gdLabel = null;
        String gdExtJson = null;
        String webviewTrackKey = null;
        String wapHeaders = null;
        // With no intent every value keeps its default and url stays null, so the URL check below
        // decides whether the page can open.
        if (intent != null) {
            url = intent.getDataString();
            showToolbar = intent.getBooleanExtra("show_toolbar", false);
            useAnim = intent.getBooleanExtra("use_anim", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            swipeMode = intent.getIntExtra("swipe_mode", 0);
            referer = intent.getStringExtra("referer");
            orientation = intent.getIntExtra("orientation", 1);
            adId = intent.getLongExtra("ad_id", 0);
            // Any positive ad id overrides the orientation extra, so ad pages always request
            // sensor orientation.
            if (adId > 0) {
                // 广告方向
                orientation = 0;
            }
            userWebviewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            gdLabel = intent.getStringExtra("gd_label");
            gdExtJson = intent.getStringExtra("gd_ext_json");
            webviewTrackKey = intent.getStringExtra("webview_track_key");
            wapHeaders = intent.getStringExtra("wap_headers");
            hideMore = intent.getBooleanExtra("hide_more", false);
        }

        // The values passed are the Android orientation constants: 4 is sensor, 1 is portrait, 0
        // is landscape.
        switch (orientation) {
            case 0: // 横竖向
                setRequestedOrientation(4);
                break;
            case 1: // 竖向
                setRequestedOrientation(1);
                break;
            case 2: // 横向
                setRequestedOrientation(0);
                break;
            default:
                setRequestedOrientation(4);
                break;
        }

        // titleView and rightText are used only after this call.
        super.initViews();

        String title = null;
        if (intent != null) {
            title = intent.getStringExtra("title");
        }
        // A missing or empty title extra falls back to the string resource from getDefaultTitle.
        if (StringUtils.isEmpty(title)) {
            title = getDefaultTitle();
        }
        this.title = title;

        titleView.setText(title);

        rightText.setOnClickListener(closeClickListener);
        // Title and close listener are already set, but nothing else is built for a URL that
        // UrlUtils.isHttpUrl rejects.
        if (!UrlUtils.isHttpUrl(url)) {
            finish();
            return;
        }
        // Optional values go in only when non-empty, positive or true, so the fragment sees absent
        // keys instead of blank ones.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", url);
        bundle.putBoolean("show_toolbar", showToolbar);
        bundle.putBoolean("bundle_user_webview_title", userWebviewTitle);
        if (!StringUtils.isEmpty(webviewTrackKey)) {
            bundle.putString("webview_track_key", webviewTrackKey);
        }
        if (!StringUtils.isEmpty(referer)) {
            bundle.putString("referer", referer);
        }
        if (adId > 0) {
            bundle.putLong("ad_id", adId);
        }
        if (noHwAcceleration) {
            bundle.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
        }
        if (!StringUtils.isEmpty(gdLabel)) {
            bundle.putString("gd_label", gdLabel);
        }
        if (!StringUtils.isEmpty(gdExtJson)) {
            bundle.putString("gd_ext_json", gdExtJson);
        }
        if (!StringUtils.isEmpty(wapHeaders)) {
            bundle.putString("wap_headers", wapHeaders);
        }
        // Subclasses can swap the fragment type through createFragment; arguments must be attached
        // before the transaction commits.
        com.ss.android.sdk.article.base.app.BrowserFragment fragment = createFragment();
        fragmentRef = new WeakReference<>(fragment);
        fragment.setHostedByActivity(true);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(ResourcesId.inst().getId("id", "jrtt_browser_fragment"), fragment);
        transaction.commit();
        backButton.setOnClickListener(closeClickListener);

        // The wap_enter event is logged only with a gd_label; unparsable gd_ext_json is dropped
        // and the event is sent with a null extra.
        if (!StringUtils.isEmpty(gdLabel)) {
            JSONObject jsonObj = null;
            if (!StringUtils.isEmpty(gdExtJson)) {
                try {
                    jsonObj = new JSONObject(gdExtJson);
                } catch (Exception e) {
                }
            }
            EventLogger.onEvent(getApplicationContext(), "wap_stat", "wap_enter", gdLabel, 0L, 0L, jsonObj);
        }

        // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
        if (hideMore) {
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建浏览器Fragment
     *
     * @return com.ss.android.sdk.article.base.app.BrowserFragment 浏览器Fragment实例
     */
    protected com.ss.android.sdk.article.base.app.BrowserFragment createFragment() {
        return settings.createBrowserFragment();
    }

    public void onBrowserReady() {
    }

    @Override
    protected boolean allowManageForCount() {
        return true;
    }

    /**
     * Does nothing when the fragment has been collected or is not active.
     */
    final void refreshPage() {
        com.ss.android.sdk.article.base.app.BrowserFragment fragment = null;
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
        }
        if (fragment != null && fragment.isActive()) {
            fragment.refresh();
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW; errors from parsing or launching are only
     * printed.
     */
    final void openExternalUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                UrlRouterActivity.startActivitySafely(this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty URL copies nothing and shows no toast.
     */
    final void copyLink(String url) {
        if (!StringUtils.isEmpty(url)) {
            ClipboardUtils.setText(this, "", url);
            showToast(ResourcesId.inst().getId("drawable", "jrtt_doneicon_popup_textpage"),
                    ResourcesId.inst().getId("string", "jrtt_toast_copylink_success"));
        }
    }

    void showToast(int icon, int textId) {
        ViewUtils2.showImageToast(this, icon, textId);
    }

    /**
     * Pairs each menu button's resource id with its string key; the ids are resolved through
     * ResourcesId when the enum class first loads.
     */
    protected enum OperationButton {
        refresh(ResourcesId.inst().getId("id", "jrtt_refresh"), "refresh"),
        copylink(ResourcesId.inst().getId("id", "jrtt_copylink"), "copylink"),
        openwithbrowser(ResourcesId.inst().getId("id", "jrtt_openwithbrowser"), "openwithbrowser");

        public int id;
        public String key;

        OperationButton(int id, String key) {
            this.id = id;
            this.key = key;
        }

    }

    @Override
    protected boolean isSwipeEnabled() {
        // useSwipe alone is enough; with useSwipe false, swipeMode 0 or any value other than 1 or
        // 2 disables swiping.
        return useSwipe || swipeMode == 1 ||
                swipeMode == 2;
    }

    @Override
    protected boolean isSwipeFromRightAllowed() {
        // Modes 0 and 2 allow a swipe from the right; only mode 1 blocks it.
        return swipeMode != 1;
    }

    @Override
    public void disableSwipe() {
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_browser_activity");
    }

    @Override
    protected int getTitleStyle() {
        return 2;
    }

    @Override
    protected int getThemeType() {
        return ArticleHost.getInstance().getBrowserTheme();
    }

    /**
     * Returns null when the fragment is gone or inactive, so callers such as onBackPressed must
     * null-check.
     */
    protected WebView getWebView() {
        com.ss.android.sdk.article.base.app.BrowserFragment fragment = null;
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
        }
        if (fragment != null && fragment.isActive()) {
            return fragment.webView;
        }
        return null;
    }

    @Override
    protected void goBack() {
        // With themeType 0 the activity finishes with an explicit transition: useAnim, useSwipe or
        // swipeMode 2 slide the page out to the right, while swipeMode 1 alone slides it out to
        // the left. For example, swipeMode 1 with use_swipe true still takes the first branch.
        // Other themes use slideOutAndFinish.
        if (themeType == 0) {
            finish();
            if (useAnim || useSwipe || swipeMode == 2) {
                overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_left"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
            } else if (swipeMode == 1) {
                overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
            }
        } else {
            slideOutAndFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden toolbarImage schedules ShowTitleRunnable 300 ms later, whether or not the
        // WebView has history.
        if (toolbarImage != null && toolbarImage.getVisibility() != View.VISIBLE) {
            toolbarImage.postDelayed(new ShowTitleRunnable(this), 300);
        }
        WebView webView = getWebView();
        // Web history is consumed page by page before the activity itself is left.
        boolean canGoBack = webView != null && webView.canGoBack();
        if (canGoBack) {
            webView.goBack();
        } else {
            goBack();
        }
    }

    /**
     * 隐藏 Menu Item
     *
     * @param menu 标题栏 Menu
     * @param id   Item Id
     */
    static void hideMenuItem(BrowserActivity activity, Menu menu, int id) {
        // Static helper that hides a menu item only when its id is listed in the activity's
        // hiddenMenuIds; a null menu, a null or empty list, or an unlisted id leaves the menu
        // unchanged.
        List<Integer> hiddenMenuIds = activity.hiddenMenuIds;
        if (menu == null ||
                hiddenMenuIds == null ||
                hiddenMenuIds.isEmpty() || !hiddenMenuIds.contains(id)) {
            return;
        }
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(false);
        }
    }

}
