// Working replacement of Android-PullToRefresh's PullToRefreshListView for this app: a ListView
// with one header row that shows the pull and refresh labels (so item positions start at 1),
// refreshing when pulled down at the top and loading more when pulled up at the end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private LinearLayout mHeader;
    private TextView mStateLabel;
    private TextView mLastUpdatedLabel;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeader.setPadding(0, padding, 0, padding);
        mStateLabel = new TextView(context);
        mLastUpdatedLabel = new TextView(context);
        mLastUpdatedLabel.setVisibility(View.GONE);
        mHeader.addView(mStateLabel);
        mHeader.addView(mLastUpdatedLabel);
        mHeader.setVisibility(View.GONE);
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headerRow, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = mRefreshableView;
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = mRefreshableView;
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    protected void onPullState(float progress, boolean refreshing) {
        mHeader.setVisibility(progress > 0 || refreshing ? View.VISIBLE : View.GONE);
        mStateLabel.setText(refreshing ? "正在刷新..." : progress >= 1 ? "松开刷新" : "下拉刷新");
    }

    @Override
    public ILoadingLayout getLoadingLayoutProxy() {
        return label -> {
            mLastUpdatedLabel.setText(label);
            mLastUpdatedLabel.setVisibility(label == null ? View.GONE : View.VISIBLE);
        };
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** view is shown, and the list hidden, while the list has no items. */
    public void setEmptyView(View view) {
        mRefreshableView.setEmptyView(view);
    }
}
