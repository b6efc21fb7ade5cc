/*
 * Confirms turning on interactive comments. While the activity's views are valid, it dismisses the
 * dialog, saves the setting, re-enables the info layer and refreshes the list with arguments true,
 * 4, false. Otherwise the click does nothing and the dialog stays.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener
{
  final DetailActivity activity;

  DialogConfirmListener(final DetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (activity.isViewValid())
    {
      dialog.dismiss();
      activity.appSettings.setInteractiveCommentEnabled(activity.context, true);
      activity.setInfoLayerDisabled(false);
      activity.refreshListView(true, 4, false);
    }
  }
}
