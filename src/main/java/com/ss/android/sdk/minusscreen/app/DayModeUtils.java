/*
 * Marks a URL with a day mode flag in its fragment. If tt_daymode= already occurs after the first
 * character, the URL is returned unchanged, so repeated calls do not stack the flag.
 */
package com.ss.android.sdk.minusscreen.app;

import com.ss.android.common.util.StringUtils;

public class DayModeUtils
{
  public static String appendDayMode(String url, boolean dayMode)
  {
    if (StringUtils.isEmpty(url)) {
      return url;
    }
    if (url.indexOf("tt_daymode=") > 0) {
      return url;
    }
    StringBuilder localStringBuilder = new StringBuilder(url);
    // Adds to an existing fragment with & or starts one with #: "a.html" with true gives
    // "a.html#tt_daymode=0", and "a.html#x=1" with false gives "a.html#x=1&tt_daymode=1".
    localStringBuilder.append(localStringBuilder.indexOf("#") > 0 ? "&" : "#");
    localStringBuilder.append("tt_daymode=").append(dayMode ? '0' : '1');
    return localStringBuilder.toString();
  }
}
