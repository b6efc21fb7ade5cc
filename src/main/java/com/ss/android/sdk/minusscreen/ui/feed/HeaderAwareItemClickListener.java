/*
 * Turns a list click position into an index that skips the list's header views before passing it,
 * with the clicked view, to the fragment.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;
import android.widget.AdapterView;

class HeaderAwareItemClickListener implements AdapterView.OnItemClickListener {
    final BaseFeedFragment fragment;

    HeaderAwareItemClickListener(BaseFeedFragment baseFeedFragment) {
        fragment = baseFeedFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int clickPosition, long j) {
        int headerViewsCount = fragment.listView.getHeaderViewsCount();
        if (headerViewsCount > 0) {
            clickPosition -= headerViewsCount;
        }
        // A click on a header leaves a negative value, which is clamped to 0: two headers and a
        // click at position 1 give -1, then 0.
        int childCount = clickPosition < 0 ? 0 : clickPosition;
        fragment.handleItemClick(childCount, view);
    }
}
