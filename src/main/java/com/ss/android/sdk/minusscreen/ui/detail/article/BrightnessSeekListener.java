/*
 * Listens to the brightness seek bar row. It holds the value at 5 or more, stores it in the
 * dialog's settings, and then tells the dialog's listener, if one is set.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.widget.SeekBar;

/**
 * Handle changes in brightness.
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
  final MoreTitleDialog.BrightnessItem brightnessItem;

  BrightnessSeekListener(MoreTitleDialog.BrightnessItem brightnessItem) {
    this.brightnessItem = brightnessItem;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Reads the bar's own progress rather than the argument. For example, a value of 3 snaps the
    // bar back to 5, and 5 is what gets stored and reported.
    if (seekBar.getProgress() < 5) {
      progress = 5;
      brightnessItem.seekBar.setProgress(5);
    } else {
      progress = seekBar.getProgress();
    }
    brightnessItem.dialog.settings.setBrightness(progress);
    if (brightnessItem.dialog.listener != null)
      brightnessItem.dialog.listener.onBrightnessChanged(progress);
  }
}
