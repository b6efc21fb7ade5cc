/*
 * Shares an article as plain text and logs a share event. share() stores the article and event
 * time, resets the cached log extras and picks the event tag, then shareBySystem builds the text
 * and either opens the system chooser or hands it to the registered ShareCallBack. sendShareEvent
 * attaches source, item id and aggregation type through getLogExtra.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Intent;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.core.activity.HostContext;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.ui.detail.article.ShareCallBack;

import org.json.JSONObject;

public class ArticleShareHelper {

    /**
     * Static, so one callback set here applies to every ArticleShareHelper instance until
     * replaced.
     */
    private static ShareCallBack shareCallback;

    /**
     * 分享的系统回调
     * @param shareCallback 回调接口
     */
    public static void setShareCallback(ShareCallBack shareCallback) {
        ArticleShareHelper.shareCallback = shareCallback;
    }

    private HostContext host;
    private Article article;
    private String source;
    private JSONObject extraJson;
    private long eventTime;
    private String shareTag;
    private int pageType;

    /**
     * 设置来源
     */
    public void setSource(String source) {
        this.source = source;
    }

    public ArticleShareHelper(HostContext host, int pageType) {
        this.host = host;
        this.pageType = pageType;
        // Page type 200 picks "detail_share" and any other "list_share"; share() overwrites this
        // tag from withImage on every call.
        this.shareTag = pageType == 200 ? "detail_share" : "list_share";
    }

    public void share(Article article, long eventTime, boolean withImage) {
        this.article = article;
        this.extraJson = null;
        this.eventTime = eventTime;
        this.shareTag = withImage ? "detail_share" : "list_share";
        shareBySystem();
    }

    private void shareBySystem() {
        // Without a host, an article or a non-empty title, nothing is shared and no event is
        // logged.
        if(host == null || article == null || StringUtils.isEmpty(article.mTitle)) {
            return;
        }
        // The event is logged before the intent is built, so it is counted even when a callback
        // with another share type shares nothing.
        sendShareEvent("share_system");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //获得分享出去的链接地址
        String contentUrl = article.getShareUrlWithFrom("android_share", null);
        String format = host.getString(ResourcesId.inst().getId("string", "jrtt_system_share_fmt"));
        String downloadUrl = host.getString(ResourcesId.inst().getId("string", "jrtt_app_download_link"));
        // The format resource receives, in order, the title, the share URL from
        // getShareUrlWithFrom and the download link.
        String content = String.format(format, article.mTitle, contentUrl, downloadUrl);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        String theme = host.getString(ResourcesId.inst().getId("string", "jrtt_share_subject_fmt"));
        theme = String.format(theme, article.mTitle);
        intent.putExtra(Intent.EXTRA_SUBJECT, theme);
        intent.setType("text/plain");

        if (shareCallback == null) {//无自定义的分享接口，使用原生的分享
            // Any failure to start the chooser is swallowed.
            Intent shareIntent = Intent.createChooser(intent, host.getString(ResourcesId.inst().getId("string", "jrtt_action_system_share")));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                UrlRouterActivity.startActivitySafely(host, shareIntent);
            } catch (Exception e) {
            }
        } else if (shareCallback.getShareType() == 0) {
            shareCallback.doShare(theme, content);
        } else if (1 == shareCallback.getShareType()) {
            String customContentUrl = article.getSharedImageUrl();
            shareCallback.doShare(article.mTitle, article.mAbstract, customContentUrl, contentUrl);
        }
    }

    /**
     * Built on first use after each share() and reused until the next share(), so a source set in
     * between does not change it.
     */
    private JSONObject getLogExtra() {
        if (extraJson == null) {
            extraJson = new JSONObject();
            try {
                extraJson.put("source", source);
                if (article != null) {
                    extraJson.put("item_id", article.mItemId);
                    extraJson.put("aggr_type", article.mAggrType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return extraJson;
    }

    private void sendShareEvent(String label) {
        if (StringUtils.isEmpty(shareTag) || host == null) {
            return;
        }
        // A missing article is logged with group id 0.
        long groupId = article != null ? article.mGroupId : 0L;
        EventLogger.onEvent(host, shareTag, label, groupId, eventTime, getLogExtra());
    }
}
