/*
 * Holds static screen and number formatting helpers. Both are stateless and take only their
 * arguments.
 */
package com.ss.android.sdk.minusscreen.app;

import android.content.Context;

import com.ss.android.common.util.ViewUtils2;

public final class UiUtils
{
  public static boolean isLargeScreen(Context context)
  {
    if (context == null) return false;
    int i = ViewUtils2.getScreenWidth(context);
    // Counts as large only when the width reported by ViewUtils2 exceeds 1080; a null context
    // gives false.
    if (i > 1080) {
      return true;
    }
    return false;
  }

  // Counts from ten thousand on are shown in units of 万, dropping a trailing ".0".
  public static final String formatCount(int paramInt) {
    if (paramInt >= 10000) {
      // Rounds to one decimal before the ".0" check, so 12345 gives "1.2万" and 19999 gives "2万".
      String str = String.format("%.1f", new Object[] { Double.valueOf(1.0D * paramInt / 10000.0D) });
      if ('0' == str.charAt(str.length() - 1))
        return str.substring(0, str.length() - 2) + "万";
      return str + "万";
    }

    return String.valueOf(paramInt);
  }
}
