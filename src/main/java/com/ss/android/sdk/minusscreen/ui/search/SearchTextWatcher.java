/*
 * Watches the search field and, after each change, enables or disables the search buttons through
 * updateButtonsEnabled. The other two callbacks are empty.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.ss.android.common.util.Logger;

class SearchTextWatcher implements TextWatcher
{

    final BaseSearchFragment fragment;

    SearchTextWatcher(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // The text goes to the log only in debug mode; a null Editable is written as "null". The
        // buttons are updated either way.
        if (Logger.debug())
            Logger.d("suggestion", (new StringBuilder("afterTextChanged Editable = ")).append(editable != null ? editable.toString() : "null").toString());
        fragment.updateButtonsEnabled();
    }
}
