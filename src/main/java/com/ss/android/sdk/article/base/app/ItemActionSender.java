package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemActionData;
import com.ss.android.sdk.minusscreen.app.AppSettings;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts item actions of the lists (a dislike with its reasons) to the item action endpoint on a
 * background thread; a failure is only logged.
 */
public class ItemActionSender {
    private final Context context;

    public ItemActionSender(Context context, AppSettings settings) {
        this.context = context.getApplicationContext();
    }

    public void send(final ItemActionData data, final String category) {
        if (data == null || data.item == null || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        final List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("action", data.action));
        pairs.add(new BasicNameValuePair("group_id", String.valueOf(data.item.mGroupId)));
        pairs.add(new BasicNameValuePair("item_id", String.valueOf(data.item.mItemId)));
        pairs.add(new BasicNameValuePair("aggr_type", String.valueOf(data.item.mAggrType)));
        pairs.add(new BasicNameValuePair("type", String.valueOf(data.itemType)));
        pairs.add(new BasicNameValuePair("action_time", String.valueOf(data.timestamp)));
        if (data.extra != null) {
            pairs.add(new BasicNameValuePair("extra", data.extra));
        }
        if (category != null) {
            pairs.add(new BasicNameValuePair("category", category));
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtils.executePost(20480, SpipeData.URL_ITEM_ACTION, pairs);
                } catch (Exception e) {
                    Logger.w("ItemActionSender", "send " + data.action + " failed: " + e);
                }
            }
        }, "ItemActionSender");
        t.setDaemon(true);
        t.start();
    }
}
