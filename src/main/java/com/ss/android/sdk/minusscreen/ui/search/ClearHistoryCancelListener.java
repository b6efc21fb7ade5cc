/*
 * Negative button of the clear-history confirmation dialog; it leaves the history as it is and
 * only logs a cancel event.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.content.DialogInterface;

import com.ss.android.sdk.analytics.event.EventLogger;

class ClearHistoryCancelListener implements android.content.DialogInterface.OnClickListener
{

    final BaseSearchFragment fragment;

    ClearHistoryCancelListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Logs only while the fragment's view is valid and undoDislike() returns 0, the value this
        // class uses for its search history.
        if (fragment.isViewValid() && fragment.undoDislike() == 0)
            EventLogger.onEvent(fragment.getActivity(), "search_tab", "clear_history_cancel");
    }
}
