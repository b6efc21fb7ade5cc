package com.selravel.browser.ui.fragment;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

/**
 * Base of the bookmark, history and download pages.
 */
public class BaseFragment extends Fragment {

    /**
     * The real display height in pixels, system bars included.
     */
    protected int getTotalScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
