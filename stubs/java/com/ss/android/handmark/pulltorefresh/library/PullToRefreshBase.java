// Working replacement of the news module's fork of Android-PullToRefresh (com.ss.android.handmark
// .pulltorefresh.library), written from its callers. A vertical layout with a pull header above the
// refreshable view: a pull down at the start of the view scrolls the header in, and when it is
// released past the header's height the view refreshes (the listener's onPullDownToRefresh) until
// onRefreshComplete; a pull up at the end calls onPullUpToRefresh, as the Mode allows. The header
// comes from the AnimationStyle set once for the module.
package com.ss.android.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.handmark.pulltorefresh.library.a.c;

import java.util.Collections;
import java.util.List;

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

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** Makes the pull headers; the module sets one at start. */
    public static class AnimationStyle {
        public c createLoadingLayout(Context context, Mode mode) {
            return new c(context);
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnDayNightThemeChangeListener {
        void onDayNightThemeChange(View view, boolean isDayMode);
    }

    private static final float FRICTION = 2f;
    private static AnimationStyle sAnimationStyle = new AnimationStyle();

    protected final T mRefreshableView;
    private final c mHeader;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mScrollingWhileRefreshing;
    private float mDownY;
    private int mPullOffset;
    private boolean mPullingStart;
    private boolean mPullingEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = sAnimationStyle.createLoadingLayout(context, mMode);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public static void setAnimationStyle(AnimationStyle style) {
        sAnimationStyle = style;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return mHeader;
    }

    public List<c> getHeaderLayoutList() {
        return Collections.singletonList(mHeader);
    }

    public void setExtraEnabled(boolean enabled) {
        mHeader.setExtraEnabled(enabled);
    }

    public void setSearchEnabled(boolean enabled, OnClickListener click, OnDayNightThemeChangeListener listener) {
        mHeader.setSearchEnabled(enabled, click, listener);
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public State getState() {
        return mState;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshing = enabled;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /** Refreshes as if pulled: shows the header and calls the listener. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /** As setRefreshing(); doScroll false leaves the header hidden. */
    public void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
            callRefreshListener(true);
        }
    }

    /** Shows the refresh without calling the listener (the caller is already loading). */
    public void setRefreshingWithoutListener() {
        if (!isRefreshing())
            setState(State.MANUAL_REFRESHING, true);
    }

    public void onRefreshComplete() {
        if (isRefreshing())
            setState(State.RESET, true);
    }

    /** Moves the current pull by offset pixels (negative shows more of the header). */
    public void pullOffset(int offset) {
        mPullOffset -= offset;
        if (mState != State.RESET)
            scrollBy(0, offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int hidden = -mHeader.getMeasuredHeight();
        if (getPaddingTop() != hidden) {
            setPadding(getPaddingLeft(), hidden, getPaddingRight(), getPaddingBottom());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isRefreshing() && !mScrollingWhileRefreshing)
            return true;
        int headerHeight = Math.max(1, mHeader.getHeight());
        int pull = (int) ((ev.getY() - mDownY) / FRICTION) + mPullOffset;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullOffset = 0;
                mPullingStart = !isRefreshing() && mMode.allowsStart() && isReadyForPullStart();
                mPullingEnd = !isRefreshing() && mMode.allowsEnd() && isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullingStart && pull > 0) {
                    scrollTo(0, -pull);
                    setState(pull >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && mPullingStart && pull >= headerHeight) {
                    setState(State.REFRESHING, true);
                    callRefreshListener(true);
                } else if (up && mPullingEnd && -pull >= headerHeight) {
                    callRefreshListener(false);
                } else if (!isRefreshing()) {
                    setState(State.RESET, true);
                }
                mPullingStart = mPullingEnd = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setState(State state, boolean scroll) {
        mState = state;
        mHeader.onState(state);
        if (scroll)
            scrollTo(0, isRefreshing() ? -mHeader.getHeight() : 0);
    }

    private void callRefreshListener(boolean fromStart) {
        if (mOnRefreshListener == null)
            return;
        if (fromStart)
            mOnRefreshListener.onPullDownToRefresh(this);
        else
            mOnRefreshListener.onPullUpToRefresh(this);
    }
}
