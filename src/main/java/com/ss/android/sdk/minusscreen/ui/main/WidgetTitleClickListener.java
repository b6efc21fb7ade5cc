package com.ss.android.sdk.minusscreen.ui.main;

import android.view.View;

/**
 * Click handler for the title icon that does nothing, though setting it makes the icon clickable.
 */
class WidgetTitleClickListener implements View.OnClickListener {

    final WidgetActivity activity;

    WidgetTitleClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
