/*
 * Posts an ad dislike or undislike for one ad id on a low-priority background thread, making at
 * most two attempts. "undislike" selects the undislike endpoint, and any other non-empty action
 * selects the dislike endpoint. run discards the boolean outcome, so callers get no result back.
 */
package com.ss.android.sdk.minusscreen.control.thread;

import android.content.Context;

import com.ss.android.common.AbsApiThread;
import com.ss.android.common.ApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AdFeedbackThread extends AbsApiThread {

    private final long adId;
    private final String action;
    private Context appContext;

    public AdFeedbackThread(Context context, long adId, String action) {
        super(ApiThread.Priority.LOW);
        // Keeps only the application context, or null when none was given; it is used only to
        // classify failures.
        this.appContext = context != null ? context.getApplicationContext() : null;
        this.adId = adId;
        this.action = action;
    }

    @Override
    public void run() {
        sendAdAction(appContext, adId, action, 2);
    }

    /**
     * An empty response uses up an attempt without ending the loop, just like a retryable
     * exception. With retryCount 2 there are at most two POSTs; for example, an empty reply
     * followed by a non-empty one returns true.
     */
    private static boolean sendAdAction(Context context, long adId, String action, int retryCount) {
        boolean success = false;
        // An empty action returns false without sending any request.
        if (StringUtils.isEmpty(action)) {
            return success;
        } else {
            int i = 0;
            while (i < retryCount) {
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("ad_id", String.valueOf(adId)));
                    String url = ApiUrls.AD_DISLIKE_URL;
                    if ("undislike".equals(action)) {
                        url = ApiUrls.AD_UNDISLIKE_URL;
                    }
                    String result = NetworkUtils.executePost(20480, url, params);
                    if (!StringUtils.isEmpty(result)) {
                        success = true;
                        break;
                    }
                } catch (Throwable t) {
                    // only error codes 13 and 14 are retried
                    int errorCode = ArticleNavigator.getErrorCode(context, t);
                    if (errorCode != 13 && errorCode != 14) {
                        break;
                    }
                }
                i++;
            }
            return success;
        }
    }
}
