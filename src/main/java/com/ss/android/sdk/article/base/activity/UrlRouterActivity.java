/*
 * Routes a scheme URI to another screen and then closes itself. onCreate takes the URI from an
 * open_url extra, for actions starting with com.ss.android.sdk., or else from the intent data. It
 * splits the URI into host and path and starts the intent from createRouteIntent, calling the
 * subclass's onRouteUnhandled when none can be started. Static helpers serve other callers:
 * openUrlOrFallback picks BrowserActivity, the host's scheme activity, an ACTION_VIEW handler, a
 * com.ss.android.sdk. action or a fallback package, in that order. buildBrowserIntent maps a
 * webview URI's query to BrowserActivity extras.
 */
package com.ss.android.sdk.article.base.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.account.ConnectStore;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.utils.UrlUtils;

import java.util.List;

/**
 * Extend this abstract class to resolve a scheme url.<br>
 * It parses the uri, starts the matching activity and finishes immediately.
 */
public abstract class UrlRouterActivity extends SSActivity {


    /**
     * Uri that to parse host and path.this class support most url use scheme of 'sslocal'
     * for example:<br>
     * sslocal://profile?uid=xxx<br>
     */
    protected Uri openUri;


    /**
     * Static, so once set every launch from startActivitySafely and startCommonActivity goes
     * through the Application context with FLAG_ACTIVITY_NEW_TASK.
     */
    private static Application sApplication;

    /**
     * Set from the is_from_self extra that openUrlOrFallback adds; when false, the routed intent
     * gets FLAG_ACTIVITY_NEW_TASK.
     */
    protected boolean fromSelf = false;

    protected SpipeData accountManager;

    private ArticleHost appConfig;

    protected String host;
    protected String path;

    protected boolean handled = false;

    protected String pendingUrl = null;
    protected int pendingFlags = -1;
    protected int pendingCode = -1;

    /**
     * Saves the application used by startActivitySafely.
     *
     * @param app should not be null value
     */
    public static void setApplication(Application app) {
        sApplication = app;
    }

    /**
     * Return the application set in `setApplication' method.
     *
     * @return
     */
    public static Application getAppInstance() {
        return sApplication;
    }

    /**
     * snssdk + auth platform
     *
     * @return
     */
    public static String getSnssdkScheme() {
        // The scheme is "snssdk" followed directly by the platform string from ConnectStore.
        return "snssdk" + ConnectStore.getPlatform();
    }

