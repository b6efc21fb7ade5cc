/*
 * Tapping the report text box asks the owning activity to scroll the form down to the bottom.
 */
package com.ss.android.sdk.minusscreen.ui.report;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final ReportActivity activity;

    ContentClickListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public void onClick(View view) {
        activity.scrollToBottom();
    }
}
