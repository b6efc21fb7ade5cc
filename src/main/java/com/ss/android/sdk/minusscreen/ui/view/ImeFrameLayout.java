package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener when the soft keyboard shows, changes or hides, judged
 * from how its own height changes while the window resizes for the keyboard.
 */
public class ImeFrameLayout extends FrameLayout {
    public interface ImeEventListener {
        void onImeShown();

        void onImeChanged();

        void onImeHidden();
    }

    private ImeEventListener listener;
    private int fullHeight;

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImeEventListener(ImeEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        if (h >= fullHeight) {
            listener.onImeHidden();
        } else if (oldh >= fullHeight) {
            listener.onImeShown();
        } else {
            listener.onImeChanged();
        }
    }
}
