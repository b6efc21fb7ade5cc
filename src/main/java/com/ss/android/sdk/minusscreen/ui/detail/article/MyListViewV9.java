package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The comment ListView under the article: reports each scroll, as the distance of its content
 * from the top, to a ScrollListener (the detail page's DetailScrollView).
 */
public class MyListViewV9 extends ListView {
    private ScrollListener<MyListViewV9> scrollListener;
    private boolean touched;
    private int lastTop;

    public MyListViewV9(Context context) {
        super(context);
    }

    public MyListViewV9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener<MyListViewV9> listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touched = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(event);
    }

    /** Content offset from the top: exact while the first row shows, else past the first row. */
    int getContentTop() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        return getFirstVisiblePosition() == 0 ? getPaddingTop() - first.getTop() : getHeight() + getFirstVisiblePosition();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int top = getContentTop();
        if (scrollListener != null && top != lastTop) {
            scrollListener.onScrollChanged(this, top, touched, 0, lastTop);
        }
        lastTop = top;
    }
}
