package com.ss.android.sdk.article.base.app;

/**
 * Told by {@link NightModeManager} when the night theme is switched on or off.
 */
public interface INightChange {
    void notifyNightChange(boolean isNightMode);
}
