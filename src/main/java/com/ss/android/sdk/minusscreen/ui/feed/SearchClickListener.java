/*
 * Logs a search entry event and opens SearchActivity from the fragment with a slide-in-right,
 * slide-out-left transition.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.content.Intent;
import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.ui.search.SearchActivity;

class SearchClickListener implements View.OnClickListener {
    final ArticleRecentFragment fragment;

    SearchClickListener(ArticleRecentFragment articleRecentFragment) {
        this.fragment = articleRecentFragment;
    }

    @Override
    public void onClick(View v) {
        // The event is logged against getActivity(), while the intent is built from the fragment's
        // stored context.
        EventLogger.onEvent(this.fragment.getActivity(), "search_tab", "enter_list");
        Intent search = new Intent(this.fragment.context, SearchActivity.class);
        this.fragment.startActivity(search);
        // overridePendingTransition must follow startActivity for the animations to apply to this
        // launch.
        this.fragment.getActivity().overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }
}
