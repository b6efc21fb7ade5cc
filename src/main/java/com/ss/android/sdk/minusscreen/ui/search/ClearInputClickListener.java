/*
 * Click handler for the clear button; it calls the fragment's clearInput, which logs, empties the
 * field and shows the keyboard.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class ClearInputClickListener implements android.view.View.OnClickListener
{

    final BaseSearchFragment fragment;

    ClearInputClickListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.clearInput();
    }
}
