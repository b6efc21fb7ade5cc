package com.ss.android.sdk.minusscreen.model.detail;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.model.AdClickInfo;

import org.json.JSONObject;

/**
 * An image ad under an article: a picture (url and size) leading to a web page.
 */
public class ImageAd extends AdClickInfo {
    public long id;
    public String title;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    // detail: the ad's tag and text line under its title
    public String label;
    public String description;

    public void parse(JSONObject json) {
        id = json.optLong("id");
        // detail: a web ad, clicked through AdClickInfo
        adId = id;
        type = 2;
        title = json.optString("title");
        webUrl = json.optString("web_url");
        logExtra = json.optString("log_extra");
        label = json.optString("label");
        description = json.optString("description");
        JSONObject image = json.optJSONObject("image");
        if (image != null) {
            imageUrl = image.optString("url");
            imageWidth = image.optInt("width");
            imageHeight = image.optInt("height");
        }
    }

    public boolean isValid() {
        return id > 0 && !StringUtils.isEmpty(imageUrl) && imageWidth > 0 && imageHeight > 0;
    }
}
