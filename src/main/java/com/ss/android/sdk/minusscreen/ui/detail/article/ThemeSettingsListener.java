/*
 * Receives day/night, font-size and brightness changes from MoreTitleDialog. Each change is
 * applied to the activity, and a matching detail event is sent. The activity's context must be an
 * Activity, because of the brightness casts.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.Activity;

import com.ss.android.common.util.BrightnessUtils;

/**
 * 夜间/白天, 调节字大小, 调节亮度
 */
class ThemeSettingsListener implements MoreTitleDialog.MoreTitleListener
{
  final DetailActivity activity;
  
  ThemeSettingsListener(final DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onNightModeChanged(boolean isNightMode)
  {
    activity.setNightMode(isNightMode);
    activity.sendDetailEvent(isNightMode ? "click_to_night" : "click_to_day");
  }
  
  @Override
  public void onFontSizeChanged(int size)
  {
    activity.setFontSize(size);
    
    // Maps the size codes as 0 → middle, 1 → small, 2 → big and 3 → ultra big. Any other size is
    // still applied, but no event is sent.
    if (size == 0)
      activity.sendDetailEvent("font_middle");
    else if (size == 1)
      activity.sendDetailEvent("font_small");
    else if (size == 2)
      activity.sendDetailEvent("font_big");
    else if (size == 3)
      activity.sendDetailEvent("font_ultra_big");
  }
  
  @Override
  public void onBrightnessChanged(int value)
  {
    // 0.003921569 is 1/255, so a value of 0 to 255 maps onto 0 to 1; 128 gives about 0.502.
    float rate = 0.003921569f * Float.valueOf(value);
    // The current brightness is read before the new value is set, so the event compares old and
    // new. Equal values count as "intensity_up".
    activity.sendDetailEvent(rate >= BrightnessUtils.getBrightness((Activity)activity.context) ? "intensity_up" : "intensity_down");
    BrightnessUtils.setBrightness((Activity)activity.context, value);
  }
}
