/*
 * Click handler for the search icon button; like the text button, it calls searchText(null) to
 * search the trimmed input text.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class SearchButtonClickListener implements android.view.View.OnClickListener
{

    final BaseSearchFragment fragment;

    SearchButtonClickListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.searchText(null);
    }
}
