/*
 * Forwards taps on the title bar's submit button to the activity's submitReport.
 */
package com.ss.android.sdk.minusscreen.ui.report;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final ReportActivity activity;

    SubmitClickListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public void onClick(View view) {
        activity.submitReport();
    }
}
