/*
 * Dispatches a choice from the "more" popup menu by comparing the clicked id with ids resolved by
 * name. Each branch calls into the activity reached through the owning MoreMenuClickListener.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;

/**
 * 副menu的菜单选项点击
 */
class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
  final MoreMenuClickListener menuOwner;
  
  MoreMenuItemClickListener(final MoreMenuClickListener owner)
  {
    this.menuOwner = owner;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    int itemId = item.getItemId();

    if (itemId == ResourcesId.inst().getId("id", "jrtt_menu_favor"))
    {
      // Passes null as the clicked view.
      menuOwner.activity.handleFavorClick(null);
    }
    else if (itemId == ResourcesId.inst().getId("id", "jrtt_menu_share"))
    {
      // The jrtt_menu_share entry calls refreshArticle.
      menuOwner.activity.refreshArticle();
    }
    else if (itemId == ResourcesId.inst().getId("id", "jrtt_menu_setting"))
    {
      menuOwner.activity.showPreferences();
    }
    else if (itemId == ResourcesId.inst().getId("id", "jrtt_menu_dislike"))
    {
      // Dislike is skipped when the activity has no commentController.
      if (menuOwner.activity.commentController != null)
        menuOwner.activity.commentController.toggleDislike();
    }
    else if (itemId == ResourcesId.inst().getId("id", "jrtt_menu_report"))
    {
      menuOwner.activity.notifyThemeArticle();
    }
    // Returns true for every id, known or not, so every click counts as handled.
    return true;
  }
}
