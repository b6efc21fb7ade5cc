package com.ss.android.sdk.minusscreen.ui.main;

/**
 * Limits the categories counted as displayed to the tab just before the last fully visible one.
 * For example, if that is 6, the limit is 5.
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
            activity.categoryManager.setMaxDisplayCount(lastFullVisibleChildPosition - 1);
        }
    }
}
