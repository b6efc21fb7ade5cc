/*
 * Back-button click handler; it closes the search screen through the fragment's sendDislikeLog,
 * which hides the keyboard and finishes the activity.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener
{

    final BaseSearchFragment fragment;

    BackClickListener(BaseSearchFragment basesearchfragment)
    {
        fragment = basesearchfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.sendDislikeLog();
    }
}
