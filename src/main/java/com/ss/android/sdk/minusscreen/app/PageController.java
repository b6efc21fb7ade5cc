/*
 * Operations a host calls on a feed page: its category, theme check, refresh and primary page
 * switches.
 */
package com.ss.android.sdk.minusscreen.app;

public interface PageController {
    String getCategory();

    void checkDayNightTheme();

    void handleRefreshClick(boolean force);

    void onSetAsPrimaryPage();

    void onUnsetAsPrimaryPage();
}
