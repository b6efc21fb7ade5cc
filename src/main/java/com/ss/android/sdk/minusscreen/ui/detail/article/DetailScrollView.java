package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The detail page's two-layer scroller: the article's web view fills the first screen and the
 * comment list (info header, comments, footer) the second. When the web content has reached its
 * end, dragging on scrolls this view from the web view to the list, and back from the list's top
 * to the web view; a released drag settles on the nearer layer.
 */
public class DetailScrollView extends ViewGroup {
    /** What the page is told as the layers move. */
    public interface ScrollCallback {
        void onBottomVisibilityChanged(boolean showBottoms);

        void onScrollToTop();

        void onScrollToBottom();
    }

    interface OnScrollStopListener {
        void onScrollStop();
    }

    private MyWebViewV9 webView;
    private MyListViewV9 listView;
    private View infoView;
    private ScrollCallback callback;
    private final Scroller scroller;
    private final int touchSlop;
    private boolean disableInfoLayer;
    private boolean disableScrollOver;
    private boolean showBottomOnFirstLayout;
    private boolean bottomVisible;
    private boolean dragging;
    private float lastY;
    int lastScrollY;
    boolean isScrolling;
    int scrollCheckDelay = 100;
    final Runnable scrollCheckRunnable = new ScrollSettleRunnable(this);
    OnScrollStopListener scrollStopListener = new OnScrollStopListener() {
        @Override
        public void onScrollStop() {
            notifyEdge();
        }
    };

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new EaseOutInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MyWebViewV9) {
                webView = (MyWebViewV9) child;
                webView.setScrollListener(new WebViewScrollForwarder(this));
            } else if (child instanceof MyListViewV9) {
                listView = (MyListViewV9) child;
                listView.setScrollListener(new ListViewScrollForwarder(this));
            }
        }
    }

    public void setInfoViews(View infoView, View footerView) {
        this.infoView = infoView;
    }

    public void setDisableInfoLayer(boolean disabled) {
        disableInfoLayer = disabled;
    }

    public void setDisableScrollOver(boolean disabled) {
        disableScrollOver = disabled;
    }

    public void setMyOnChangedListener(ScrollCallback callback) {
        this.callback = callback;
    }

    public void setShowBottomViewOnFirstLayout(boolean show) {
        showBottomOnFirstLayout = show;
    }

    /** Back to the article's first screen. */
    public void reset() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
        updateScrollState(false);
    }

    /** Scrolls to the comment list; with the info layer off, past the info header. */
    public void scrollToBottom() {
        if (listView != null && disableInfoLayer && infoView != null && listView.getAdapter() != null) {
            int position = listView.getPositionForView(infoView);
            if (position >= 0) {
                listView.setSelection(position + 1);
            }
        }
        smoothScrollTo(getBottomOffset());
    }

    public boolean isBottomReached() {
        return getBottomOffset() > 0 && getScrollY() >= getBottomOffset();
    }

    public boolean isFlinging() {
        return !scroller.isFinished();
    }

    /** The bottom layer has come into or left the screen. */
    void updateScrollState(boolean showBottoms) {
        if (showBottoms != bottomVisible) {
            bottomVisible = showBottoms;
            if (callback != null) {
                callback.onBottomVisibilityChanged(showBottoms);
            }
        }
    }

    void onWebViewScrollChanged(MyWebViewV9 view, int top, boolean touched, int oldLeft, int oldTop) {
        if (!touched && top < oldTop && getScrollY() == 0) {
            post(new ScrollTopRunnable(this));
        }
    }

    void onListViewScrollChanged(MyListViewV9 view, int top, boolean touched, int oldLeft, int oldTop) {
        if (top > 0) {
            updateScrollState(true);
        }
    }

    private int getBottomOffset() {
        return webView == null || listView == null ? 0 : webView.getHeight();
    }

    private void notifyEdge() {
        if (callback == null) {
            return;
        }
        if (getScrollY() <= 0) {
            callback.onScrollToTop();
        } else if (isBottomReached()) {
            callback.onScrollToBottom();
        }
    }

    private void smoothScrollTo(int y) {
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        startScrollCheck();
        postInvalidateOnAnimation();
    }

    private void startScrollCheck() {
        isScrolling = true;
        lastScrollY = -1;
        removeCallbacks(scrollCheckRunnable);
        postDelayed(scrollCheckRunnable, scrollCheckDelay);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateScrollState(t > 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(exactW, exactH);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        if (showBottomOnFirstLayout && getBottomOffset() > 0) {
            showBottomOnFirstLayout = false;
            scrollTo(0, getBottomOffset());
            notifyEdge();
        }
    }

    private boolean canScrollOver(float dy) {
        if (disableScrollOver || webView == null || listView == null) {
            return false;
        }
        int y = getScrollY();
        if (y > 0 && y < getBottomOffset()) {
            return true;
        }
        if (y == 0) {
            return dy < 0 && !webView.canScrollVertically(1);
        }
        return dy > 0 && !listView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && canScrollOver(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int y = getScrollY() - (int) (ev.getY() - lastY);
                scrollTo(0, Math.max(0, Math.min(getBottomOffset(), y)));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                smoothScrollTo(getScrollY() > getBottomOffset() / 2 ? getBottomOffset() : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
