/*
 * Passes each scroll change of the list view, with its arguments unchanged, to the scroll view's
 * onListViewScrollChanged.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

class ListViewScrollForwarder implements ScrollListener<MyListViewV9> {
  final DetailScrollView scrollView;

  ListViewScrollForwarder(DetailScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void onScrollChanged(MyListViewV9 listView, int l, boolean immediate,
                              int oldL, int oldT) {
    scrollView.onListViewScrollChanged(listView, l, immediate, oldL, oldT);
  }
}
