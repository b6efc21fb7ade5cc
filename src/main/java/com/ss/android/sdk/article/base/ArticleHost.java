package com.ss.android.sdk.article.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.webkit.WebViewClient;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.PrefsEditorCompat;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.BrowserFragment;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.app.comment.CommentStatus;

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

    // article: screens, comments, account and favourites

    public static final String LOGIN_EVENT = "login";
    private static final ColorFilter NIGHT_COLOR_FILTER = new PorterDuffColorFilter(0xff7f7f7f, PorterDuff.Mode.MULTIPLY);

    /** Darkens images in night mode. */
    public static ColorFilter getNightColorFilter() {
        return NIGHT_COLOR_FILTER;
    }

    /** 0: the browser finishes with a slide animation; otherwise the page slides out. */
    public int getBrowserTheme() {
        return 0;
    }

    public BrowserFragment createBrowserFragment() {
        return new BrowserFragment();
    }

    /** The activity that opens the module's own links (sslocal, snssdk...). */
    public abstract Class getSchemeActivityClass();

    public boolean shouldSetBackButtonBackground() {
        return true;
    }

    public boolean shouldSetBackButtonIcon() {
        return true;
    }

    public boolean isTitleLightStyle() {
        return true;
    }

    /** The host's extra WebView callbacks; none. */
    public WebViewClient getWebViewClient() {
        return null;
    }

    public AlertDialog.Builder createDialogBuilder(Context ctx) {
        return new AlertDialog.Builder(ctx);
    }

    public AlertDialog.Builder createAlertBuilder(Context ctx) {
        return createDialogBuilder(ctx);
    }

    /** The account's sign-in state changed (message: a string resource, or 0). */
    public void onLoginResult(boolean success, int message) {
    }

    public boolean isHintShown() {
        return prefs.getBoolean("comment_hint_shown", false);
    }

    public void setHintShown(boolean shown) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("comment_hint_shown", shown));
    }

    public void markCommentViewed(Context ctx, boolean viewed) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("comment_viewed", viewed));
    }

    public String getCommentDraft() {
        return prefs.getString("comment_draft", null);
    }

    public void setCommentDraft(String draft) {
        PrefsEditorCompat.apply(prefs.edit().putString("comment_draft", draft));
    }

    public String getReplyDraft() {
        return prefs.getString("reply_draft", null);
    }

    public void setReplyDraft(String draft) {
        PrefsEditorCompat.apply(prefs.edit().putString("reply_draft", draft));
    }

    /** The comment box's hint; null keeps the layout's. */
    public String getCommentHint() {
        return null;
    }

    public boolean isShareWhenFavor() {
        return prefs.getBoolean("share_when_favor", false);
    }

    public void setShareWhenFavor(Context ctx, boolean share) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("share_when_favor", share));
    }

    public boolean isShareFavorHintShown() {
        return prefs.getBoolean("share_favor_hint_shown", false);
    }

    public void setShareFavorHintShown(Context ctx, boolean shown) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("share_favor_hint_shown", shown));
    }

    public boolean isLoginFavorHintShown() {
        return prefs.getBoolean("login_favor_hint_shown", false);
    }

    public void setLoginFavorHintShown(boolean shown) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("login_favor_hint_shown", shown));
    }

    public boolean isDiggIconLeft() {
        return true;
    }

    public boolean isThemeEnabled() {
        return true;
    }

    public boolean isClickEventEnabled() {
        return true;
    }

    public boolean isDiggAnimEnabled() {
        return true;
    }

    /** The user acted on the content (a digg or bury). */
    public void onUserAction(Context ctx, boolean active) {
    }

    // comments
    private final Map<Long, CommentStatus> commentStatus = new ConcurrentHashMap<>();

    /** The comment screen's own dialog and adapter; null uses the defaults. */
    public CommentActivity.CommentFactory createCommentFactory(CommentActivity activity) {
        return null;
    }

    /** An item named only by its ids (a link or the comment screen's extras). */
    public SpipeItem resolveItem(RelatedArticleInfo info, ItemType type) {
        return new SpipeItem(type, info.mGroupId, info.mItemId, info.mAggrType);
    }

    /** The comments last shown for the item, kept while the module runs. */
    public CommentStatus getCachedCommentStatus(SpipeItem item) {
        return item == null ? null : commentStatus.get(item.mGroupId);
    }

    public void saveCommentStatus(SpipeItem item, CommentStatus status) {
        if (item != null && status != null) {
            commentStatus.put(item.mGroupId, status);
        }
    }
}
