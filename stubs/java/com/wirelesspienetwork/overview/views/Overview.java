// Working replacement of Overview's Overview view for this app: a vertical, scrolling stack of
// cards, one for each item of the adapter given to setTaskStack. A card swiped sideways past a
// third of its width is dismissed (cards the adapter reports disabled stay): the callbacks hear
// onCardDismissed with its position, and onAllCardsDismissed once no dismissable card is left.
package com.wirelesspienetwork.overview.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.wirelesspienetwork.overview.misc.Utilities;

public class Overview extends ScrollView {

    public interface RecentsViewCallbacks {
        void onCardDismissed(int position);

        void onAllCardsDismissed();
    }

    private static final int CARD_ELEVATION_DP = 4;
    private static final int CARD_GAP_DP = 8;

    private final LinearLayout mStack;
    private final int mTouchSlop;
    private RecentsViewCallbacks mCallbacks;
    private ListAdapter mAdapter;
    private View mSwipedCard;
    private boolean mSwiping;
    private float mDownX;
    private float mDownY;

    public Overview(Context context) {
        this(context, null);
    }

    public Overview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mStack = new LinearLayout(context);
        mStack.setOrientation(LinearLayout.VERTICAL);
        addView(mStack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallbacks(RecentsViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setTaskStack(ListAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /** Builds the cards again from the adapter. */
    public void notifyDataSetChanged() {
        mStack.removeAllViews();
        mSwipedCard = null;
        mSwiping = false;
        if (mAdapter == null)
            return;
        float density = getResources().getDisplayMetrics().density;
        float elevation = CARD_ELEVATION_DP * density * Utilities.getShadowProperty("ambientRatio", 1f);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View card = mAdapter.getView(i, null, mStack);
            card.setElevation(elevation);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (CARD_GAP_DP * density);
            mStack.addView(card, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwipedCard = cardAt(ev);
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (mSwipedCard != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping)
            return super.onTouchEvent(ev);
        View card = mSwipedCard;
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                card.setAlpha(1 - Math.min(1, Math.abs(dx) / card.getWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                mSwipedCard = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > card.getWidth() / 3f) {
                    dismiss(card);
                } else {
                    card.setTranslationX(0);
                    card.setAlpha(1);
                }
                break;
        }
        return true;
    }

    private void dismiss(View card) {
        int position = mStack.indexOfChild(card);
        mStack.removeView(card);
        if (mCallbacks == null)
            return;
        mCallbacks.onCardDismissed(position);
        if (!hasDismissableCard())
            mCallbacks.onAllCardsDismissed();
    }

    private boolean hasDismissableCard() {
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            if (mAdapter.isEnabled(i))
                return true;
        }
        return false;
    }

    /** The dismissable card under the touch, or null. */
    private View cardAt(MotionEvent ev) {
        Rect hit = new Rect();
        int x = (int) ev.getX() + getScrollX();
        int y = (int) ev.getY() + getScrollY();
        for (int i = 0; i < mStack.getChildCount(); i++) {
            View card = mStack.getChildAt(i);
            card.getHitRect(hit);
            if (hit.contains(x - mStack.getLeft(), y - mStack.getTop()))
                return mAdapter != null && mAdapter.isEnabled(i) ? card : null;
        }
        return null;
    }
}
