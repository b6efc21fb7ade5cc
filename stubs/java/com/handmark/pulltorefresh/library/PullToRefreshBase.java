// Working replacement of Android-PullToRefresh's PullToRefreshBase for this app: wraps a
// refreshable view, watches its touches without taking them, and calls the listener's
// onPullDownToRefresh when it is pulled down at its start, or onPullUpToRefresh when pulled up at
// its end, as the Mode allows; onRefreshComplete ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 60;

    protected final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mAtStart;
    private boolean mAtEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows how far a pull from the start has gone (0 = none, 1 = far enough), or its refresh. */
    protected abstract void onPullState(float progress, boolean refreshing);

    public abstract ILoadingLayout getLoadingLayoutProxy();

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        onPullState(0, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mAtStart = !mRefreshing && mMode.allowsStart() && isReadyForPullStart();
                mAtEnd = !mRefreshing && mMode.allowsEnd() && isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mAtStart && dy > 0)
                    onPullState(Math.min(1, dy / distance), false);
                break;
            case MotionEvent.ACTION_UP:
                if (mAtStart && dy >= distance)
                    refresh(true);
                else if (mAtEnd && -dy >= distance)
                    refresh(false);
                else if (!mRefreshing)
                    onPullState(0, false);
                mAtStart = mAtEnd = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing)
                    onPullState(0, false);
                mAtStart = mAtEnd = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        onPullState(fromStart ? 1 : 0, fromStart);
        if (mOnRefreshListener == null)
            return;
        if (fromStart)
            mOnRefreshListener.onPullDownToRefresh(this);
        else
            mOnRefreshListener.onPullUpToRefresh(this);
    }
}
