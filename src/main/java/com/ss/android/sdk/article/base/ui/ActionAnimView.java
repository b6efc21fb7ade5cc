package com.ss.android.sdk.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The "+1" that rises and fades above a digg count when the user diggs.
 */
public class ActionAnimView extends TextView {

    public ActionAnimView(Context context) {
        super(context);
    }

    public ActionAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int anchorX = -1;
    private int anchorY;

    /** The point in the parent (the digg count's place) that the "+1" rises from. */
    public void setAnchorPosition(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    public void play() {
        setText("+1");
        setVisibility(View.VISIBLE);
        setAlpha(1f);
        float startY = 0f;
        if (anchorX >= 0) {
            setX(anchorX);
            startY = anchorY - getHeight() - getTop();
        }
        setTranslationY(startY);
        animate().cancel();
        animate().translationY(startY - getTextSize()).alpha(0f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
