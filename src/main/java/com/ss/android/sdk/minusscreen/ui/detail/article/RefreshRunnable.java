/*
 * When run, asks the activity for its control key, passing an empty string.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

class RefreshRunnable implements Runnable
{
  final DetailActivity activity;
  
  RefreshRunnable(final DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    activity.getControlKey("");
  }
}
