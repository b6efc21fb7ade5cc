package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll of its content, and whether a finger is on it, to a
 * ScrollListener (the detail page's DetailScrollView).
 */
public class MyWebViewV9 extends WebView {
    private ScrollListener<MyWebViewV9> scrollListener;
    private boolean touched;

    public MyWebViewV9(Context context) {
        super(context);
    }

    public MyWebViewV9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener<MyWebViewV9> listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touched = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, t, touched, oldl, oldt);
        }
    }
}
