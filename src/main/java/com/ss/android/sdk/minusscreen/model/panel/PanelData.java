package com.ss.android.sdk.minusscreen.model.panel;

import com.ss.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * A panel cell (cell type 25): an HTML template and its data, each fetched from its own url. The
 * template's md5 tells whether a cached template can be reused.
 */
public class PanelData {
    public long id;
    public String dataUrl;
    public String templateUrl;
    public String templateMd5;
    public String templateHtml;
    public JSONObject data;
    public boolean dataFlag;
    public long lastTimestamp;
    public long refreshInterval;
    public boolean templateChanged;
    public boolean reuseTemplate;

    /**
     * Null without a positive id or without both urls.
     */
    public static PanelData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PanelData panel = new PanelData();
        panel.id = json.optLong("id");
        panel.dataUrl = json.optString("data_url");
        panel.templateUrl = json.optString("template_url");
        panel.templateMd5 = json.optString("template_md5");
        panel.refreshInterval = json.optLong("refresh_interval");
        panel.height = json.optInt("height");
        panel.callback = json.optString("callback", null);
        panel.baseUrl = json.optString("base_url", null);
        return panel.id > 0 && !StringUtils.isEmpty(panel.dataUrl) && !StringUtils.isEmpty(panel.templateUrl)
                ? panel : null;
    }

    /** A template is at hand to show the data in. */
    public boolean isValid() {
        return !StringUtils.isEmpty(templateHtml);
    }

    // feed: the panel's state in a list
    /** Height of the panel in dp. */
    public int height;
    /** Name of the page's JS function the data is handed to. */
    public String callback;
    public String baseUrl;
    /** When the data was last fetched, and whether that fetch succeeded. */
    public long fetchTime;
    public boolean success;
    /** A fetch is due whatever the time (the panel asked for it). */
    public boolean forceRefresh;
    public boolean dismissed;
    /** The page has loaded in the list's web view. */
    public boolean loaded;
    public boolean dataRendered;
    public boolean templateRendered;

    /** The data is older than its refresh interval. */
    public boolean needRefresh() {
        return System.currentTimeMillis() - fetchTime > refreshInterval * 1000L;
    }
}
