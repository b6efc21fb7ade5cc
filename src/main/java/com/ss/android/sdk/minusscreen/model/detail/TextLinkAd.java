package com.ss.android.sdk.minusscreen.model.detail;

import com.ss.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * A text-link ad under an article: a title leading to a web page.
 */
public class TextLinkAd {
    public long id;
    public String title;
    public String label;
    public String webUrl;
    public String logExtra;

    public void parse(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        label = json.optString("label");
        webUrl = json.optString("web_url");
        logExtra = json.optString("log_extra");
    }

    public boolean isValid() {
        return id > 0 && !StringUtils.isEmpty(title) && !StringUtils.isEmpty(webUrl);
    }
}
