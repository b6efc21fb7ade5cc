package com.ss.android.sdk.core.activity;

import android.support.v4.app.FragmentActivity;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.app.ViewHost;
import com.ss.android.common.util.ListenerList;
import com.ss.android.sdk.base.ui.ActiveAware;

/**
 * Base activity of the news module's screens: a support FragmentActivity that tracks whether it
 * is active (resumed) and whether its views may still be used, and passes its lifecycle on to
 * the listeners registered with registerLifeCycleMonitor.
 */
public class HostContext extends FragmentActivity implements AppContext, ViewHost, ActiveAware {
    private boolean active;
    private final ListenerList<LifecycleListener> lifecycleListeners = new ListenerList<>();
    private boolean destroyed;

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        for (LifecycleListener l : lifecycleListeners) {
            l.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        for (LifecycleListener l : lifecycleListeners) {
            l.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        for (LifecycleListener l : lifecycleListeners) {
            l.onDestroy();
        }
        lifecycleListeners.clear();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener l : lifecycleListeners) {
            l.onStop();
        }
    }

    public void registerLifeCycleMonitor(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void unregisterLifeCycleMonitor(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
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

    /** Whether this screen counts among the app's managed screens. */
    protected boolean allowManageForCount() {
        return false;
    }
}
