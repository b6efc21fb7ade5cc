package com.ss.android.sdk.minusscreen.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.ss.android.sdk.minusscreen.MinusScreenSdkCore;
import com.ss.android.sdk.minusscreen.model.Article;

/**
 * Opens the detail page for the clicked row, taking the article from the activity's shared list by
 * the position the ListView reports. Positions match list indices because the adapter is backed by
 * that same list.
 */
class WidgetItemClickListener implements AdapterView.OnItemClickListener {

    final WidgetActivity activity;

    WidgetItemClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Article article = activity.articles.get(position);
        MinusScreenSdkCore.getInstance();
        MinusScreenSdkCore.openDetailPage(activity, article);
    }
}
