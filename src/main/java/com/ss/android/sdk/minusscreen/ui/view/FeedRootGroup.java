package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The root of a feed row: its parts stacked from top to bottom. It knows the row's comment
 * preview, which is the last part to give up its space.
 */
public class FeedRootGroup extends LinearLayout {
    private TextView commentView;

    public FeedRootGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FeedRootGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCommentView(TextView view) {
        commentView = view;
    }

    public TextView getCommentView() {
        return commentView;
    }
}
