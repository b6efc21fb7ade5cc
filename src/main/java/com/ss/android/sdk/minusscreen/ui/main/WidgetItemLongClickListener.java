package com.ss.android.sdk.minusscreen.ui.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a long press on any list row to the widget root's parent view; the row counts as
 * long-clicked only if that parent handles it.
 */
class WidgetItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final WidgetActivity activity;

    WidgetItemLongClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return activity.performParentLongClick();
    }
}
