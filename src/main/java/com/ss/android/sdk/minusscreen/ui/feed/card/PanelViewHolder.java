/*
 * Renders a feed panel item as an HTML template in a WebView, then sends the panel's JSON data to
 * a named JavaScript callback. refresh builds a new WebView and loads the template. bind reuses
 * the existing WebView: it reloads only when the item changed or the page came up empty, and
 * otherwise resends the data at once. PanelWebViewClient shows the view and calls
 * notifyPageFinished when a load finishes, then marks panelData.loaded so later binds skip the
 * reload. Night mode is tracked in dayMode and sent to the page through setDayMode. Most rendering
 * paths check canRender first, so a destroyed host or detached WebView makes them no-ops.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

import com.ss.android.common.util.JsUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.common.util.WebViewLifecycle;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.common.util.WebViewLifecycle;
import com.ss.android.sdk.article.base.app.impression.ImpressionHolder;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.ui.webview.SsWebSettings;
import com.ss.android.sdk.core.activity.HostContext;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ArticleBridge;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.panel.PanelData;

public class PanelViewHolder extends ImpressionHolder {
    /**
     * Matches a dotted chain of JavaScript identifiers such as "panel.onData" or "$cb_1". A
     * callback name must match before it is put into a javascript: URL.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    public FeedItem model;
    public Context context;
    /**
     * Cleared when a panel load starts and set in onPageFinished; updateDayMode calls into the
     * page only while it is true.
     */
    boolean pageLoaded = false;
    public AppSettings settings;
    /**
     * Holds the last settings.isNightMode() value applied, so updateDayMode can skip work when
     * nothing changed.
     */
    public boolean dayMode;
    /**
     * Shared by refresh and bind. -1 is MATCH_PARENT, and the height is overwritten from
     * panelData.height before each use.
     */
    LinearLayout.LayoutParams layoutParams;
    public LinearLayout container;
    public int position;
    Resources resources;
    /**
     * Colour resource id, resolved against the current night mode each time it is applied.
     */
    int bgColorId;
    /**
     * Encoding and MIME type passed to every loadDataWithBaseURL call.
     */
    String encoding = "UTF-8";
    String mimeType = "text/html";
    public ImageView divider;
    ArticleBridge jsBridge;
    PanelWebViewClient webViewClient;
    PanelChromeClient chromeClient;
    View.OnLongClickListener longClickListener;
    public WebView webView;

    /**
     * The bridge, clients and long-click listener are built once and reattached to each WebView
     * that createWebView makes; the WebView client keeps a reference back to this holder.
     */
    public PanelViewHolder(Context context) {
        this.context = context;
        this.settings = AppSettings.getInstance();
        this.resources = context.getResources();
        this.bgColorId = ResourcesId.inst().getId("color", "jrtt_activity_bg_color");
        this.jsBridge = new ArticleBridge(this.settings, context);
        this.webViewClient = new PanelWebViewClient(context, this);
        this.chromeClient = new PanelChromeClient();
        this.longClickListener = new LongClickListener(this);
        this.layoutParams = new LinearLayout.LayoutParams(-1, -1);
    }

    /**
     * Must run before createWebView or bind. panel has to be a LinearLayout holding a view with id
     * jrtt_divider, or the cast here or the later divider calls throw.
     */
    public void initViews(View panel) {
        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "inti panel view");
        }
        this.container = (LinearLayout) panel;
        this.divider = (ImageView) panel.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
    }

    public void createWebView() {
        // Any previous WebView is released before the field is replaced.
        if (this.webView != null) {
            WebViewLifecycle.release(this.webView);
        }
        this.webView = new WebView(this.context);
        // Starts hidden; onPageFinished makes it visible.
        ViewUtils2.setVisibility(this.webView, 8);
        this.webView.setBackgroundColor(this.resources.getColor(NightModeManager.resolveColorId(this.bgColorId, this.settings.isNightMode())));
        // Removes all children except the last one, then inserts the new WebView at index 0.
        // Example: [oldWebView, divider] loses one child to become [divider], then becomes
        // [newWebView, divider].
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            this.container.removeViewAt(0);
        }
        this.container.addView(this.webView, 0);
        // Hardware acceleration is requested only when settings do not disable it and the API
        // level is 16 or higher.
        SsWebSettings.create(this.context).setHardwareAccelerated(!this.settings.isHardwareAccelerationDisabled() && Build.VERSION.SDK_INT >= 16).apply(this.webView);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.chromeClient);
        if (this.jsBridge != null) {
            this.jsBridge.attachWebView(this.webView);
        }
        this.webView.setOnLongClickListener(this.longClickListener);
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript must be on for the javascript: data callback and the setDayMode calls to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(false);
        this.webView.setScrollBarStyle(0);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
    }

    public void refresh(FeedItem feedItem) {
        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "refresh panel view");
        }
        // Acts only on panel items. With invalid panelData, the model is updated but no WebView is
        // built or loaded.
        if (feedItem != null && feedItem.isPanel()) {
            this.model = feedItem;
            PanelData panelData = feedItem.panelData;
            if (panelData != null && panelData.isValid()) {
                createWebView();
                // panelData.height is in dp. Example: 120 dp at density 2 gives 240 px.
                this.layoutParams.height = (int) ViewUtils2.dip2Px(this.context, (float) panelData.height);
                // Checked after the WebView is added to the container, since canRender requires it
                // to have a parent.
                if (canRender(this.context, this.webView)) {
                    this.webView.setLayoutParams(this.layoutParams);
                    this.webView.setBackgroundColor(this.resources.getColor(NightModeManager.resolveColorId(this.bgColorId, this.settings.isNightMode())));
                    String str = panelData.templateHtml;
                    if (!StringUtils.isEmpty(str)) {
                        // Without a baseUrl, the bundled asset folder is used as both the base and
                        // the history URL, so relative template links resolve there.
                        String str2 = StringUtils.isEmpty(panelData.baseUrl) ? "file:///android_asset/article/" : panelData.baseUrl;
                        this.webView.loadDataWithBaseURL(str2, str, this.mimeType, this.encoding, str2);
                    }
                }
            }
        }
    }

    // Hands the panel data to the page's JS callback; on failure an error message is passed instead.
    public static void notifyPageFinished(Context context, FeedItem feedItem, WebView webView) {
        if (canRender(context, webView) && feedItem != null && feedItem.isPanel()) {
            PanelData panelData = feedItem.panelData;
            if (panelData != null && panelData.isValid()) {
                // On a failed fetch, "message":"error" is added to the data, fetchTime is reset to
                // 0, the item is written back to the cache and the height collapses to 0. If
                // adding the message throws, the method stops there.
                if (!panelData.success) {
                    try {
                        panelData.data.put("message", "error");
                    } catch (Exception e) {
                        Logger.e("PanelViewHolder", "exception in onPageFinished : " + e.toString());
                        return;
                    }
                    panelData.fetchTime = 0;
                    ArticleCacheManager.getInstance(context).update(feedItem);
                    ViewUtils2.updateLayout(webView, -3, 0);
                } else {
                    // On success, the WebView height is restored from panelData.height converted
                    // from dp.
                    ViewUtils2.updateLayout(webView, -3, (int) ViewUtils2.dip2Px(context, (float) panelData.height));
                }
                // A null or malformed callback name only logs an error; the height change above
                // has already been applied.
                if (!isCallbackName(panelData.callback)) {
                    Logger.e("PanelViewHolder", "invalid panel callback name");
                    return;
                }
                // Null data gives an empty argument list. Example: callback "render" with data
                // {"a":1} loads javascript: render({"a":1}).
                String jSONObject = panelData.data != null ? panelData.data.toString() : "";
                JsUtils.loadUrl(webView, "javascript: " + panelData.callback + "(" + jSONObject + ")");
            }
        }
    }

    public void bind(FeedItem feedItem, int i) {
        // Nothing happens until refresh has built an attached WebView. That path also sets model,
        // which the id comparison below relies on.
        if (canRender(this.context, this.webView)) {
            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "bind panel view");
            }
            if (feedItem != null && feedItem.isPanel() && i >= 0) {
                this.position = i;
                PanelData panelData = feedItem.panelData;
                if (panelData != null && panelData.isValid()) {
                    String str = StringUtils.isEmpty(panelData.baseUrl) ? "file:///android_asset/article/" : panelData.baseUrl;
                    // A different item id, or a page still at the base URL with zero content
                    // height, clears loaded, so the template is reloaded rather than only being
                    // sent new data.
                    if (this.model.getId() != feedItem.getId() || (str.equals(this.webView.getOriginalUrl()) && this.webView.getContentHeight() <= 0)) {
                        panelData.loaded = false;
                    }
                    this.model = feedItem;
                    // An already-loaded page just gets the data again. Otherwise the template
                    // reloads and onPageFinished sends the data when it completes.
                    if (panelData.loaded) {
                        notifyPageFinished(this.context, feedItem, this.webView);
                    } else {
                        this.layoutParams.height = (int) ViewUtils2.dip2Px(this.context, (float) panelData.height);
                        this.webView.setLayoutParams(this.layoutParams);
                        String str2 = panelData.templateHtml;
                        if (!StringUtils.isEmpty(str2)) {
                            this.webView.loadDataWithBaseURL(str, str2, this.mimeType, this.encoding, str);
                        }
                    }
                    if (this.model.hideDivider) {
                        this.divider.setVisibility(View.GONE);
                    } else {
                        this.divider.setVisibility(View.VISIBLE);
                    }
                    updateDayMode();
                }
            }
        }
    }

    public void updateDayMode() {
        // Runs only when the night-mode setting differs from the last applied value. The page is
        // told the mode only once it has loaded; onPageFinished covers loads still in progress.
        if (canRender(this.context, this.webView) && this.dayMode != this.settings.isNightMode()) {
            this.dayMode = this.settings.isNightMode();
            boolean dayIntToNight = this.dayMode;
            ViewUtils2.setBackgroundResource(this.container, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), dayIntToNight));
            this.webView.setBackgroundColor(this.resources.getColor(NightModeManager.resolveColorId(this.bgColorId, dayIntToNight)));
            this.divider.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), dayIntToNight));
            if (this.pageLoaded) {
                // The page receives 0 for night mode and 1 for day mode.
                JsUtils.loadUrl(this.webView, this.settings.isNightMode() ? "javascript: TouTiao.setDayMode(0)" : "javascript: TouTiao.setDayMode(1)");
            }
        }
    }

    /**
     * Forwards host resume to the WebView and the bridge; onPause is the matching call.
     */
    public void onResume() {
        WebViewLifecycle.resume(this.webView);
        WebViewLifecycle.resume(this.webView);
        if (this.jsBridge != null) {
            this.jsBridge.onResume();
        }
    }

    public void onPause() {
        WebViewLifecycle.pause(this.webView);
        if (this.jsBridge != null) {
            this.jsBridge.onPause();
        }
    }

    /**
     * The bridge is torn down before the WebView is released.
     */
    public void onDestroy() {
        if (this.jsBridge != null) {
            this.jsBridge.onDestroy();
        }
        WebViewLifecycle.release(this.webView);
    }

    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * True only while the context is a HostContext that is not destroyed and the WebView exists
     * and has a parent; any other Context type returns false.
     */
    private static boolean canRender(Context context, WebView webView) {
        return (context instanceof HostContext) && !((HostContext) context).isDestroyed2() && webView != null && webView.getParent() != null;
    }

    /**
     * Reads panel.model at each callback, so it always acts on the item the holder currently
     * shows.
     */
    static class PanelWebViewClient extends WebViewClient {
        AppSettings appConfig;
        PanelViewHolder panel;
        Context context;

        public PanelWebViewClient(Context context, PanelViewHolder adPanel) {
            this.panel = adPanel;
            this.context = context;
            this.appConfig = AppSettings.getInstance();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (!PanelViewHolder.canRender(this.context, webView)) {
                return;
            }
            // For panel items, each new load clears pageLoaded and hides the WebView until
            // onPageFinished.
            if (this.panel != null && this.panel.model != null && this.panel.model.isPanel()) {
                this.panel.pageLoaded = false;
                webView.setVisibility(View.GONE);
                ViewUtils2.setVisibility(webView, 8);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!PanelViewHolder.canRender(this.context, view)) {
                return;
            }
            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "panel view: onPageFinished");
            }
            // A missing url or about:blank is skipped, so a blank load neither sends data nor
            // marks the panel loaded.
            if (url == null || "about:blank".equals(url) || this.panel == null || this.panel.model == null || !this.panel.model.isPanel()) {
                return;
            }
            // The data is sent and the mode set first; loaded is set last, after the view is made
            // visible, so later binds resend data instead of reloading.
            PanelViewHolder.notifyPageFinished(this.context, this.panel.model, view);
            JsUtils.loadUrl(view, this.appConfig.isNightMode() ? "javascript: TouTiao.setDayMode(0)" : "javascript: TouTiao.setDayMode(1)");
            this.panel.pageLoaded = true;
            view.setBackgroundColor(this.panel.resources.getColor(NightModeManager.resolveColorId(this.panel.bgColorId, this.appConfig.isNightMode())));
            ViewUtils2.setVisibility(view, 0);
            this.panel.model.panelData.loaded = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every path returns true, so the WebView never navigates by itself; links are routed
            // natively or dropped.
            if (!PanelViewHolder.canRender(this.context, view)) {
                return true;
            }
            if (StringUtils.isEmpty(url)) {
                return true;
            }
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (uri == null || scheme == null) {
                    return true;
                }
                // sslocal and localsdk URLs are rewritten through UrlRouterActivity. Other URLs
                // are handled only for a panel model, and go to the bridge as impression URIs
                // first, with any bridge exception ignored.
                if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                    url = UrlRouterActivity.replaceSchemeInUrl(url);
                } else if (this.panel == null || this.panel.model == null || !this.panel.model.isPanel()) {
                    return true;
                } else {
                    ArticleBridge bridge = this.panel.jsBridge;
                    if (bridge != null) {
                        try {
                            bridge.handleImpressionUri(uri);
                        } catch (Exception e) {
                        }
                    }
                }
                // After rewriting, any URL that is not an app scheme is opened through
                // ArticleNavigator; app-scheme URLs are consumed without opening anything.
                if (!this.appConfig.isAppScheme(url)) {
                    ArticleNavigator.open(this.context, url);
                }
                return true;
            } catch (Exception e2) {
                Logger.e("PanelViewHolder", "exception in shouldOverrideUrlLoading : " + e2.toString());
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Hands each resource URL a panel page loads to the bridge, ignoring any exception it
            // throws.
            if (PanelViewHolder.canRender(this.context, view) && !StringUtils.isEmpty(url) && this.panel != null && this.panel.model != null && this.panel.model.isPanel()) {
                ArticleBridge bridge = this.panel.jsBridge;
                if (bridge != null) {
                    try {
                        bridge.onLoadResource(url);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Adds no overrides, so the default WebChromeClient behaviour applies.
     */
    static class PanelChromeClient extends WebChromeClient {
    }
}
