package com.ss.android.common.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter that keeps each page as a fragment, found again by its tag
 * ({@link #getFragmentTag}), and detaches pages that leave the pager. Subclasses may reach the
 * open transaction through {@code b}.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    protected final FragmentManager fragmentManager;
    /** The transaction of the current update, or null between updates. */
    protected FragmentTransaction b;
    private Fragment currentPrimary;
    private int containerId;

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    protected static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    protected String getFragmentTag(int position) {
        return makeFragmentName(containerId, getItemId(position));
    }

    @Override
    public void startUpdate(ViewGroup container) {
        containerId = container.getId();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        containerId = container.getId();
        if (b == null) {
            b = fragmentManager.beginTransaction();
        }
        String tag = getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            b.attach(fragment);
        } else {
            fragment = getItem(position);
            b.add(container.getId(), fragment, tag);
        }
        if (fragment != currentPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (b == null) {
            b = fragmentManager.beginTransaction();
        }
        b.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (b != null) {
            b.commitNowAllowingStateLoss();
            b = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
