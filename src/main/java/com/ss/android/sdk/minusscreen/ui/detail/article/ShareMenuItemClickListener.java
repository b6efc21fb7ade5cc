/*
 * Handles the lite menu's copy-link and open-in-browser items. The activity works out the
 * article's best url once, before the id is checked, so it is computed for every click. Other ids
 * do nothing, but the method still returns true.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;

/**
 * 主menu的菜单选项点击
 */
class ShareMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
  final ShareMenuClickListener menuOwner;
  
  ShareMenuItemClickListener(final ShareMenuClickListener owner)
  {
    this.menuOwner = owner;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    int itemId = item.getItemId();
    String bestUrl = menuOwner.activity.getBestUrl(menuOwner.activity.getArticle());

    if (itemId == ResourcesId.inst().getId("id", "jrtt_menu_copylink"))
    {
      menuOwner.activity.copyLink(bestUrl);
    }
    else if (itemId == ResourcesId.inst().getId("id", "jrtt_menu_browser"))
    {
      menuOwner.activity.openUrlInBrowser(bestUrl);
    }


    return true;
  }
}