    /**
     * when scheme 'sslocal' or 'localsdk', replace it with 'snssdk' + auth platform.
     *
     * @param url may be scheme 'sslocal'
     * @return the url with the scheme replaced, or the url itself
     */
    public static String replaceSchemeInUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String platformSchme = getSnssdkScheme();
                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                    url = platformSchme + url.substring(scheme.length());
                }
            } catch (Exception e) {}
        }
        return url;
    }

    /**
     * launch an activity with given intent.<br>
     * the saved application starts it when set, otherwise the caller does.<br>
     *
     * @param callActivity caller
     * @param intent       an entire intent construct before
     */
    public static void startActivitySafely(Context callActivity, Intent intent) {
        // A null intent is ignored, and any Throwable from the launch is only printed, so callers
        // cannot tell whether a screen opened.
        if (null == intent) {
            return;
        }
        try {
            if (null != sApplication) {
                // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sApplication.startActivity(intent);
            } else
                (callActivity).startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 按url的类型打开对应页面，无法打开时尝试fallback
     *
     * @return 是否已处理
     */
    public static boolean openUrlOrFallback(Context context, String url, String fallBackUrl,
                                            Class<?>... classes) {
        // A null context yields false without trying anything.
        if (context != null) {
            // 启动阶段出错时返回true，检查阶段出错时返回false
            boolean launching = false;
            try {
                if (!StringUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    if (UrlUtils.isHttpUrl(url)) {
                        launching = true;
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.setData(uri);
                        intent.putExtra("swipe_mode", 2);
                        startActivitySafely(context, intent);
                        return true;
                    } else {
                        String scheme = uri.getScheme();
                        boolean isSslocalScheme = isAppScheme(scheme);

                        String host = uri.getHost();
                        // The app's own scheme with host webview returns true even when
                        // buildBrowserIntent gives null, as with a missing url parameter, so the
                        // fallback package is not tried.
                        if (isSslocalScheme && "webview".equals(host)) { // 打开新的webview页面
                            launching = true;
                            Intent intent = buildBrowserIntent(context, uri);
                            if (intent != null) {
                                intent.putExtra("swipe_mode", 2);
                                startActivitySafely(context, intent);
                            }
                            return true;
                        }

                        // Any other host on the app's scheme goes to the host's scheme activity,
                        // marked is_from_self; a null class still returns true.
                        if (isSslocalScheme) {
                            launching = true;
                            Class clz = ArticleHost.getInstance().getSchemeActivityClass();
                            if (clz != null) {
                                Intent intent = new Intent(context, clz);
                                intent.setData(uri);
                                intent.putExtra("is_from_self", true);
                                startActivitySafely(context, intent);
                            }
                            return true;
                        }

                        // 先尝试用ACTION_VIEW打开，能被处理则交给对应的Activity
                        Intent htmlViewIntent = new Intent(Intent.ACTION_VIEW);
                        htmlViewIntent.setData(uri);
                        if (PackageUtils.isIntentResolvable(context, htmlViewIntent)) {
                            launching = true;
                            htmlViewIntent.putExtra("open_url", url);
                            startActivitySafely(context, htmlViewIntent);
                            return true;
                        }

                        // Reached only by snssdk schemes other than this app's own, which
                        // isAppScheme already caught. For example, snssdk123 becomes action
                        // com.ss.android.sdk.snssdk123, which onCreate recognizes and reads
                        // open_url from.
                        if (scheme != null && scheme.startsWith("snssdk")) {

                            String intentAction = "com.ss.android.sdk." + scheme;
                            Intent intent = new Intent(intentAction);

                            // 检查本APP中Activity响应这个通用scheme
                            if (PackageUtils.isIntentResolvable(context, intent)) {
                                launching = true;
                                intent.putExtra("open_url", url);
                                startActivitySafely(context, intent);
                                return true;
                            }
                        }
                    }
                } // if (!StringUtils.isEmpty(url)) end

                // fallBackUrl is used as a package name: the app is started through its launch
                // intent only if installed.
                if (!StringUtils.isEmpty(fallBackUrl)) { // 尝试打开指定的应用作为fallback

                    if (PackageUtils.isAppInstalled(context, fallBackUrl)) {
                        launching = true;
                        Intent intent = PackageUtils.getLaunchIntent(
                                context, fallBackUrl);
                        startActivitySafely(context, intent);
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return launching;
            }
        }
        return false;
    }

    /**
     * 是否是当前app的scheme
     */
    public static boolean isAppScheme(String scheme) {
        // Accepts sslocal or exactly snssdk plus the platform; localsdk is not accepted here even
        // though replaceSchemeInUrl rewrites it.
        boolean isAppScheme = false;
        if (!StringUtils.isEmpty(scheme)) {
            if ("sslocal".equals(scheme)) {
                isAppScheme = true;
            } else {
                String snssdkString = getSnssdkScheme();
                if (!StringUtils.isEmpty(snssdkString) && snssdkString.equals(scheme)) {
                    isAppScheme = true;
                }
            }
        }
        return isAppScheme;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onNewIntent start" +
                    " task_id = " + getTaskId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onCreate start" +
                    " task_id = " + getTaskId());
        }

        accountManager = SpipeData.getInstance();
        appConfig = ArticleHost.getInstance();
        Intent intent = getIntent();
        // isFinishing guards against calling finish twice.
        if (intent == null) {
            if (Logger.debug()) {
                Logger.d("AdsAppBaseActivity", "onCreate finish intent == null");
            }
            if(!isFinishing()) {
                finish();
            }
            return;
        } else {
            String intentAction = intent.getAction();
            fromSelf = intent.getBooleanExtra("is_from_self", false);
            // 优先获取来自其他app的intent, 然后才是本app内的
            if (!StringUtils.isEmpty(intentAction) && intentAction.indexOf("com.ss.android.sdk.") == 0) {
                String str = intent.getStringExtra("open_url");
                if (!StringUtils.isEmpty(str)) {
                    openUri = Uri.parse(str);
                }
            }
            if (openUri == null) {
                openUri = intent.getData();
            }
        }

        if (openUri == null) {
            if (Logger.debug()) {
                Logger.d("AdsAppBaseActivity", "onCreate finish mUri == null");
            }
            if(!isFinishing()) {
                finish();
            }
            return;
        } else {
            if (Logger.debug()) {
                Logger.d("AdsAppBaseActivity", "onCreate finish mUri = " + openUri.toString());
            }
        }
        // Must run before routeIntent, since createRouteIntent chooses its target from host.
        parseUriFields();

        routeIntent();

        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onCreate end");
        }
        // The router finishes after routing whether or not an activity started.
        finish();
        return;
    }

    /**
     * Scans up to two recent tasks for this task's id and reports whether its base intent belongs
     * to another package; no match, a missing component or any exception gives false.
     */
    protected boolean isTaskFromOtherApp() {
        try {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(2, 2);
            if (tasks != null) {
                for (ActivityManager.RecentTaskInfo info : tasks) {
                    if (info.id == getTaskId() && info != null && info.baseIntent != null && info.baseIntent.getComponent() != null) {
                        return !getPackageName().equals(info.baseIntent.getComponent().getPackageName());
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Hook returning false by default; subclasses override it.
     */
    protected boolean interceptUri(Uri uri) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onPause start" +
                    " task_id = " + getTaskId());
        }
    }

    private void parseUriFields() {
        host = openUri.getHost();
        path = openUri.getPath();
    }

    /**
     * opening an activity by parsing specified scheme got from the mUri field.
     * if not found any matching host, onRouteUnhandled was be called.
     */
    private void routeIntent() {
        if(!startCommonActivity()) {
            this.onRouteUnhandled();
        }
    }

    /**
     * only host is used to get the matching intent object.
     *
     * @return whether an activity was started
     */
    private boolean startCommonActivity() {
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "startCommonActivity start");
        }
        Intent intent = createRouteIntent();

        if (null != intent) {
            try {
                // Both branches can add FLAG_ACTIVITY_NEW_TASK; with sApplication set it is added
                // even for fromSelf launches.
                if (!fromSelf) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (null != sApplication) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sApplication.startActivity(intent);
                } else {
                    startActivity(intent);
                }
            } catch (Exception e) {
                // A launch failure is reported as unrouted, so routeIntent falls through to
                // onRouteUnhandled.
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private Intent createRouteIntent() {
        Intent constructedIntent = null;

        // An empty host reopens this package's launcher entry. profile uses createProfileIntent,
        // which builds nothing here; profile_manager hands null to adjustRouteIntent for
        // subclasses to fill. Any other host gives null.
        if (StringUtils.isEmpty(host)) {
            constructedIntent = PackageUtils.getLaunchIntent(this, getPackageName());
        } else if ("profile".equals(host)) {
            constructedIntent = createProfileIntent();
        }
        else if ("profile_manager".equals(host)) {
            constructedIntent = adjustRouteIntent(constructedIntent);
        }
        return constructedIntent;
    }

    /**
     * deal with the 'profile_manager' host.
     *
     * @param constructedIntent
     * @return the intent to start, the parameter by default
     */
    protected Intent adjustRouteIntent(Intent constructedIntent) {
        return constructedIntent;
    }

    public static Intent buildBrowserIntent(Context context, Uri uri, Class<?> ... classes) {
        Intent intent = null;
        if (uri != null) {
            try {
                Class<?> clazz = BrowserActivity.class;
                if (classes != null && classes.length > 0) {
                    clazz = classes[0];
                }
                intent = new Intent(context, clazz);
                String url = uri.getQueryParameter("url");
                if (!StringUtils.isEmpty(url)) {
                    final boolean rotate = uri == null ? false : isTrueParam(uri.getQueryParameter("rotate"));
                    final boolean noHwAcceleration = uri == null ? false : isTrueParam(uri.getQueryParameter("no_hw"));
                    final boolean hideMore = uri == null ? false : isTrueParam(uri.getQueryParameter("hide_more"));
                    String adIdString = uri.getQueryParameter("ad_id");

                    // A non-numeric ad_id is skipped while the rest of the intent is still built.
                    if (!StringUtils.isEmpty(adIdString)) {
                        try {
                            long adId = Long.parseLong(adIdString);
                            intent.putExtra("ad_id", adId);
                        } catch (Exception e) {}
                    }
                    url = ArticleHost.getInstance().addCommonParams(url);
                    intent.setData(Uri.parse(url));
                    intent.putExtra("swipe_mode", 2);
                    intent.putExtra("show_toolbar", true);
                    if (rotate) {
                        // Orientation 0 makes BrowserActivity request sensor orientation.
                        intent.putExtra("orientation", 0);
                    }
                    if (noHwAcceleration) {
                        intent.putExtra("bundle_no_hw_acceleration", noHwAcceleration);
                    }
                    if (hideMore) {
                        intent.putExtra("hide_more", hideMore);
                    }
                    String title = uri.getQueryParameter("title");
                    if (!StringUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                    String gdLabel = uri.getQueryParameter("gd_label");
                    if (!StringUtils.isEmpty(gdLabel)) {
                        intent.putExtra("gd_label", gdLabel);
                    }
                    String gdExtJson = uri.getQueryParameter("gd_ext_json");
                    if (!StringUtils.isEmpty(gdExtJson)) {
                        intent.putExtra("gd_ext_json", gdExtJson);
                    }
                    String webviewTrackKey = uri.getQueryParameter("webview_track_key");
                    if (!StringUtils.isEmpty(webviewTrackKey)) {
                        intent.putExtra("webview_track_key", webviewTrackKey);
                    }
                    String wapHeaders = uri.getQueryParameter("wap_headers");
                    if (!StringUtils.isEmpty(wapHeaders)) {
                        intent.putExtra("wap_headers", wapHeaders);
                    }
                } else {
                    intent = null;
                }
            } catch (Exception e) {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Intent for the 'profile' host; none by default.
     *
     * @return
     */
    private Intent createProfileIntent() {
        Intent constructedIntent = null;
        return constructedIntent;
    }

    /**
     * get a needed field from uri, return default value if uri value not valid
     *
     * @param key url query key
     * @param def default value
     * @return
     */
    protected long getLongParamOrDefault(String key, long def) {
        // Because -1 marks a parse failure, a query value of exactly -1 also yields def.
        long tempValue = getLongParam(key);
        // -1 for error
        return tempValue != -1 ? tempValue : def;
    }

    /**
     * get a needed field from uri
     *
     * @param key url query key
     * @return result, -1 for error
     */
    protected long getLongParam(String key) {
        long tempValue = -1;
        try {
            // A missing key gives null, which Long.valueOf rejects with NumberFormatException,
            // caught here, so the result stays -1.
            tempValue = Long.valueOf(openUri.getQueryParameter(key));
        } catch (Exception e) { }

        return tempValue;
    }

    /**
     * get a needed field from uri, return default value if uri value not valid
     *
     * @param key url query key
     * @param def default value
     * @return
     */
    protected int getIntParamOrDefault(String key, int def) {
        // Same sentinel rule as getLongParamOrDefault: a real -1 in the URI is replaced by def.
        int tempValue = getIntParam(key);
        // -1 for error
        return tempValue != -1 ? tempValue : def;
    }

    /**
     * get a needed field from uri
     *
     * @param key
     * @return result, -1 for error
     */
    protected int getIntParam(String key) {
        int tempValue = -1;
        try {
            tempValue = Integer.valueOf(openUri.getQueryParameter(key));
        } catch (Exception e) { }
        return tempValue;
    }

    protected String getStringParam(String key) {
        String tempValue = "";
        try {
            // Returns whatever getQueryParameter gives, which can be null for a missing key; only
            // an exception keeps the initial value.
            tempValue = openUri.getQueryParameter(key);
        } catch (Exception e) { }
        return tempValue;
    }

    protected static boolean isTrueParam(String param) {
        // Only the exact string "1" counts as true; values such as "true" or "yes" are false.
        return StringUtils.isEmpty(param) ? false : "1".equals(param);
    }

    /**
     * implements by your self, how if you can not open the intent
     */
    protected abstract void onRouteUnhandled();
}
