/*
 * Consumes every long click on the panel WebView by returning true, so no default long-press
 * action follows.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final PanelViewHolder panel;

    LongClickListener(PanelViewHolder panelViewHolder) {
        this.panel = panelViewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
