package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a feed row: its parts stacked from top to bottom.
 */
public class FeedRootGroup extends LinearLayout {
    public FeedRootGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FeedRootGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
