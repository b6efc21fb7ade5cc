/*
 * Opens the lite detail popup menu, anchored to the activity's moreButton and stored on the
 * activity. It shows only after the jrtt_group_lite group is made visible. Item clicks go to
 * ShareMenuItemClickListener. An exception while building or showing the menu is swallowed, and no
 * menu appears.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;

/**
 * 主menu的分享按钮
 */
class ShareMenuClickListener implements View.OnClickListener
{
  final DetailActivity activity;
  
  ShareMenuClickListener(final DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onClick(View view)
  {
    try
    {
      activity.popupMenu = new PopupMenu(activity.context, activity.moreButton);
      activity.popupMenu.getMenuInflater().inflate(ResourcesId.inst().getId("menu", "jrtt_menu_detail"), activity.popupMenu.getMenu());
      activity.popupMenu.getMenu().setGroupVisible(ResourcesId.inst().getId("id", "jrtt_group_lite"), true);
      activity.popupMenu.setOnMenuItemClickListener(new ShareMenuItemClickListener(this));
      activity.popupMenu.show();
    }
    catch (Exception e)
    {
      return;
    }
  }
}
