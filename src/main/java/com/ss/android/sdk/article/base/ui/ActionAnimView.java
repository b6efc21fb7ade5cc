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

    public void play() {
        setText("+1");
        setVisibility(View.VISIBLE);
        setAlpha(1f);
        setTranslationY(0f);
        animate().cancel();
        animate().translationY(-getTextSize()).alpha(0f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
