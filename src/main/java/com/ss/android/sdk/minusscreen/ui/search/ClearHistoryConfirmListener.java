/*
 * Positive button of the clear-history confirmation dialog; it closes the suggestion drop-down,
 * clears the stored search history and lets the fragment react.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.content.DialogInterface;

import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;

class ClearHistoryConfirmListener implements android.content.DialogInterface.OnClickListener
{

    final BaseSearchFragment fragment;

    ClearHistoryConfirmListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // A click that arrives after the view is gone does nothing, so the history is cleared only
        // while the fragment still has its views.
        if (!fragment.isViewValid())
        {
            return;
        } else
        {
            if (fragment.undoDislike() == 0)
                EventLogger.onEvent(fragment.getActivity(), "search_tab", "clear_history_sure");
            // The drop-down is closed before the history is cleared, and onHistoryCleared runs
            // last so subclasses see the emptied history.
            fragment.searchInput.dismissDropDown();
            ArticleCacheManager.getInstance(fragment.context).clearSearchHistory(fragment.undoDislike());
            fragment.onHistoryCleared();
            return;
        }
    }
}
