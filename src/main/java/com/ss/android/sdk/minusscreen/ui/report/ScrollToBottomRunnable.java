/*
 * Scrolls the report form's scroll view all the way down; 130 is View.FOCUS_DOWN.
 */
package com.ss.android.sdk.minusscreen.ui.report;

class ScrollToBottomRunnable implements Runnable {
    final ReportActivity activity;

    ScrollToBottomRunnable(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(130);
    }
}
