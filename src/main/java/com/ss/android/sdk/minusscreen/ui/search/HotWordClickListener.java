/*
 * Forwards a tap on a hot word view to the owning SearchFragment, which reads the view's tag and
 * starts a search.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.view.View;

class HotWordClickListener
  implements View.OnClickListener
{
  final SearchFragment fragment;
  
  HotWordClickListener(SearchFragment paramSearchFragment)
  {
    this.fragment = paramSearchFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.fragment.showDislikePopup(paramView);
  }
}
