package com.ss.android.sdk.article.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.PrefsEditorCompat;
import com.ss.android.sdk.article.base.app.NightModeManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of the news module that the shared screens read, kept in preferences. The SDK
 * creates one through {@link ArticleSdkBase#createHost()}; getInstance() returns it.
 */
public abstract class ArticleHost {
    private static volatile ArticleHost instance;
    private static final Map<String, Long> itemTimestamps = new ConcurrentHashMap<>();

    protected final ArticleSdkBase sdk;
    protected final Context context;
    protected final SharedPreferences prefs;
    private volatile boolean nightMode;

    protected ArticleHost(ArticleSdkBase sdk) {
        this.sdk = sdk;
        this.context = sdk.getContext();
        this.prefs = context.getSharedPreferences("article_sdk_settings", Context.MODE_PRIVATE);
        this.nightMode = prefs.getBoolean("night_mode", false);
        instance = this;
    }

    public static ArticleHost getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Stores the mode and tells every registered night-mode client when it changes.
     */
    public void setNightMode(boolean night) {
        if (night == nightMode) {
            return;
        }
        nightMode = night;
        PrefsEditorCompat.apply(prefs.edit().putBoolean("night_mode", night));
        NightModeManager.notifyChange(night);
    }

    /**
     * The version time of an item's cached full detail (0 when none), sent with the next detail
     * request.
     */
    public static long getItemTimestamp(String itemKey) {
        Long time = itemKey == null ? null : itemTimestamps.get(itemKey);
        return time == null ? 0 : time;
    }

    public static void setItemTimestamp(String itemKey, long time) {
        if (itemKey != null) {
            itemTimestamps.put(itemKey, time);
        }
    }

    public String addCommonParams(String url) {
        return NetworkUtils.addCommonParams(url);
    }
}
