/*
 * Callback for a view that reports a scroll change, typed by that view.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

public interface ScrollListener<T extends View> {
  void onScrollChanged(T scrollable, int newTop, boolean isTouched,
                       int oldLeft, int oldTop);
}
