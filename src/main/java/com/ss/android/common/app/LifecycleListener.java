package com.ss.android.common.app;

/**
 * Told of its screen's lifecycle by the screen that owns it.
 */
public interface LifecycleListener {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
