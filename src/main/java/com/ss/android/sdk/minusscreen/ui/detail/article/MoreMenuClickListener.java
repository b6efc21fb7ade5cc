/*
 * Opens the detail "more" popup menu anchored to the activity's moreButton. The new PopupMenu is
 * stored on the activity, and its choices go to MoreMenuItemClickListener. Before showing, it
 * makes the jrtt_group_invisible group visible and rebuilds the favourite and dislike entries so
 * their titles match the item's current state.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.model.SpipeItem;

class MoreMenuClickListener implements View.OnClickListener
{
  final DetailActivity activity;
  final SpipeItem item;
  
  MoreMenuClickListener(final DetailActivity activity, final SpipeItem item)
  {
    this.activity = activity;
    this.item = item;
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onClick(View view)
  {
    try
    {
      activity.popupMenu = new PopupMenu(activity.context, activity.moreButton);
      activity.popupMenu.getMenuInflater().inflate(ResourcesId.inst().getId("menu", "jrtt_menu_detail"), activity.popupMenu.getMenu());
      activity.popupMenu.getMenu().setGroupVisible(ResourcesId.inst().getId("id", "jrtt_group_invisible"), true);
      // Each item is removed and then re-added under the same id, because a menu item's title is
      // fixed here only at add time. The add uses order 1 for favourite and 4 for dislike, and
      // picks the "un-" title when the item is already repinned or disliked.
      activity.popupMenu.getMenu().removeItem(ResourcesId.inst().getId("id", "jrtt_menu_favor"));
      activity.popupMenu.getMenu().add(ResourcesId.inst().getId("id", "jrtt_group_invisible"), ResourcesId.inst().getId("id", "jrtt_menu_favor"), 1, item.mUserRepin ? ResourcesId.inst().getId("string", "jrtt_detail_menu_unfavor") : ResourcesId.inst().getId("string", "jrtt_detail_menu_favor"));
      activity.popupMenu.getMenu().removeItem(ResourcesId.inst().getId("id", "jrtt_menu_dislike"));
      activity.popupMenu.getMenu().add(ResourcesId.inst().getId("id", "jrtt_group_invisible"), ResourcesId.inst().getId("id", "jrtt_menu_dislike"), 4, item.mUserDislike ? ResourcesId.inst().getId("string", "jrtt_detail_menu_undislike") : ResourcesId.inst().getId("string", "jrtt_detail_menu_dislike"));
      // The item listener keeps this object, and through it reaches the activity.
      activity.popupMenu.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));
      activity.popupMenu.show();
    }
    catch (Throwable localThrowable)
    {
      // Any Throwable while building or showing the menu is swallowed, so the click simply shows
      // nothing; this includes a missing PopupMenu class on platforms older than Honeycomb.
      return;
    }
  }
}
