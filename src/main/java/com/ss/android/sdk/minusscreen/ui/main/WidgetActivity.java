/*
 * Shows a short article list in a card-style screen. init wires the views and starts a query at
 * once; the query's callback fills the shared articles list, which both the adapter and
 * WidgetItemClickListener read. Loading hides the refresh button and shows a progress view;
 * updateArticles reverses that, chooses between the list and an error message, and when the
 * network is down shows a notice that WidgetHideTask hides two seconds later. Long presses on the
 * title or on a row go to the root view's parent.
 */
package com.ss.android.sdk.minusscreen.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.minusscreen.MinusScreenSdkCore;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListQueryCallBack;
import com.ss.android.sdk.minusscreen.model.Article;

import java.util.ArrayList;
import java.util.List;

public class WidgetActivity extends SSActivity implements ArticleListQueryCallBack {

    /**
     * One shared instance, so removeCallbacks in showNotify and hideNotify can cancel the hide
     * that postDelayed scheduled.
     */
    private Runnable hideNotifyTask = new WidgetHideTask(this);

    // 根

    private View rootView;

    private View titleIcon;
    private View refreshView;
    private View progressView;

    private TextView errorInfoView;
    private TextView notifyView;

    private ListView listView;

    /**
     * Package-visible because WidgetItemClickListener indexes it by row position; the adapter
     * holds this same list object, so changes made here appear after notifyDataSetChanged.
     */
    List<Article> articles;

    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, ids, strings and drawables are all looked up by type and name at run time
        // through ResourcesId.
        setContentView(ResourcesId.inst().getId("layout", "jrtt_article_widget"));

