package com.ss.android.common.app;

/**
 * A screen or page that background work checks before it touches the UI.
 */
public interface UiComponent {
    /** Resumed and in front. */
    boolean isActive();

    /** Its views exist and may still be changed. */
    boolean isViewValid();
}
