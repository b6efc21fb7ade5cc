/*
 * Finds the options grid and the cancel and confirm text views of a ClearDataDialog in the given
 * source, stores them in the dialog's fields, and routes taps on both text views to the dialog's
 * onClick; unbind sets the three fields back to null.
 */
package com.selravel.browser.view;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selravel.browser.R;

public class ClearDataDialog$$ViewBinder<T extends ClearDataDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text only names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.gv_options, "field 'gv_Options'");
    target.gv_Options = finder.castView(view, R.id.gv_options, "field 'gv_Options'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_Cancel' and method 'onClick'");
    target.tv_Cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_Cancel'");
    // The debouncing listener filters rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_makesure, "field 'tv_Makesure' and method 'onClick'");
    target.tv_Makesure = finder.castView(view, R.id.tv_makesure, "field 'tv_Makesure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.gv_Options = null;
    target.tv_Cancel = null;
    target.tv_Makesure = null;
  }
}
