// Working replacement of the news module's fork of Android-PullToRefresh: the pull-to-refresh
// list. Its list is a PinnedHeaderListView, as the feed expects.
package com.ss.android.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ss.android.common.ui.view.PinnedHeaderListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new PinnedHeaderListView(context);
    }
}
