package com.ss.android.sdk.article.base.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts an item action (repin, digg, bury, comment) with the platforms to share it to. Replies
 * 1009 (obj: a CommentInfo naming any expired platform, arg1 108 then) or 1010 (arg1: the error,
 * obj: the expired platforms); arg2 is the type given.
 */
public class ItemActionTask extends ApiThread {
    private final Context context;
    private final Handler handler;
    private final List<String> platforms;
    protected final String text;
    protected final SpipeItem item;
    private final long adId;
    private final String action;
    private final int type;

    public ItemActionTask(Context context, Handler handler, List<String> platforms, String text, SpipeItem item,
                          long adId, String action, boolean share, int type, long groupId) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.platforms = platforms;
        this.text = text;
        this.item = item;
        this.adId = adId;
        this.action = action;
        this.type = type;
    }

    @Override
    public void run() {
        int error = 18;
        String expired = null;
        try {
            List<BasicNameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("group_id", String.valueOf(item.mGroupId)));
            pairs.add(new BasicNameValuePair("item_id", String.valueOf(item.mItemId)));
            pairs.add(new BasicNameValuePair("aggr_type", String.valueOf(item.mAggrType)));
            if (platforms != null && !platforms.isEmpty()) {
                pairs.add(new BasicNameValuePair("platform", android.text.TextUtils.join(",", platforms)));
            }
            String url = addParams(pairs);
            JSONObject json = new JSONObject(NetworkUtils.executePost(20480, url, pairs));
            expired = json.optString("expired_platform", null);
            if (isApiSuccess(json)) {
                CommentInfo info = answer(json.optJSONObject("data"));
                info.expiredPlatform = expired;
                handler.sendMessage(handler.obtainMessage(1009, StringUtils.isEmpty(expired) ? 0 : 108, type, info));
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data != null && "session_expired".equals(data.optString("name"))) {
                error = StringUtils.isEmpty(expired) ? 105 : 108;
            }
        } catch (Throwable t) {
            error = ArticleNavigator.getErrorStatus(context, t);
        }
        Message msg = handler.obtainMessage(1010, error, type, expired);
        handler.sendMessage(msg);
    }

    /** Adds the request's own fields and returns its endpoint. */
    protected String addParams(List<BasicNameValuePair> pairs) {
        pairs.add(new BasicNameValuePair("action", action));
        if (adId > 0) {
            pairs.add(new BasicNameValuePair("ad_id", String.valueOf(adId)));
        }
        if (!StringUtils.isEmpty(text)) {
            pairs.add(new BasicNameValuePair("text", text));
        }
        return SpipeData.URL_ITEM_ACTION;
    }

    /** What a successful answer hands on, from its data. */
    protected CommentInfo answer(JSONObject data) {
        return new CommentInfo();
    }
}
