/*
 * Dismisses the dialog only while the activity's views are still valid; otherwise the click is
 * ignored.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener
{
  final DetailActivity activity;
  
  DialogDismissListener2(final DetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (activity.isViewValid())
      dialog.dismiss();
  }
}
