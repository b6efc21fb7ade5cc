/*
 * Handles a tap on a row's delete button. The button's tag holds the whole row view, which goes
 * with the row position to the adapter's collapse animation.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final SuggestionAdapter adapter;
    final int position;

    DeleteClickListener(SuggestionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Tracking is skipped when there is no listener, but the collapse below still runs.
            if (adapter.listener != null) {
                adapter.listener.onTrackEvent("delete_history");
            }
            View view = (View) v.getTag();
            adapter.collapseItem(view, position);
        }
    }
}
