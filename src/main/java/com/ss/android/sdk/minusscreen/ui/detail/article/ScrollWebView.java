package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The article's WebView: besides the DetailScrollView's listener it tells an OnWebScrollListener
 * the content's scroll top, for the read-progress record.
 */
public class ScrollWebView extends MyWebViewV9 {
    public interface OnWebScrollListener {
        void onWebScroll(int scrollTop);
    }

    private OnWebScrollListener webScrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnWebScrollListener listener) {
        webScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (webScrollListener != null) {
            webScrollListener.onWebScroll(t);
        }
    }
}
