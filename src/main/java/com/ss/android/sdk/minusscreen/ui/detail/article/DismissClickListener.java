/*
 * Click listener that closes the dialog it was given; the overlay and the cancel button share one
 * instance.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

/**
 * Click listener that dismisses dialog.
 */
class DismissClickListener implements View.OnClickListener {
  final MoreTitleDialog dialog;

  DismissClickListener(MoreTitleDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
