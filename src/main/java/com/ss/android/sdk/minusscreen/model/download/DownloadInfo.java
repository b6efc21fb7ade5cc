package com.ss.android.sdk.minusscreen.model.download;

import com.ss.android.sdk.article.base.model.ImageInfo;

import org.json.JSONObject;

/**
 * An app card of the feed (cell type 11): the app to download and where from.
 */
public class DownloadInfo {
    public final long groupId;
    public String title;
    public String appName;
    public String packageName;
    public String downloadUrl;
    public String iconUrl;
    public String description;

    public DownloadInfo(long groupId) {
        this.groupId = groupId;
    }

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        appName = json.optString("app_name");
        packageName = json.optString("package");
        downloadUrl = json.optString("download_url");
        iconUrl = json.optString("icon_url");
        description = json.optString("description");
        // feed
        source = json.optString("source");
        imageInfo = ImageInfo.fromJson(json.optJSONObject("image"), false);
    }

    // feed: the card's source line and image
    public String source;
    public ImageInfo imageInfo;
}
