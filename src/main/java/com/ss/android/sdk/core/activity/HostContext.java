package com.ss.android.sdk.core.activity;

import android.support.v4.app.FragmentActivity;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.ViewHost;
import com.ss.android.sdk.base.ui.ActiveAware;

/**
 * Base activity of the news module's screens: a support FragmentActivity that tracks whether it
 * is active (resumed) and whether its views may still be used.
 */
public class HostContext extends FragmentActivity implements AppContext, ViewHost, ActiveAware {
    private boolean active;
    private boolean destroyed;

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isViewValid() {
        return !destroyed && !isFinishing();
    }

    public boolean isDestroyed2() {
        return destroyed;
    }
}
