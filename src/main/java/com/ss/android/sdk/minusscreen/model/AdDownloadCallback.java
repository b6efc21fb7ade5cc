/*
 * Logs the user's answer to an ad's download confirm dialog. Cancel and dismiss both log
 * "download_cancel". Confirm logs "download_confirm", opens the ad's target page through the
 * owning AdItem's sendAdEvent, and then logs "alert_download". AdItem.handleClick fixes every
 * field when it creates the callback.
 */
package com.ss.android.sdk.minusscreen.model;

import android.content.Context;

import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.model.DownloadConfirmHelper;

import org.json.JSONObject;

class AdDownloadCallback implements DownloadConfirmHelper.ConfirmListener {

    final AdItem owner;

    final Context context;
    final String tag;
    final long adId;
    /**
     * Receives the adPosition from AdItem.handleClick, which is always 1 when the dialog is shown,
     * so sendAdEvent adds no click log of its own.
     */
    final long eventType;
    final JSONObject extJson;
    final int source;

    AdDownloadCallback(AdItem owner, Context context, String tag, long adId, long eventType, JSONObject extJson, int source) {
        this.owner = owner;
        this.context = context;
        this.tag = tag;
        this.adId = adId;
        this.eventType = eventType;
        this.extJson = extJson;
        this.source = source;
    }

    @Override
    public void onCancel() {
        EventLogger.onEventWithExtra(context, tag, "download_cancel", adId, eventType, extJson);
    }

    @Override
    public void onConfirm() {
        EventLogger.onEventWithExtra(context, tag, "download_confirm", adId, eventType, extJson);
        owner.sendAdEvent(context, adId, eventType, extJson, source);
        EventLogger.onEventWithExtra(context, tag, "alert_download", adId, eventType, extJson);
    }

    @Override
    public void onDismiss() {
        EventLogger.onEventWithExtra(context, tag, "download_cancel", adId, eventType, extJson);
    }
}
