package com.ss.android.sdk.minusscreen.model.detail;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.model.AdClickInfo;

import org.json.JSONObject;

/**
 * A text-link ad under an article: a title leading to a web page.
 */
public class TextLinkAd extends AdClickInfo {
    public long id;
    public String title;
    public String label;

    public void parse(JSONObject json) {
        id = json.optLong("id");
        // detail: a web ad, clicked through AdClickInfo
        adId = id;
        type = 2;
        title = json.optString("title");
        label = json.optString("label");
        webUrl = json.optString("web_url");
        logExtra = json.optString("log_extra");
    }

    public boolean isValid() {
        return id > 0 && !StringUtils.isEmpty(title) && !StringUtils.isEmpty(webUrl);
    }
}
