package com.ss.android.sdk.article.base.model;

import org.json.JSONObject;

/**
 * Fields every ad of the API shares: its id and type, the page or app it leads to, and the
 * tracking data sent back on a click.
 */
public class BaseAdItem {
    public long id;
    public int adType;
    public String webUrl;
    public String webTitle;
    public String appOpenUrl;
    public String appName;
    public String packageName;
    public String downloadUrl;
    public String clickTrackUrl;
    public String logExtra;
    public String targetUrl;
    public String targetTitle;

    public void extractFields(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        adType = json.optInt("type");
        webUrl = json.optString("web_url");
        webTitle = json.optString("web_title");
        appOpenUrl = json.optString("open_url");
        appName = json.optString("app_name");
        packageName = json.optString("package");
        downloadUrl = json.optString("download_url");
        clickTrackUrl = json.optString("click_track_url");
        logExtra = json.optString("log_extra");
        // The page a click opens: the download page when there is one, else the web page.
        targetUrl = downloadUrl.isEmpty() ? webUrl : downloadUrl;
        targetTitle = webTitle.isEmpty() ? appName : webTitle;
    }

    public boolean isValid() {
        return id > 0;
    }
}
