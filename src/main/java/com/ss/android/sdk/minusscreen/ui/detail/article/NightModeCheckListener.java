/*
 * Reacts to the night mode switch. When the new state differs from settings, it notifies the
 * dialog's listener, then rethemes the dialog frame and every row.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.widget.CompoundButton;

/**
 * Whenever the night mode switch changes, notify the listener and reapply
 * the theme.
 */
class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
  final MoreTitleDialog.NightModeItem nightItem;

  NightModeCheckListener(MoreTitleDialog.NightModeItem nightItem) {
    this.nightItem = nightItem;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Because of this comparison, NightModeItem.applyTheme can set the switch from settings
    // without reaching the body.
    if (isChecked != nightItem.dialog.settings.isNightMode()) {
      if (nightItem.dialog.listener != null)
        nightItem.dialog.listener.onNightModeChanged(isChecked);

      nightItem.dialog.applyTheme();
      // Rebinds the list, and getView calls applyTheme on every row.
      nightItem.dialog.adapter.notifyDataSetChanged();
    }
  }
}
