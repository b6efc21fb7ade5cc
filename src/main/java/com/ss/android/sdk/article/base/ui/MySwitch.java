package com.ss.android.sdk.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

import com.selravel.browser.R;

/**
 * The module's on/off switch: a Switch whose thumb, track, minimum width and padding come from the
 * JRTT_MySwitch attributes.
 */
public class MySwitch extends Switch {
    public MySwitch(Context context) {
        this(context, null);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JRTT_MySwitch);
        Drawable thumb = a.getDrawable(R.styleable.JRTT_MySwitch_jrtt_thumb);
        if (thumb != null) {
            setThumbDrawable(thumb);
        }
        Drawable track = a.getDrawable(R.styleable.JRTT_MySwitch_jrtt_track);
        if (track != null) {
            setTrackDrawable(track);
        }
        setSwitchMinWidth(a.getDimensionPixelSize(R.styleable.JRTT_MySwitch_jrtt_switchMinWidth, getSwitchMinWidth()));
        setSwitchPadding(a.getDimensionPixelSize(R.styleable.JRTT_MySwitch_jrtt_switchPadding, getSwitchPadding()));
        a.recycle();
    }
}
