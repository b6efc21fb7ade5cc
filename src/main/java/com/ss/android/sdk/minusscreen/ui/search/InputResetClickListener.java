/*
 * A tap on the search field sets its text to itself and puts the caret back, so the text-change
 * handling, such as SearchTextWatcher, runs again for the current text.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class InputResetClickListener implements android.view.View.OnClickListener
{

    final BaseSearchFragment fragment;

    InputResetClickListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onClick(View view)
    {
        String s = fragment.searchInput.getText().toString();
        // The caret is saved before setText, which can move it, and restored afterwards.
        int i = fragment.searchInput.getSelectionStart();
        fragment.searchInput.setText(s);
        fragment.searchInput.setSelection(i);
    }
}
