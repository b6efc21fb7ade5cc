package com.ss.android.sdk.minusscreen.app;

import com.ss.android.common.util.PrefsEditorCompat;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.ArticleSdkBase;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import com.ss.android.sdk.article.base.app.impression.ImpressionItem;
import com.ss.android.sdk.article.base.app.impression.ImpressionManager;
import com.ss.android.sdk.article.base.app.impression.ImpressionRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The minus-screen SDK's settings host: night mode, the copied article assets and the feed flags
 * the stream API hands back, kept in preferences.
 */
public class AppSettings extends ArticleHost {
    private volatile File assetsDir;

    public AppSettings(ArticleSdkBase sdk) {
        super(sdk);
    }

    public static AppSettings getInstance() {
        return (AppSettings) ArticleHost.getInstance();
    }

    public static AppSettings getSettings() {
        return getInstance();
    }

    public static AppSettings inst() {
        return getInstance();
    }

    /** The SDK this host belongs to; it holds the application context. */
    public ArticleSdkBase getAppContextHolder() {
        return sdk;
    }

    public boolean isNightModeEnabled() {
        return isNightMode();
    }

    public boolean isDayMode() {
        return !isNightMode();
    }

    /** Digest of the article assets folder as last copied. */
    public String getAssetsMd5() {
        return prefs.getString("assets_md5", null);
    }

    public void setAssetsMd5(String md5) {
        PrefsEditorCompat.apply(prefs.edit().putString("assets_md5", md5));
    }

    public File getAssetsDir() {
        return assetsDir;
    }

    public void setAssetsDir(File dir) {
        this.assetsDir = dir;
    }

    /** The feed flag the stream API last sent for a feed (keyed by its extra, e.g. the city). */
    public int getFeedFlag(String extra) {
        return prefs.getInt(feedFlagKey(extra), 0);
    }

    public void setFeedFlag(String extra, int flag) {
        PrefsEditorCompat.apply(prefs.edit().putInt(feedFlagKey(extra), flag));
    }

    // detail: display settings of the article screens (MoreTitleDialog)

    /** Font size code: 0 medium, 1 small, 2 big, 3 large. */
    public int getFontSize() {
        return prefs.getInt("font_size", 0);
    }

    public void setFontSize(int size) {
        PrefsEditorCompat.apply(prefs.edit().putInt("font_size", size));
    }

    /** Screen brightness chosen in the detail settings, -1 while none is stored. */
    public int getBrightness() {
        return prefs.getInt("brightness", -1);
    }

    public void setBrightness(int brightness) {
        PrefsEditorCompat.apply(prefs.edit().putInt("brightness", brightness));
    }

    private static String feedFlagKey(String extra) {
        return StringUtils.isEmpty(extra) ? "feed_flag" : "feed_flag_" + extra;
    }

    @Override
    public Class getSchemeActivityClass() {
        return AdsAppActivity.class;
    }

    // search: search, report and feed-screen settings

    private String reportExtra;

    /** The look of the module's screens: 0 the default (closing without the slide-out). */
    public int getThemeType() {
        return prefs.getInt("theme_type", 0);
    }

    /** How search shows results: 0 the native article list, anything else the web result page. */
    public int getSearchMode() {
        return prefs.getInt("search_mode", 0);
    }

    /** Above 0 the hot words are not refreshed from the server. */
    public int getDisableHotwordRefresh() {
        return prefs.getInt("disable_hotword_refresh", 0);
    }

    /** Extra the detail page leaves for the next article report; the report screen takes it once. */
    public String getReportExtra() {
        return reportExtra;
    }

    public void setReportExtra(String extra) {
        reportExtra = extra;
    }

    /** Report reasons configured by the host; none are, so the screen uses its built-in arrays. */
    public <T> List<T> getOptionsForArticle() {
        return null;
    }

    public <T> List<T> getOptionsForUser() {
        return null;
    }

    public <T> List<T> getOptionsForEssay() {
        return null;
    }

    /** The cells of a list page that can be shown: valid ones the user has not dismissed. */
    public List<FeedItem> filterItems(List<FeedItem> items) {
        List<FeedItem> shown = new ArrayList<>();
        if (items != null) {
            for (FeedItem item : items) {
                if (item != null && item.isValid() && !item.dismissed) {
                    shown.add(item);
                }
            }
        }
        return shown;
    }

    public void setDislikeTipShown(boolean shown) {
        PrefsEditorCompat.apply(prefs.edit().putBoolean("dislike_tip_shown", shown));
    }

    // comments
    /**
     * An article shown inside another one's page (the subject): one impression of it in the
     * subject's list (type 1, keyed by the subject's group id).
     */
    public void onArticleImpression(long subjectId, long groupId, long itemId, int aggrType) {
        ImpressionItem item = new ImpressionItem();
        item.setKey(1, String.valueOf(groupId));
        item.extras = new Object[] {"item_id", itemId, "aggr_type", aggrType};
        ImpressionRecorder recorder = ImpressionManager.getInstance().getRecorder(1, String.valueOf(subjectId));
        recorder.onItemVisible(item);
        recorder.onItemInvisible(item);
    }
}
