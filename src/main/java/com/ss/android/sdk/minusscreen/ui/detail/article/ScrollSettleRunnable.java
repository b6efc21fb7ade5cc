package com.ss.android.sdk.minusscreen.ui.detail.article;

/**
 * Fires the scroll-stop callback once the scroll position has stopped
 * changing; otherwise checks again after a delay.
 */
class ScrollSettleRunnable implements Runnable {
  final DetailScrollView scrollView;

  ScrollSettleRunnable(DetailScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    // A position unchanged since the last check means scrolling has stopped. With no stop
    // listener, isScrolling stays as it is and polling ends.
    if (scrollView.lastScrollY == scrollView.getScrollY()) {
      if (scrollView.scrollStopListener != null) {
        scrollView.isScrolling = false;
        scrollView.scrollStopListener.onScrollStop();
      }
    } else {
      // Still moving: record this position and check again after scrollCheckDelay.
      scrollView.lastScrollY = scrollView.getScrollY();
      scrollView.postDelayed(scrollView.scrollCheckRunnable, scrollView.scrollCheckDelay);
    }
  }
}
