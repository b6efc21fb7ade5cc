/*
 * Handles a tap on a suggestion row. It reports either a history click or a suggestion click
 * numbered by position, then passes the row's text to the listener as the chosen keyword.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class HistoryClickListener implements View.OnClickListener {
    final SuggestionAdapter adapter;
    final int position;

    HistoryClickListener(SuggestionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            if (adapter.showHistory) {
                adapter.listener.onTrackEvent("click_history");
            } else {
                // For example, a tap on the third row (position 2) reports "clicksug_2".
                adapter.listener.onTrackEvent("clicksug_" + String.valueOf(position));
            }
            adapter.listener.onKeywordSelected(adapter.suggestions.get(position));
        }
    }
}
