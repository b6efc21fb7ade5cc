/*
 * Handles a click on the last-read marker: logs events, asks the last-read helper to refresh the
 * adapter's category, hides the marker and forwards the click to the adapter's own listener.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

import com.ss.android.sdk.analytics.event.EventLogger;

class LastReadClickListener implements View.OnClickListener {
    final ArticleListAdapter adapter;

    LastReadClickListener(ArticleListAdapter adapter2) {
        adapter = adapter2;
    }

    @Override
    public void onClick(View view) {
        // Category "__all__" logs under the "new_tab" group; any other category logs under
        // "category".
        if ("__all__".equals(adapter.categoryId)) {
            EventLogger.onEvent(adapter.context, "new_tab", "last_read_click");
        } else {
            EventLogger.onEvent(adapter.context, "category", "last_read_click");
        }
        adapter.appConfig.getLastReadHelper().onLastReadRefresh(adapter.categoryId);
        // The flag is cleared before the forwarded click, so that handler runs with
        // lastReadVisible already false.
        adapter.lastReadNeighbor.lastReadVisible = false;
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onClick(view);
        }
        if ("__all__".equals(adapter.categoryId)) {
            EventLogger.onEvent(adapter.context, "new_tab", "refresh_last_read");
        } else {
            // The category id is appended to the label, e.g. category "news" logs
            // "refresh_last_read_news".
            EventLogger.onEvent(adapter.context, "category", "refresh_last_read_" + adapter.categoryId);
        }
        // Logged on every click, whatever the category, including "__all__".
        EventLogger.onEvent(adapter.context, "category", "refresh_last_read_all");
    }
}
