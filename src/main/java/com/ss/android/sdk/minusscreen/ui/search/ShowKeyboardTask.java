/*
 * Timer task that shows the soft keyboard for the search field. It runs on the Timer's own thread,
 * 300 ms after onActivityCreated schedules it.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{

    final BaseSearchFragment fragment;

    ShowKeyboardTask(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void run()
    {
        ((InputMethodManager)fragment.searchInput.getContext().getSystemService("input_method")).showSoftInput(fragment.searchInput, 0);
    }
}
