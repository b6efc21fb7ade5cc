package com.ss.android.common.app;

/**
 * {@link UiComponent} under the name the action helpers use.
 */
public interface AppContext extends UiComponent {
}
