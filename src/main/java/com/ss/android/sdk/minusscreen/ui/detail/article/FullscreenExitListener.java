/*
 * When the fullscreen video frame reports an exit, asks the activity to hide its custom fullscreen
 * view.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

class FullscreenExitListener implements FullscreenVideoFrame.ExitListener
{
  final DetailActivity activity;

  FullscreenExitListener(final DetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onExitFullscreen()
  {
    activity.hideCustomView();
  }
}
