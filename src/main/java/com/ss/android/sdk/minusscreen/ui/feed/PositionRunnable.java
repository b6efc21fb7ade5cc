package com.ss.android.sdk.minusscreen.ui.feed;

class PositionRunnable implements Runnable {
    final BaseFeedFragment fragment;

    PositionRunnable(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void run() {
        // Hides the notification for the position read from getNotifyTag().
        int childCount = fragment.getNotifyTag();
        fragment.hideNotify(childCount);
    }
}