        init(findViewById(ResourcesId.inst().getId("id", "jrtt_root")));
    }

    /**
     * Must run before showLoading or updateArticles, which use the views found here; it ends by
     * starting the first load.
     */
    public void init(View root) {

        rootView = root;

        // 标题栏

        titleIcon = root.findViewById(ResourcesId.inst().getId("id", "jrtt_title_icon"));
        titleIcon.setOnClickListener(new WidgetTitleClickListener(this));
        titleIcon.setOnLongClickListener(new WidgetTitleLongClickListener(this));

        refreshView = root.findViewById(ResourcesId.inst().getId("id", "jrtt_refresh"));
        refreshView.setOnClickListener(new WidgetRefreshListener(this));

        progressView = root.findViewById(ResourcesId.inst().getId("id", "jrtt_progress"));

        // 小网络断开的提示
        errorInfoView = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_error_info"));

        notifyView = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view"));

        listView = (ListView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_listview"));
        listView.setOnItemClickListener(new WidgetItemClickListener(this));
        listView.setOnItemLongClickListener(new WidgetItemLongClickListener(this));

        // The list is created before the adapter receives it, so the adapter and this activity
        // share one list object.
        articles = new ArrayList<>();
        adapter = new ArticleAdapter(this, articles);
        listView.setAdapter(adapter);

        showLoading(false);
    }


    // 把长按交给父视图处理
    boolean performParentLongClick() {
        // Returns the parent's long-click result, so the press counts as handled only if the
        // parent handles it; returns false when the parent is not a View.
        ViewParent parent = rootView.getParent();
        if (parent instanceof View) {
            return ((View) parent).performLongClick();
        } else {
            return false;
        }
    }

    /**
     * Renders each Article as a row with title, source, formatted comment count, publish time and
     * an optional media mark; every item id is 0.
     */
    public static class ArticleAdapter extends BaseAdapter {
        private Context context;
        private List<Article> articles;
        private CardSettings timeFormatter;
        private String commentFormat;

        public ArticleAdapter(Context context, List<Article> articles) {
            this.context = context;
            this.articles = articles;
            timeFormatter = new CardSettings(context);
            commentFormat = this.context.getString(
                    ResourcesId.inst().getId("string", "jrtt_widget_comment_fmt"));
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return articles == null ? 0 : articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles == null ? null : articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Rows are recycled: a new row inflates the layout once and caches its views in a
            // ViewHolder2 tag, and a reused row takes that holder back from its tag.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(
                        ResourcesId.inst().getId("layout", "jrtt_article_appwidget_row"), parent, false);
                holder.titleView = (TextView) convertView.findViewById(
                        ResourcesId.inst().getId("id", "jrtt_item_title"));
                holder.sourceView = (TextView) convertView.findViewById(
                        ResourcesId.inst().getId("id", "jrtt_item_source"));
                holder.imageMark = (ImageView) convertView.findViewById(
                        ResourcesId.inst().getId("id", "jrtt_media_mark"));
                holder.commentCountView
                        = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_count"));
                holder.publishTimeView
                        = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_publish_time"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            Article article = articles.get(position);
            holder.titleView.setText(article.mTitle);
            holder.sourceView.setText(article.mSource);
            // commentFormat comes from a string resource and gets the comment count as its
            // argument.
            holder.commentCountView.setText(String.format(commentFormat, article.mCommentCount));
            holder.publishTimeView.setText(
                    timeFormatter.formatTime(article.mBehotTime * 1000L));
            // Later checks override earlier ones, so video wins over many images, which wins over
            // one image; an article with mHasImage and three image infos gets the many-images
            // mark, and one with mHasVideo gets the video mark whatever else it has.
            int mark = 0;
            if (article.mHasImage) {
                mark = ResourcesId.inst().getId("drawable", "jrtt_ic_mark_pic");
            }
            if (article.mImageInfoList != null && article.mImageInfoList.size() > 1) {
                mark = ResourcesId.inst().getId("drawable", "jrtt_ic_mark_pic_many");
            }
            if (article.mHasVideo) {
                mark = ResourcesId.inst().getId("drawable", "jrtt_ic_mark_video");
            }

            // When no mark was chosen the view is hidden, which also clears a mark left over on a
            // recycled row.
            if (mark > 0) {
                holder.imageMark.setImageResource(mark);
                holder.imageMark.setVisibility(View.VISIBLE);
            } else {
                holder.imageMark.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder2 {
            TextView titleView;
            TextView sourceView;
            ImageView imageMark;
            TextView commentCountView;
            TextView publishTimeView;
        }
    }

    // 展示 loading

    final void showLoading(boolean b) {
        // Starts the query first, then switches the title bar into its loading state;
        // updateArticles, called from the callback, switches it back.
        MinusScreenSdkCore.queryArticleList(this, this, 10);

        refreshView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        errorInfoView.setVisibility(View.INVISIBLE);
    }

    // 网络断开

    void showNotify() {
        if (notifyView != null) {
            notifyView.setVisibility(View.VISIBLE);
            // Removing the pending hide before posting restarts the 2000 ms timer, so the notice
            // stays two seconds after the latest call.
            notifyView.removeCallbacks(hideNotifyTask);
            notifyView.postDelayed(hideNotifyTask, 2000);
        }
    }

    void hideNotify() {
        if (notifyView != null) {
            notifyView.setVisibility(View.GONE);
            // Also cancels a pending hide, so it cannot fire later.
            notifyView.removeCallbacks(hideNotifyTask);
        }
    }

    private void updateArticles(List<Article> result, long articleTime) {
        // Only a non-empty result replaces the list, and it is replaced in place because the
        // adapter holds this same list object.
        if (result != null && !result.isEmpty()) {
            articles.clear();
            articles.addAll(result);
        }

        adapter.notifyDataSetChanged();

        refreshView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        boolean networkUtils = NetworkUtils.isNetworkAvailable(this);

        // The connectivity-specific error text appears only when nothing is left to show; while
        // old articles are still listed, only the notice signals that the device is offline.
        if (articles.isEmpty()) {
            listView.setVisibility(View.INVISIBLE);
            if (!networkUtils) {
                errorInfoView.setText(ResourcesId.inst().getId("string", "jrtt_widget_error_info_no_network"));
            } else {
                errorInfoView.setText(ResourcesId.inst().getId("string", "jrtt_widget_error_info"));
            }
            errorInfoView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            errorInfoView.setVisibility(View.INVISIBLE);
        }

        // Hiding first cancels any earlier pending hide; showNotify then shows the notice again
        // with a fresh timer when offline.
        hideNotify();

        if (!networkUtils) {
            showNotify();
        }

    }

    @Override
    public void onArticleListReceived(boolean success, List<Article> articles) {
        // A failure keeps the articles shown and ends the loading state like an empty result.
        updateArticles(success ? articles : null, System.currentTimeMillis());
    }
}
