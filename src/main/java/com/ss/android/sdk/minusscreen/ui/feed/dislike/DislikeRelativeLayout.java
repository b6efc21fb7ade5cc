/*
 * Root of the dislike dialog; it treats any touch outside its main panel as an outside touch. Each
 * draw re-reads the panel's left, top, right and bottom, and onInterceptTouchEvent compares the
 * touch point with that rectangle. When the point falls outside, it calls the registered callback
 * and consumes the event.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.common.util.ResourcesId;

public class DislikeRelativeLayout extends RelativeLayout {

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }

    View mainLayout;
    int[] location = new int[2];
    Rect bounds = new Rect();
    OnOutsideTouchListener callback;

    public DislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DislikeRelativeLayout(Context context) {
        super(context);
    }

    public void setCallback(OnOutsideTouchListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refreshBounds();
    }

    /**
     * Looks the panel up again on every draw, so its bounds follow layout changes such as
     * updateLayout resizing it.
     */
    private void refreshBounds() {
        mainLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_dialog_main_layout"));
        mainLayout.getLocationOnScreen(location);
        bounds = computeBounds(mainLayout);
    }

    private Rect computeBounds(View view) {
        return view == null ? null : new Rect(view.getLeft(), view.getTop(),
                view.getRight(), view.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean handled = false;
        // Returning true takes the gesture from the children, so a tap outside the panel never
        // reaches them; touches inside pass through unchanged.
        if (bounds != null && !bounds.contains(x, y)) {
            if (callback != null) {
                callback.onOutsideTouch();
            }
            handled = true;
        }
        return handled;
    }
}
