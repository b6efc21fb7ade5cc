package com.ss.android.sdk.article.base.task;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.ApiUrlBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** Posts a report on a user; replies 1034 when the server accepts it, else 1035. */
public class UserReportTask extends ApiThread {
    public static final String USER_REPORT_URL = ApiUrlBase.buildApiUrl("/2/user/report/");

    private final Handler handler;
    private final int type;
    private final String content;
    private final long userId;

    public UserReportTask(Context context, Handler handler, int type, String content, long userId) {
        this.handler = handler;
        this.type = type;
        this.content = content;
        this.userId = userId;
    }

    @Override
    public void run() {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
        ReportTask.post(handler, USER_REPORT_URL, pairs, type, content);
    }
}
