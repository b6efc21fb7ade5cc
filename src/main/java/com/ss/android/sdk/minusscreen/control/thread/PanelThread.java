/*
 * Refreshes a panel feed item from the network: its template HTML, its data or both. Results are
 * stored on the item's PanelData, mirrored into the item's extras and persisted through
 * ArticleCacheManager. run picks the steps, then posts message 10 on success or 11 on failure with
 * the panel as obj. When HTML is needed the template is fetched first, because a new template
 * clears the stored data, and the data fetch then refills it; the && means a template failure
 * skips the data request. Both static fetchers need the item to be a panel with valid PanelData,
 * and otherwise return false without touching it.
 */
package com.ss.android.sdk.minusscreen.control.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.AbsApiThread;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.panel.PanelData;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import org.json.JSONObject;

public class PanelThread extends AbsApiThread {
    private Context appContext;
    private Handler handler;
    private FeedItem panel;
    /**
     * True when the template must be fetched as well as the data.
     */
    private boolean needsHtml;

    public PanelThread(Context context, FeedItem panel, Handler handler, boolean needsHtml) {
        super();
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.panel = panel;
        this.needsHtml = needsHtml;
    }

    @Override
    public void run() {
        ArticleCacheManager cacheManager = ArticleCacheManager.getInstance(appContext);
        boolean succeeded;
        if (needsHtml) {
            succeeded = fetchPanelHtml(cacheManager, panel) && fetchPanelData(cacheManager, panel);
        } else {
            succeeded = fetchPanelData(cacheManager, panel);
        }
        int what = succeeded ? 10 : 11;
        if (handler != null) {
            Message msg = handler.obtainMessage(what, panel);
            handler.sendMessage(msg);
        }
    }

    /**
     * Succeeds only when a non-empty GET of dataUrl parses as a successful API response; that
     * whole JSON, tagged with the panel id and the item's category, becomes the panel data.
     */
    public static boolean fetchPanelData(ArticleCacheManager cacheManager, FeedItem panel) {
        boolean succeeded = false;
        if (Logger.debug()) {
            Logger.d("PanelThread", "fetch panel data");
        }
        if (panel != null && panel.isPanel()) {
            PanelData panelData = panel.panelData;
            if (panelData != null && panelData.isValid()) {
                String url = panelData.dataUrl;
                try {
                    String content = NetworkUtils.executeGet(-1, url);
                    if (!StringUtils.isEmpty(content)) {
                        JSONObject json = new JSONObject(content);
                        if (!AbsApiThread.isApiSuccess(json)) {
                            Logger.d("PanelThread", "get panel data error: " + json);
                        } else {
                            json.put("id", panelData.id);
                            json.put("category", panel.category);
                            panelData.data = json;
                            succeeded = true;
                        }
                    }
                } catch (Exception e) {
                    Logger.e("PanelThread", "exception when get panel data : " + e.toString());
                }

                // Runs whether or not the fetch worked, so data_flag and last_timestamp are
                // recorded for failures too. On failure panelData.data keeps its earlier value,
                // which is what gets written under "data", or "" when there is none. Errors while
                // saving are swallowed and don't change the result.
                if (cacheManager != null) {
                    try {
                        panelData.dataFlag = succeeded;
                        panelData.lastTimestamp = System.currentTimeMillis();
                        FeedItem.putExtra(panel, "last_timestamp", String.valueOf(panelData.lastTimestamp));
                        FeedItem.putExtra(panel, "data_flag", String.valueOf(panelData.dataFlag));
                        FeedItem.putExtra(panel, "data", panelData.data != null ? panelData.data.toString() : "");
                        cacheManager.updateFeedItem(panel);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return succeeded;
    }

    /**
     * Succeeds only when the template response is a successful API reply whose "data" has a
     * non-empty template_html; template_md5 is kept on PanelData but isn't written to the extras.
     */
    public static boolean fetchPanelHtml(ArticleCacheManager cacheManager, FeedItem panel) {
        boolean succeeded = false;
        if (Logger.debug()) {
            Logger.d("PanelThread", "fetch panel html");
        }
        if (panel != null && panel.isPanel()) {
            PanelData panelData = panel.panelData;
            if (panelData != null && panelData.isValid()) {
                String url = panelData.templateUrl;
                try {
                    String content = NetworkUtils.executeGet(-1, url);
                    // The early returns here skip the cache update below, leaving the stored state
                    // as it was.
                    if (StringUtils.isEmpty(content)) {
                        return succeeded;
                    } else {
                        JSONObject json = new JSONObject(content);
                        if (!AbsApiThread.isApiSuccess(json)) {
                            Logger.d("PanelThread", "get panel template html error: " + json);
                            return succeeded;
                        } else {
                            JSONObject data = json.getJSONObject("data");
                            if (data == null) {
                                return succeeded;
                            } else {
                                panelData.templateHtml = data.optString("template_html");
                                panelData.templateMd5 = data.optString("template_md5");
                                if (!StringUtils.isEmpty(panelData.templateHtml)) {
                                    succeeded = true;
                                } else {
                                    succeeded = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including bad JSON or a reply without a "data" object, yields
                    // false and leaves the cache untouched.
                    Logger.e("PanelThread", "exception when get panel template html : " + e.toString());
                    succeeded = false;
                }

                // a new template invalidates the previously fetched data
                if (succeeded && cacheManager != null) {
                    // Also resets both rendered flags, and writes the cleared data and a false
                    // data flag into the extras before saving, so the saved item doesn't pair the
                    // new template with old data.
                    panelData.data = null;
                    panelData.dataRendered = false;
                    panelData.templateRendered = false;
                    FeedItem.putExtra(panel, "template_html", panelData.templateHtml);
                    FeedItem.putExtra(panel, "data", "");
                    FeedItem.putExtra(panel, "data_flag", "false");
                    cacheManager.updateFeedItem(panel);
                }
            }
        }
        return succeeded;
    }
}
