/*
 * Posted by WidgetActivity.showNotify; when it runs after its delay it hides the network notice.
 */
package com.ss.android.sdk.minusscreen.ui.main;

class WidgetHideTask implements Runnable {

    final WidgetActivity activity;

    WidgetHideTask(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideNotify();
    }
}
