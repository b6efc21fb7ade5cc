/*
 * Turns the checked font size radio button into a size code. It stores the code in the dialog's
 * settings and notifies the dialog's listener, but only when the code differs from the stored one.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.widget.RadioGroup;

import com.ss.android.common.util.ResourcesId;

/**
 * Handle font size changes.
 */
class FontSizeCheckListener implements RadioGroup.OnCheckedChangeListener {
  final MoreTitleDialog.FontSizeItem fontSizeItem;

  FontSizeCheckListener(MoreTitleDialog.FontSizeItem fontSizeItem) {
    this.fontSizeItem = fontSizeItem;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Codes are small 1, medium 0, big 2 and large 3; an id that matches none of the four leaves
    // 0.
    int size = 0;
    if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_small")) {
      size = 1;
    } else if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_medium")) {
      size = 0;
    } else if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_big")) {
      size = 2;
    } else if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_large")) {
      size = 3;
    }
    final int finalSize = size;
    // Because of this equality check, the setChecked call in FontSizeItem.applyTheme, which checks
    // the stored size, writes nothing here.
    if (fontSizeItem.dialog.settings.getFontSize() != finalSize) {
      fontSizeItem.dialog.settings.setFontSize(finalSize);
      if (fontSizeItem.dialog.listener != null)
        fontSizeItem.dialog.listener.onFontSizeChanged(finalSize);
    }
  }
}
