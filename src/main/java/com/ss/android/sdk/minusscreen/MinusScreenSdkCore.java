/*
 * Core singleton of the news SDK, built on ArticleSdkBase. init creates it either on the calling
 * thread or through AsyncInitTask, and notifyInitComplete then tells the host callback and each
 * non-null registered init callback. The constructor takes settings from the host callback,
 * refreshes the bundled article assets in the app's files directory, loads theme resources, builds
 * the category manager and sets platform names. The fragment and article-query helpers call
 * getInstance first, so they throw IllegalArgumentException before init, while openDetailPage
 * queues its request until init completes.
 */
package com.ss.android.sdk.minusscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ss.android.common.util.AsyncExecutor;
import com.ss.android.common.util.CallbackContainer;
import com.ss.android.common.util.FileUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.Md5Utils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.ArticleSdkBase;
import com.ss.android.sdk.article.base.account.ConnectStore;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.CategoryManager;
import com.ss.android.sdk.minusscreen.app.Dimens;
import com.ss.android.sdk.minusscreen.control.ArticleListManager;
import com.ss.android.sdk.minusscreen.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity;
import com.ss.android.sdk.minusscreen.ui.detail.article.LoginCallBack;
import com.ss.android.sdk.minusscreen.ui.detail.article.ShareCallBack;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleRecentFragment;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class MinusScreenSdkCore extends ArticleSdkBase {
    /**
     * Built in the constructor from the host's category map; getNewsFragment falls back to its
     * allCategory when no item is given.
     */
    protected static CategoryManager sdkConfig;
    /**
     * volatile so that the double-checked locking in createInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile MinusScreenSdkCore instance;
    /**
     * Overwritten with the host's needMultiCategory() when the instance is built.
     */
    public static boolean multiCategory = false;
    /**
     * Whether CategoryManager sets up categories (the host's, or the built-in set) at all.
     */
    public static boolean presetCategoriesEnabled = true;
    /**
     * The last asynchronous init task; a new one starts only when none exists or the last has
     * FINISHED, so async init calls made during a run are ignored.
     */
    private static AsyncTask<Void, Void, Void> initTask = null;
    private static CallbackContainer<ISsNewsSdkInitCallback> initCallbacks = new CallbackContainer<>();
    /**
     * Each deferred detail-open callback from openDetailPage is added here as well as to
     * initCallbacks.
     */
    static Set<ISsNewsSdkInitCallback> pendingOpenTasks = new HashSet<>();
    /**
     * Created per instance; executed only from the constructor, and only when night mode is off.
     */
    AsyncTask<Void, Void, Void> copyAssetsTask = new CopyAssetsTask(this);
    /**
     * The callback passed to the constructor; notifyInitComplete and getCategoryMap read it.
     */
    private ISsNewsSdkCallback hostCallback;

    /**
     * notifyInitComplete calls these after the host callback; one added after that call is not
     * notified unless notifyInitComplete runs again.
     */
    public static void addInitCallback(ISsNewsSdkInitCallback initCallback) {
        initCallbacks.add(initCallback);
    }

    public static void init(Context context, String mAppKey, ISsNewsSdkCallback sdkCallback, boolean asyncInit) {
        if (asyncInit) {
            // startTime is taken before the check, so the logged cost covers only setting up the
            // task, and AsyncInitTask reuses it for its own timings.
            long startTime = System.currentTimeMillis();
            if (initTask == null || initTask.getStatus() == AsyncTask.Status.FINISHED) {
                long endTime = System.currentTimeMillis();
                if (Logger.debug()) {
                    Logger.d("MinusScreenSdk", "init start costTime = " + (endTime - startTime) + "ms");
                }
                initTask = new AsyncInitTask(startTime, context, mAppKey, sdkCallback);
                AsyncExecutor.execute(initTask, new Void[0]);
                return;
            }
            // A task is still pending or running: this call is dropped, and its callback is never
            // used.
            return;
        }
        // Synchronous path: each call sends the notifications again, though createInstance keeps
        // the first instance.
        MinusScreenSdkCore.createInstance(context, mAppKey, sdkCallback);
        MinusScreenSdkCore.getInstance().notifyInitComplete();
    }

    static void createInstance(Context context, String mAppKey, ISsNewsSdkCallback sdkCallback) {
        // Double-checked locking: a later call with another key or callback leaves the first
        // instance unchanged.
        if (instance == null) {
            synchronized (MinusScreenSdkCore.class) {
                if (instance == null) {
                    instance = new MinusScreenSdkCore(context, mAppKey, null, sdkCallback);
                }
            }
        }
    }

    public static MinusScreenSdkCore getInstance() {
        if (instance != null) {
            return instance;
        }
        // Reached before init, or when the constructor failed.
        throw new IllegalArgumentException("MinusScreenSdk not init");
    }

    final void notifyInitComplete() {
        // The host callback is told first, then each non-null entry of initCallbacks.
        getInstance().hostCallback.sdkInitComplete();
        if (initCallbacks != null) {
            for (ISsNewsSdkInitCallback callback : initCallbacks) {
                if (callback != null) {
                    callback.sdkInitComplete();
                }
            }
        }
    }

    protected MinusScreenSdkCore(Context context, String mAppKey, String appKeyExt, ISsNewsSdkCallback sdkCallback) {
        // createInstance passes null for appKeyExt.
        super(context, mAppKey, appKeyExt, sdkCallback.getResourceCallBack());
        long startTime = System.currentTimeMillis();
        if (sdkCallback != null) {
            this.hostCallback = sdkCallback;
            multiCategory = sdkCallback.needMultiCategory();
            // Set before copyAssets, which copies nothing unless isActivityAvailable finds
            // UrlRouterActivity's app instance.
            UrlRouterActivity.setApplication(sdkCallback.getApplication());
            copyAssets(context);
            long endTime = System.currentTimeMillis();
            if (Logger.debug()) {
                Logger.d("MinusScreenSdk", "MinusScreenSdk create copy assets costTime = " + (endTime - startTime) + "ms");
            }
            Dimens.initDimens(context);
            // In night mode the theme is loaded and registered before the constructor returns;
            // otherwise CopyAssetsTask does both in the background and also pushes the current
            // night state.
            if (AppSettings.getSettings().isNightMode()) {
                ThemeResources.load();
                NightModeManager.register(ThemeResources.getInstance());
            } else {
                AsyncExecutor.execute(this.copyAssetsTask, new Void[0]);
            }
            endTime = System.currentTimeMillis();
            if (Logger.debug()) {
                Logger.d("MinusScreenSdk", "MinusScreenSdk create init Res costTime = " + (endTime - startTime) + "ms");
            }
            sdkConfig = CategoryManager.getInstance(context, sdkCallback.getCategoryMap());
            PullToRefreshBase.setAnimationStyle(new SdkAnimationStyle(this));
            // One localized name is shared by the account platform and the action menu.
            String strAccountPlatName = context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_account_plat_name"));
            AccountPlatform.setPlatformName(strAccountPlatName);
            ArticleActionMenu.setPlatformName(strAccountPlatName);
            ConnectStore.setPlatform("13");
            endTime = System.currentTimeMillis();
            // Logged costs accumulate from startTime, as AsyncInitTask's do.
            if (Logger.debug()) {
                Logger.d("MinusScreenSdk", "MinusScreenSdk create end costTime = " + (endTime - startTime) + "ms");
                return;
            }
            return;
        }
        throw new IllegalArgumentException("ISsNewsSdkCallback can not null");
    }

    protected void copyAssets(Context context) {
        // Skipped when there is no context or no UrlRouterActivity app instance; the assets
        // directory is then not recorded either.
        if (context != null && isActivityAvailable()) {
            long startTime = System.currentTimeMillis();
            try {
                File articleDir = new File(context.getFilesDir(), "ss_article");
                // Digest of the whole files/ss_article directory, compared with the one
                // AppSettings stored after the last copy.
                String destDirMd5 = Md5Utils.md5Hex(articleDir);
                long endTime = System.currentTimeMillis();
                if (Logger.debug()) {
                    Logger.d("MinusScreenSdk", "MinusScreenSdk copy assets md5Hex costTime = " + (endTime - startTime) + "ms");
                }
                String baseUrlPrefixMd5 = AppSettings.getSettings().getAssetsMd5();
                if (Logger.debug()) {
                    Logger.d("MinusScreenSdk", "destDirMd5 = " + destDirMd5);
                    Logger.d("MinusScreenSdk", "baseUrlPrefixMd5 = " + baseUrlPrefixMd5);
                }
                // Copy the bundled assets when the folder is missing or its digest differs from the stored one
                if (!articleDir.exists() || (destDirMd5 != null && !destDirMd5.equals(baseUrlPrefixMd5))) {
                    // Example: a missing folder, or a digest of abd against a stored abc, leads to
                    // a copy; a null digest for an existing folder skips it.
                    FileUtils.copyAssetDir(context, "article", articleDir.getAbsolutePath(), ApiUrls.PRELOAD_RESOURCE_PATHS);
                    endTime = System.currentTimeMillis();
                    if (Logger.debug()) {
                        Logger.d("MinusScreenSdk", "MinusScreenSdk copy assets copy costTime = " + (endTime - startTime) + "ms");
                    }
                    // The stored value is the digest taken before copying; it is recomputed after
                    // the copy only when it was null.
                    if (destDirMd5 == null) {
                        destDirMd5 = Md5Utils.md5Hex(articleDir);
                    }
                    AppSettings.getSettings().setAssetsMd5(destDirMd5);
                }
                // Recorded whether or not a copy happened.
                AppSettings.getSettings().setAssetsDir(articleDir);
                endTime = System.currentTimeMillis();
                if (Logger.debug()) {
                    Logger.d("MinusScreenSdk", "MinusScreenSdk copy assets end costTime = " + (endTime - startTime) + "ms");
                }
            } catch (Throwable throwable) {
                // Any failure is only printed, so SDK construction continues with whatever assets
                // exist.
                throwable.printStackTrace();
            }
        }
    }

    public static Fragment getNewsFragment(ISsFeedCallback feedCallback, CategoryItem... item) {
        // Called only for its check: it throws before init.
        getInstance();
        CategoryItem categoryItem = null;
        ArticleRecentFragment fragment = null;
        // Only the first vararg item is used.
        if (item != null && item.length > 0) {
            categoryItem = item[0];
        }
        if (categoryItem == null && sdkConfig == null) {
            return null;
        }
        // With no item the manager's allCategory is shown; with neither an item nor a manager the
        // result is null.
        if (categoryItem == null) {
            categoryItem = sdkConfig.allCategory;
        }
        Logger.v("MinusScreenSdk", "getItem " + categoryItem.category);
        Bundle bundle = new Bundle();
        bundle.putString("category", categoryItem.category);
        bundle.putInt("categorytype", categoryItem.type);
        bundle.putBoolean("use_info_structure", true);
        // Only types 1, 3 and 4 get a fragment, and any other type returns null. Example: an item
        // with type 2 yields null.
        if (categoryItem.type == 4 || categoryItem.type == 3 || categoryItem.type == 1) {
            fragment = new ArticleRecentFragment();
            fragment.setSsFeedCallback(feedCallback);
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static Fragment getNewsFragmentWithoutItem(ISsFeedCallback feedCallback) {
        // Passes empty varargs, so getNewsFragment picks allCategory.
        return getNewsFragment(feedCallback);
    }

    public static void queryArticleList(Context context, ArticleListQueryCallBack callBack, int loadCount) {
        // Enforces init, then passes loadCount and the callback on to ArticleListManager.
        getInstance();
        ArticleListManager.getInstance(context).loadArticles(callBack, loadCount);
    }

    public static Article getLastDetailArticle() {
        // Needs no init; reads DetailActivity's current article.
        return DetailActivity.getCurrentArticle();
    }

    public static void openDetailPage(Context context, Article mArticle) {
        if (context != null && mArticle != null) {
            // Checks only that the instance exists; under async init it can exist before
            // notifyInitComplete runs, and in that case the page opens at once.
            if (isInitialized()) {
                openDetailInBrowser(context, mArticle);
                return;
            }
            // Not initialized yet: open the page once init completes
            ProgressDialog progressDialog = null;
            // Only an Activity context gets a progress dialog; for any other context
            // progressDialog stays null when handed to the callback.
            if (context instanceof Activity) {
                progressDialog = ArticleNavigator.createProgressDialog(context, dialogStyle);
                progressDialog.setMessage(context.getText(ResourcesId.inst().getId("string", "jrtt_sdk_init_ing")));
                progressDialog.show();
            }
            OpenDetailInitCallback initCallback = new OpenDetailInitCallback(progressDialog, context, mArticle);
            // Registered so that its sdkInitComplete runs when notifyInitComplete next fires; if
            // init never completes, it never runs.
            pendingOpenTasks.add(initCallback);
            addInitCallback(initCallback);
        }
    }

    public static void openDetailInBrowser(Context context, Article mArticle) {
        if (context != null && mArticle != null) {
            try {
                String detailUrl;
                if (!TextUtils.isEmpty(mArticle.mOpenUrl)) {
                    detailUrl = mArticle.mOpenUrl;
                } else {
                    detailUrl = String.format("sslocal://detail?item_id=%s&groupid=%s&gd_label=click_minus_screen&aggr_type=%s", new Object[]{String.valueOf(mArticle.mItemId), String.valueOf(mArticle.mGroupId), String.valueOf(mArticle.mAggrType)});
                }
                // Any failure while opening is swallowed, so nothing opens and the caller is not
                // told.
                ArticleNavigator.openUrl(context, detailUrl);
            } catch (Throwable th) {
            }
        }
    }

    public static void setLoginCallBack(LoginCallBack loginCallBack) {
        ArticleActionMenu.setLoginCallBack(loginCallBack);
    }

    public static void setShareCallBack(ShareCallBack shareCallBack) {
        ArticleShareHelper.setShareCallback(shareCallBack);
    }

    public static String appendSdkParams(String url) {
        return NetworkUtils.addCommonParams(url);
    }

    public static void setNightMode(boolean isNightMode) {
        // Stores the flag in AppSettings, which the constructor reads to choose how theme
        // resources load.
        AppSettings.getSettings().setNightMode(isNightMode);
    }

    public static boolean getNightMode() {
        return AppSettings.getSettings().isNightMode();
    }

    public static void addNightChangeClient(INightChange clinet) {
        NightModeManager.register(clinet);
    }

    public static void removeNightChangeClient(INightChange clinet) {
        NightModeManager.unregister(clinet);
    }

    @Override
    public int getAid() {
        return 116;
    }

    @Override
    public String getAppName() {
        return "MinusScreenSdk";
    }

    /**
     * Fixed identity values for this SDK; the version code is the version name's digits, with
     * 4.8.6 giving 486.
     */
    @Override
    public String getVersionName() {
        return "4.8.6";
    }

    @Override
    public int getVersionCode() {
        return 486;
    }

    @Override
    public void putCommonParams(List<BasicNameValuePair> commonParams, boolean hasCp) {
        super.putCommonParams(commonParams, hasCp);
    }

    @Override
    protected ArticleHost createHost() {
        // AppSettings, built around this SDK, serves as the ArticleHost.
        return new AppSettings(this);
    }

    public static boolean isActivityAvailable() {
        // True once UrlRouterActivity holds an app instance; copyAssets depends on it.
        return UrlRouterActivity.getAppInstance() != null;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static Map<String, CategoryItem> getCategoryMap() {
        // Asks the host on each call instead of caching; throws before init.
        return getInstance().hostCallback.getCategoryMap();
    }

    /**
     * The host's categories once the SDK exists, else null (the built-in set is used).
     */
    public static Map<String, CategoryItem> getCustomCategories() {
        return isInitialized() ? getCategoryMap() : null;
    }
}
