package com.selravel.browser.model.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The bookmark and history pages of the manager, in list order.
 */
public class BookmarksHistoryPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public BookmarksHistoryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
