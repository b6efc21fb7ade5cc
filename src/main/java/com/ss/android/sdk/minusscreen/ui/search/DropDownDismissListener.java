/*
 * Runs however the clear-history dialog goes away and ends the always-visible drop-down state that
 * onClearHistory set.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.content.DialogInterface;

class DropDownDismissListener implements android.content.DialogInterface.OnDismissListener
{

    final BaseSearchFragment fragment;

    DropDownDismissListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        // The null check keeps a dismissal without a search field from throwing.
        if (fragment.searchInput != null)
            fragment.searchInput.setDropDownAlwaysVisiable(false);
        
    }
}
