/*
 * Handles a tap on the clear-history row. If the adapter has a listener, it reports a
 * "clear_history" event and then asks the listener to clear the history.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final SuggestionAdapter adapter;

    ClearClickListener(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onTrackEvent("clear_history");
            adapter.listener.onClearHistory();
        }
    }
}
