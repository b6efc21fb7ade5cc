/*
 * Opens the activity's preferences on any click of the view it is attached to.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class SettingsButtonClickListener implements View.OnClickListener
{
  final DetailActivity activity;
  
  SettingsButtonClickListener(final DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    activity.showPreferences();
  }
}
