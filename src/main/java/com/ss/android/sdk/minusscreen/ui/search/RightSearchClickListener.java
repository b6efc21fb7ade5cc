/*
 * Click handler for the text search button; it calls searchText(null), so the search uses the
 * trimmed text typed in the field.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class RightSearchClickListener implements android.view.View.OnClickListener
{

    final BaseSearchFragment fragment;

    RightSearchClickListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.searchText(null);
    }
}
