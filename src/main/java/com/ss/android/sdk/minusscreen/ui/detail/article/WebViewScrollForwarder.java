/*
 * Passes each scroll change of the web view, with its arguments unchanged, to the scroll view's
 * onWebViewScrollChanged.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

class WebViewScrollForwarder implements ScrollListener<MyWebViewV9> {
  final DetailScrollView scrollView;

  WebViewScrollForwarder(DetailScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void onScrollChanged(MyWebViewV9 webView, int l, boolean immediate,
                              int oldL, int oldT) {
    scrollView.onWebViewScrollChanged(webView, l, immediate, oldL, oldT);
  }
}
