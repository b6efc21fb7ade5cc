/*
 * Holds a named link parsed from JSON. optString yields an empty string for a missing key, so a
 * link is valid only when both "name" and "open_url" were present and non-empty.
 */
package com.ss.android.sdk.minusscreen.control.feed;

import com.ss.android.common.util.StringUtils;

import org.json.JSONObject;

public class FeedLink {

    public String name;
    public String openUrl;

    public void parseFrom(JSONObject obj) {
        this.name = obj.optString("name");
        this.openUrl = obj.optString("open_url");
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(name) && !StringUtils.isEmpty(openUrl);
    }

}
