package com.ss.android.sdk.minusscreen.ui.main;

/**
 * Scrolls the category strip to the tab just before the last fully visible one. For example, if
 * that is 6, it scrolls to 5.
 */
class FeedAutoScrollTask implements Runnable {

    final FeedActivity activity;

    FeedAutoScrollTask(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing once the activity is inactive or the strip is absent.
        if (activity.isActive() && activity.categoryStrip != null) {
            int lastFullVisibleChildPosition = activity.categoryStrip
                    .getLastFullVisibleChildPosition();
            activity.categoryManager.scrollToTab(lastFullVisibleChildPosition - 1);
        }
    }
}
