/*
 * Holds one ad card parsed from JSON and handles taps on it. extractFields reads the base fields,
 * then the card's text, its image and its web link. handleClick first tries to open the advertised
 * app, then branches on the ad position. Position 1 either opens the target page at once or sends
 * the click track and shows a download confirm dialog; that dialog's AdDownloadCallback calls back
 * into sendAdEvent. Position 2 opens the page only when the tap came from the detail view.
 */
package com.ss.android.sdk.minusscreen.model;

import java.util.List;
import com.ss.android.sdk.article.base.model.TrackUrlUtils;
import android.content.Context;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.model.BaseAdItem;
import com.ss.android.sdk.article.base.model.DownloadConfirmHelper;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据实体：
 * 广告信息
 **/

public class AdItem extends BaseAdItem {

    /**
     * Only 1 and 2 pass isSupportedType; 2 makes extractFields parse the image with the flag set
     * to true.
     */
    public int displayMode = 0;

    public ImageInfo image;

    public String title;

    public String description;

    /** 来源 **/
    public String source;

    public String label;

    /**
     * handleClick sets this once downloadUrl is empty and nothing here resets it, so every later
     * position-1 tap on the same item goes straight to the target page.
     */
    public boolean useCustomLink = false;

    public AdItem(int pDisplayMode) {
        displayMode = pDisplayMode;
    }

    @Override
    public void extractFields(JSONObject jsonObj) {
        super.extractFields(jsonObj);
        // feed
        this.trackUrls = TrackUrlUtils.parseUrlList(jsonObj.opt("track_url_list"), null);
        this.externalId = jsonObj.optString("external_id", null);
        if (jsonObj == null) {
            return;
        }

        this.source = jsonObj.optString("source");
        this.label = jsonObj.optString("label");
        this.description = jsonObj.optString("description");
        this.title = jsonObj.optString("title");

        // The flag passed to ImageInfo.fromJson is true only in display mode 2.
        this.image = ImageInfo.fromJson(jsonObj.optJSONObject("image"), (displayMode == 2));

        /**
         * Web跳转链接
         */
        this.webUrl = jsonObj.optString("web_url");

        /**
         * Web跳转Title
         */
        this.webTitle = jsonObj.optString("web_title");

    }

    @Override
    public boolean isValid() {
        // Any ad type other than 1 fails before the base checks run.
        if (this.adType != 1) {
            return false;
        }
        return super.isValid();
    }

    public static boolean isSupportedType(int pDisplayMode) {
        return pDisplayMode == 2 || pDisplayMode == 1;
    }

    public void handleClick(Context context, boolean isFromDetail, int adPosition, int source) {
        if (context == null) {
            return;
        }
        boolean showDownload = false;
        // A successful open through appOpenUrl logs "open" with value 0 and skips all of the
        // position handling below.
        if (!StringUtils.isEmpty(appOpenUrl) && ArticleNavigator.openByUrl(context, appOpenUrl, appName)) {
            EventLogger.onEvent(context, null, "open", this.id, 0L);
        } else if (!ArticleNavigator.checkApp(context, packageName, appName)
                && ArticleNavigator.openByUrl(context, appOpenUrl, appName)) {
            EventLogger.onEvent(context, null, "open", this.id, 0L);
        } else {
            // Neither open worked. jsonObj stays null unless logExtra is set, and any exception
            // while filling it also resets it to null.
            JSONObject jsonObj = null;
            try {
                if (!StringUtils.isEmpty(logExtra)) {
                    jsonObj = new JSONObject();
                    jsonObj.put("log_extra", this.logExtra);
                }
                if (StringUtils.isEmpty(downloadUrl)) {
                    useCustomLink = true;
                }
            } catch (Exception e) {
                jsonObj = null;
            }

            // Example: position 1 with a downloadUrl sends the click track, logs "click" with
            // value 1 and shows the dialog; position 2 from the feed does nothing.
            switch (adPosition) {
                case 1:
                    if (useCustomLink) {
                        sendAdEvent(context, this.id, 1L, jsonObj, source);
                        return;
                    }
                    ArticleNavigator.sendTrackUrl(clickTrackUrl, context, true);
                    EventLogger.onEventWithExtra(context, null, "click", this.id, 1L, jsonObj);
                    if (isFromDetail && StringUtils.isEmpty(downloadUrl)) {
                        handleAction(context, source);
                        EventLogger.onEventWithExtra(context, null, "", this.id, 0L, jsonObj);
                        break;
                    }
                    showDownload = true;
                    break;
                case 2:
                    if (isFromDetail) {
                        sendAdEvent(context, this.id, 2L, jsonObj, source);
                    }
                    break;
                default:
                    break;
            }

            // The ad position is handed to the callback as its event type.
            if (showDownload) {
                long adId = this.id;
                DownloadConfirmHelper.showConfirm(context, downloadUrl, targetTitle, "", webUrl,
                        new AdDownloadCallback(this, context, null, adId, adPosition, jsonObj, source));
            }
        }
    }

    /**
     * Only event type 2 logs a click here; the position-1 path in handleClick logs its own click
     * before it shows the dialog.
     */
    final void sendAdEvent(Context context, long advertisementId, final long eventType, JSONObject extJson, int source) {
        if (eventType == 2L) {
            EventLogger.onEventWithExtra(context, null, "click", this.id, eventType, extJson);
        }

        // ext_json carries the target URL and the ad id; if a put fails, the page still opens with
        // whatever was filled in.
        JSONObject feedJson = new JSONObject();
        JSONObject logJson = new JSONObject();
        try {
            logJson.put("url", this.targetUrl);
            logJson.put("ad_id", this.id);
            feedJson.put("label", null);
            feedJson.put("ext_json", logJson);
        } catch (JSONException e) {
            // Do nothing
        }
        ArticleNavigator.openWebPage(this.targetUrl, this.targetTitle, context, true, feedJson);
    }

    public void handleAction(Context context, int source) {
        if (!ArticleNavigator.isValidUrl(this.webUrl)) {

        }
    }

    // feed: what the list reports of the ad
    public List<String> trackUrls;
    /**
     * Read from "external_id" in extractFields, with null when the key is missing.
     */
    public String externalId;

    /** Logs an event of the ad (e.g. "show"); the ad service is not rebuilt, so nothing is sent. */
    public void sendEvent(Context context, String label) {
        // Logs under the "embeded_ad" tag with the given label, this ad's id and the value 0.
        EventLogger.onEvent(context, "embeded_ad", label, id, 0);
    }
}
