package com.ss.android.sdk.base.ui;

/**
 * A page that tells whether it is currently shown.
 */
public interface ActiveAware {
    boolean isActive();
}
