package com.ss.android.sdk.article.base.model;

import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import android.content.Context;
import com.ss.android.common.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The tip a feed page may carry ("tips" of the stream response): a text, or a template where "%s"
 * stands for the number of new items, shown for a few seconds, with an optional link.
 */
public class FeedTips {
    public long id;
    public String text;
    public String tipsTemplate;
    public int displaySeconds;
    public String openUrl;
    public String webUrl;
    public List<String> trackUrls;
    /** Set by the caller when the page the tip came with joined the cached one. */
    public boolean fromCache;
    /** Set by the feed once repeated items of the page were removed. */
    public boolean hasRemovedDuplicates;

    /**
     * Null when the object has neither a text nor a template.
     */
    public static FeedTips fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedTips tips = new FeedTips();
        tips.id = json.optLong("id");
        tips.text = json.optString("display_info");
        tips.tipsTemplate = json.optString("display_template");
        if (StringUtils.isEmpty(tips.text) && StringUtils.isEmpty(tips.tipsTemplate)) {
            return null;
        }
        tips.displaySeconds = json.optInt("display_duration", 2);
        tips.openUrl = json.optString("open_url");
        tips.webUrl = json.optString("web_url");
        tips.trackUrls = TrackUrlUtils.parseUrlList(json.opt("track_url_list"), null);
        return tips;
    }

    // feed

    /** After a tap on the tip that opened nothing: reports the tap through the tip's track urls. */
    public boolean handleClick(Context context) {
        ArticleNavigator.sendTrackUrls(trackUrls, context);
        return false;
    }

    /** Opens an ad's app link, or else its web page under its title. */
    public static void openAd(Context context, String openUrl, String webUrl, String webTitle, int orientation,
                              boolean swipe, boolean useAnim, String source, JSONObject extra, String logExtra) {
        if (!StringUtils.isEmpty(openUrl) && ArticleNavigator.openUrl(context, openUrl)) {
            return;
        }
        if (ArticleNavigator.isValidUrl(webUrl)) {
            ArticleNavigator.openWebPage(webUrl, webTitle, context, swipe, extra);
        }
    }
}
