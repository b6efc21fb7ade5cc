package com.ss.android.sdk.minusscreen.ui.main;

import android.view.View;

/**
 * Passes a long press on the title icon to the widget root's parent, returning whether that parent
 * handled it.
 */
class WidgetTitleLongClickListener implements View.OnLongClickListener {

    final WidgetActivity activity;

    WidgetTitleLongClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return activity.performParentLongClick();
    }
}
