/*
 * Runs once after the search input has been laid out, posted from
 * SearchFragment.onActivityCreated, and acts only when neither keyword field is set: with search
 * history it re-applies the input's text and cursor, and without history it shows the search tips
 * panel.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

import com.ss.android.common.util.StringUtils;

class RestoreTextTask
  implements Runnable
{
  final SearchFragment fragment;
  
  RestoreTextTask(SearchFragment paramSearchFragment)
  {
    this.fragment = paramSearchFragment;
  }
  
  @Override
  public void run()
  {
    if ((StringUtils.isEmpty(this.fragment.currentKeyword)) && (StringUtils.isEmpty(this.fragment.keyword)))
    {
      int hasHistory;
      // isHistoryEmpty swallows lookup errors and reports empty, so a failing history query leads
      // to the tips being shown.
      if (!this.fragment.isHistoryEmpty()) {
        hasHistory = 1;
      } else {
        hasHistory = 0;
      }
      if ((this.fragment.searchInput != null) && (hasHistory != 0))
      {
        // re-apply the current text and cursor position
        String str = this.fragment.searchInput.getText().toString();
        int i = this.fragment.searchInput.getSelectionStart();
        this.fragment.searchInput.setText(str);
        this.fragment.searchInput.setSelection(i);
      }
      else if ((this.fragment.searchInput != null) && (hasHistory == 0))
      {
        this.fragment.searchTipLayout.setVisibility(View.VISIBLE);
      }
    }
  }
}
