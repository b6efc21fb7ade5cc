package com.ss.android.sdk.article.base.app.comment;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.model.Article;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a CommentRequest from the server and replies 1003 (loaded) or 1004 (errorCode set) with
 * the request as obj. All sections come from tab_comments (hot, recent, the user's own); a hot
 * page or a recent page from get_comments.
 */
public class CommentLoadTask extends ApiThread {
    private final Context context;
    private final Handler handler;
    private final CommentRequest request;

    public CommentLoadTask(Context context, Handler handler, CommentRequest request) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.request = request;
    }

    public void startLoad() {
        start();
    }

    private static CommentList parse(JSONArray array, boolean hasMore) {
        CommentList list = new CommentList();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            CommentInfo c = o == null ? null : Article.parseCommentStatic(o);
            if (c != null) {
                list.items.add(c);
            }
        }
        list.hasMore = hasMore;
        list.total = list.items.size();
        return list;
    }

    @Override
    public void run() {
        CommentRequest r = request;
        boolean ok = false;
        try {
            boolean sections = r.listType < 0;
            StringBuilder url = new StringBuilder(sections ? SpipeData.URL_TAB_COMMENTS : SpipeData.URL_GET_COMMENTS);
            url.append("?group_id=").append(r.item.mGroupId).append("&item_id=").append(r.item.mItemId)
                    .append("&aggr_type=").append(r.item.mAggrType).append("&offset=").append(r.offset)
                    .append("&count=").append(r.count);
            if (r.listType == 3) {
                url.append("&sort=hot");
            }
            if (r.cursor > 0) {
                url.append("&top_comment_id=").append(r.cursor);
            }
            JSONObject json = new JSONObject(NetworkUtils.executeGet(-1, url.toString()));
            if (ApiThread.isApiSuccess(json)) {
                r.banned = json.optBoolean("banned");
                r.hasMore = json.optBoolean("has_more");
                r.total = json.optInt("total", -1);
                if (sections) {
                    JSONObject data = json.optJSONObject("data");
                    // the user's own (or friends') first, the hot ones, then the recent ones
                    r.primaryList = parse(data.optJSONArray("my_comments"), false);
                    r.secondaryList = parse(data.optJSONArray("hot_comments"), false);
                    r.tertiaryList = parse(data.optJSONArray("recent_comments"), r.hasMore);
                    if (r.listType == -1) {
                        r.secondaryList = r.secondaryList.items.isEmpty() ? null : r.secondaryList;
                    }
                } else {
                    CommentList page = parse(json.optJSONArray("data"), r.hasMore);
                    r.primaryList = page;
                    r.secondaryList = page;
                    r.tertiaryList = page;
                }
                r.extra = json.optString("extra", null);
                r.foldComments = json.optBoolean("fold_comment");
                r.loadedCount = r.tertiaryList == null ? 0 : r.tertiaryList.items.size();
                if (r.cursor > 0 && r.tertiaryList != null && r.tertiaryList.contains(r.cursor)) {
                    r.targetCommentId = r.cursor;
                }
                ok = true;
            } else {
                r.errorCode = 18;
            }
        } catch (Throwable t) {
            r.errorCode = ArticleNavigator.getErrorStatus(context, t);
        }
        // detail: a caller that runs the task on its own loader thread passes no handler
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ok ? 1003 : 1004, r));
        }
    }
}
