/*
 * Starts a search when the keyboard sends the search action or an unspecified action, and leaves
 * every other editor action alone.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements android.widget.TextView.OnEditorActionListener
{

    final BaseSearchFragment fragment;

    EditorActionListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // IME_ACTION_SEARCH or IME_ACTION_UNSPECIFIED
        if (i == 3 || i == 0)
        {
            // Null makes doSearch use the trimmed input text; returning true consumes the action,
            // while false lets the default handling run.
            fragment.doSearch(null, false);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
