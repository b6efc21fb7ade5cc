/*
 * When run, it calls updateScrollState(false) on the scroll view, but only if it is scrolled to
 * the very top.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

class ScrollTopRunnable implements Runnable {
  final DetailScrollView scrollView;

  ScrollTopRunnable(DetailScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    if (scrollView.getScrollY() == 0) {
      scrollView.updateScrollState(false);
    }
  }
}
