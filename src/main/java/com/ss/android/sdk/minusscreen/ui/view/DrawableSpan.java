package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * A drawable shown inside text (the verified mark after a commenter's name), aligned as given
 * (0 bottom, 1 baseline).
 */
public class DrawableSpan extends ImageSpan {
    public DrawableSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }
}
