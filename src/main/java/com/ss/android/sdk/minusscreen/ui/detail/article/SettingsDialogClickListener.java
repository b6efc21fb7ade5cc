/*
 * Stores choice 1 in the app settings for whichever dialog button is pressed, since the button
 * index is not checked.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.DialogInterface;

class SettingsDialogClickListener implements DialogInterface.OnClickListener
{
  final DetailActivity activity;
  
  SettingsDialogClickListener(final DetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.appSettings.setChoice(1);
  }
}
