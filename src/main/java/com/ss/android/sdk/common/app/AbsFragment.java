package com.ss.android.sdk.common.app;

import android.support.v4.app.Fragment;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.ViewHost;
import com.ss.android.sdk.base.ui.ActiveAware;

/**
 * Base fragment of the news module's pages: tracks whether it is active (resumed) and whether its
 * views may still be used.
 */
public class AbsFragment extends Fragment implements AppContext, ViewHost, ActiveAware {
    private boolean active;

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isViewValid() {
        return getView() != null && isAdded() && !isDetached() && !isRemoving();
    }
}
