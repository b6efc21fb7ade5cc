// Working replacement of SwipeBackLayout's SwipeBackActivity for this app: an Activity whose
// content follows a swipe that starts at the left edge and that finishes once the swipe, released,
// has crossed a third of the width.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeBackActivity extends Activity {

    private static final int EDGE_DP = 24;

    private boolean mFromEdge;
    private boolean mDragging;
    private float mDownX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mFromEdge = ev.getX() < EDGE_DP * getResources().getDisplayMetrics().density;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFromEdge && !mDragging && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    mDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFromEdge = false;
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f)
                        finish();
                    else
                        content.setTranslationX(0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
