package com.ss.android.sdk.article.base.task;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.ApiUrlBase;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts a report on an article (or an essay): the chosen reason, the typed text for reason 0 and
 * the stored report extra. Replies 1034 when the server accepts it, else 1035.
 */
public class ReportTask extends ApiThread {
    public static final String REPORT_URL = ApiUrlBase.buildApiUrl("/2/article/report/");

    private final Handler handler;
    private final int type;
    private final String content;
    private final RelatedArticleInfo item;
    private final String extra;

    public ReportTask(Context context, Handler handler, int type, String content, RelatedArticleInfo item, String extra) {
        this.handler = handler;
        this.type = type;
        this.content = content;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public void run() {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("group_id", String.valueOf(item.mGroupId)));
        pairs.add(new BasicNameValuePair("item_id", String.valueOf(item.mItemId)));
        pairs.add(new BasicNameValuePair("aggr_type", String.valueOf(item.mAggrType)));
        if (!StringUtils.isEmpty(extra)) {
            pairs.add(new BasicNameValuePair("extra", extra));
        }
        post(handler, REPORT_URL, pairs, type, content);
    }

    /** Adds the reason and text, posts, and sends 1034 or 1035. */
    static void post(Handler handler, String url, List<BasicNameValuePair> pairs, int type, String content) {
        boolean ok = false;
        try {
            pairs.add(new BasicNameValuePair("report_type", String.valueOf(type)));
            if (!StringUtils.isEmpty(content)) {
                pairs.add(new BasicNameValuePair("report_content", content));
            }
            ok = isApiSuccess(new JSONObject(NetworkUtils.executePost(20480, url, pairs)));
        } catch (Throwable t) {
            ok = false;
        }
        handler.sendEmptyMessage(ok ? 1034 : 1035);
    }
}
