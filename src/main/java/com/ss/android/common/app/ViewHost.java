package com.ss.android.common.app;

/**
 * {@link UiComponent} under the name the list adapter uses.
 */
public interface ViewHost extends UiComponent {
}
