package com.ss.android.sdk.minusscreen.model.detail;

import com.ss.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * An image ad under an article: a picture (url and size) leading to a web page.
 */
public class ImageAd {
    public long id;
    public String title;
    public String webUrl;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String logExtra;

    public void parse(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        webUrl = json.optString("web_url");
        logExtra = json.optString("log_extra");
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
