/*
 * Public entry point that forwards each call to MinusScreenSdkCore. The init overloads silently
 * ignore a null context or an empty app key. The first three always initialize synchronously, each
 * passing a callback object built here, while the last lets the host supply its own callback and
 * choose asynchronous startup. The fragment and article-query calls inherit the core's init
 * checks: they throw before the instance exists, while openDetailPage defers instead.
 */
package com.ss.android.sdk.minusscreen;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.ui.detail.article.LoginCallBack;
import com.ss.android.sdk.minusscreen.ui.detail.article.ShareCallBack;

public class SsNewsApi {
    public static void init(Context context, String mAppKey) {
        if (context != null && !TextUtils.isEmpty(mAppKey)) {
            MinusScreenSdkCore.init(context, mAppKey, new DefaultSdkCallback(), false);
        }
    }

    public static void init(Context context, String mAppKey, boolean isDebug) {
        if (context != null && !TextUtils.isEmpty(mAppKey)) {
            MinusScreenSdkCore.init(context, mAppKey, new ConfigurableSdkCallback(isDebug), false);
        }
    }

    public static void init(Context context, String mAppKey, boolean isDebug, Application application) {
        if (context != null && !TextUtils.isEmpty(mAppKey)) {
            MinusScreenSdkCore.init(context, mAppKey, new ApplicationSdkCallback(isDebug, application), false);
        }
    }

    /**
     * With asyncInit true this returns before the SDK exists; wait for sdkInitComplete, or
     * register through MinusScreenSdkCore.addInitCallback, before calling getNewsFragment, which
     * throws until the instance is created.
     */
    public static void init(Context context, String mAppKey, ISsNewsSdkCallback sdkCallback, boolean asyncInit) {
        if (context != null && !TextUtils.isEmpty(mAppKey)) {
            MinusScreenSdkCore.init(context, mAppKey, sdkCallback, asyncInit);
        }
    }

    public static void setLoginCallBack(LoginCallBack loginCallBack) {
        MinusScreenSdkCore.setLoginCallBack(loginCallBack);
    }

    public static void setShareCallBack(ShareCallBack shareCallBack) {
        MinusScreenSdkCore.setShareCallBack(shareCallBack);
    }

    /**
     * Without an item, the feed shows the category manager's allCategory.
     */
    public static Fragment getNewsFragment(ISsFeedCallback ssFeedCallback) {
        return MinusScreenSdkCore.getNewsFragmentWithoutItem(ssFeedCallback);
    }

    public static Fragment getNewsFragment(ISsFeedCallback ssFeedCallback, CategoryItem item) {
        return MinusScreenSdkCore.getNewsFragment(ssFeedCallback, item);
    }

    public static void queryArticleList(Context context, ArticleListQueryCallBack callBack, int count) {
        // A null context is dropped here; the core still throws if init has not created the
        // instance.
        if (context != null) {
            MinusScreenSdkCore.queryArticleList(context, callBack, count);
        }
    }

    /**
     * Only a null context is filtered here; the core ignores a null article.
     */
    public static void openDetailPage(Context context, Article article) {
        if (context != null) {
            MinusScreenSdkCore.openDetailPage(context, article);
        }
    }

    /**
     * Returns DetailActivity's current article and needs no init.
     */
    public static Article getLastDetialPageArticle() {
        return MinusScreenSdkCore.getLastDetailArticle();
    }

    public static String appendSdkParams(String url) {
        return MinusScreenSdkCore.appendSdkParams(url);
    }

    public static void setNightMode(boolean isNightMode) {
        MinusScreenSdkCore.setNightMode(isNightMode);
    }

    public static boolean getNightMode() {
        return MinusScreenSdkCore.getNightMode();
    }

    public static void addNightChangeClient(INightChange clinet) {
        MinusScreenSdkCore.addNightChangeClient(clinet);
    }

    public static void removeNightChangeClient(INightChange clinet) {
        MinusScreenSdkCore.removeNightChangeClient(clinet);
    }
}
