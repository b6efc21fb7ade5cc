package com.ss.android.sdk.common.app;

import android.support.v4.app.Fragment;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.app.ViewHost;
import com.ss.android.common.util.ListenerList;
import com.ss.android.sdk.base.ui.ActiveAware;

/**
 * Base fragment of the news module's pages: tracks whether it is active (resumed) and whether its
 * views may still be used, and passes its
 * lifecycle on to the listeners given to registerLifeCycleMonitor.
 */
public class AbsFragment extends Fragment implements AppContext, ViewHost, ActiveAware {
    private boolean active;
    private final ListenerList<LifecycleListener> lifecycleListeners = new ListenerList<>();

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        for (LifecycleListener l : lifecycleListeners) {
            l.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        for (LifecycleListener l : lifecycleListeners) {
            l.onPause();
        }
    }

    @Override
    public void onStop() {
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
    public void onDestroy() {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDestroy();
        }
        lifecycleListeners.clear();
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isViewValid() {
        return getView() != null && isAdded() && !isDetached() && !isRemoving();
    }

    // feed
    private boolean destroyed;

    public boolean isDestroyed() {
        return destroyed;
    }
}
