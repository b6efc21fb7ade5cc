/*
 * Callback that the article bridge uses to show the refresh tip text sent by the page.
 */
package com.ss.android.sdk.minusscreen.app;

public abstract interface RefreshTipListener
{
  public abstract void showRefreshTip(String paramString);
}
