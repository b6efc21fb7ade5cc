/*
 * Connects ConfigureActivity's layout to its fields and to its single click handler. bind looks up
 * each view by id in source, stores it in the matching field of target, and gives each clickable
 * view a listener that forwards to target.onClick, which then branches on the view id. unbind sets
 * the same fields back to null. bind must run after the layout is inflated, because every lookup
 * is required. The id and field pairs here must stay in step with the @Bind and @OnClick
 * annotations in the activity.
 */
package com.selravel.browser.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selravel.browser.R;

/**
 * Generic over T so the binder also serves subclasses of ConfigureActivity; the fields are
 * assigned directly, so they must be visible from this package.
 */
public class ConfigureActivity$$ViewBinder<T extends com.selravel.browser.ui.activities.ConfigureActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * finder decides how views are found in source; the description string given to each lookup is
   * used only in the error message when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup; each listener passes the clicked view p0 to onClick, so
    // reassigning this variable never changes which view a handler reports.
    View view;
    // findRequiredView throws rather than returning null, so a layout without this id stops
    // binding here, before any later field is set.
    view = finder.findRequiredView(source, R.id.rl_tongzhitishi, "field 'rlTongzhitishi' and method 'onClick'");
    // castView casts to the declared type of rlTongzhitishi; if the layout holds a different
    // widget class for this id, binding fails and names this field.
    target.rlTongzhitishi = finder.castView(view, R.id.rl_tongzhitishi, "field 'rlTongzhitishi'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a quick double tap does not run the branches that open
    // activities or dialogs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        // Every clickable view reaches this same handler, which tells them apart only by
        // v.getId().
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_tzl_kuaijierukou, "field 'rlTzlKuaijierukou' and method 'onClick'");
    target.rlTzlKuaijierukou = finder.castView(view, R.id.rl_tzl_kuaijierukou, "field 'rlTzlKuaijierukou'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_ua, "field 'rlUa' and method 'onClick'");
    target.rlUa = finder.castView(view, R.id.rl_ua, "field 'rlUa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    // tv_current_ua gets no listener; the activity only writes the chosen user agent label into
    // it.
    view = finder.findRequiredView(source, R.id.tv_current_ua, "field 'tv_current_ua'");
    target.tv_current_ua = finder.castView(view, R.id.tv_current_ua, "field 'tv_current_ua'");
    view = finder.findRequiredView(source, R.id.tv_qingchushuju, "field 'tvQingchushuju' and method 'onClick'");
    target.tvQingchushuju = finder.castView(view, R.id.tv_qingchushuju, "field 'tvQingchushuju'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_yijianfankui, "field 'rlYijianfankui' and method 'onClick'");
    target.rlYijianfankui = finder.castView(view, R.id.rl_yijianfankui, "field 'rlYijianfankui'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_moren, "field 'rlMoren' and method 'onClick'");
    target.rlMoren = finder.castView(view, R.id.rl_moren, "field 'rlMoren'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onClick'");
    target.rlAbout = finder.castView(view, R.id.rl_about, "field 'rlAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_check_version, "field 'tvCheckVersion' and method 'onClick'");
    target.tvCheckVersion = finder.castView(view, R.id.tv_check_version, "field 'tvCheckVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_huifumoren, "field 'tvHuifumoren' and method 'onClick'");
    target.tvHuifumoren = finder.castView(view, R.id.tv_huifumoren, "field 'tvHuifumoren'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    // These check boxes get no listener of their own; the activity flips them when their enclosing
    // rows rl_tongzhitishi, rl_tzl_kuaijierukou and rl_moren are clicked.
    view = finder.findRequiredView(source, R.id.cb_tongzhitishi, "field 'cbTongzhitishi'");
    target.cbTongzhitishi = finder.castView(view, R.id.cb_tongzhitishi, "field 'cbTongzhitishi'");
    view = finder.findRequiredView(source, R.id.cb_tzl_kuaijierukou, "field 'cbTzlKuaijierukou'");
    target.cbTzlKuaijierukou = finder.castView(view, R.id.cb_tzl_kuaijierukou, "field 'cbTzlKuaijierukou'");
    view = finder.findRequiredView(source, R.id.cb_moren, "field 'cbMoren'");
    target.cbMoren = finder.castView(view, R.id.cb_moren, "field 'cbMoren'");
    view = finder.findRequiredView(source, R.id.tv_Phone, "field 'tvPhone' and method 'onClick'");
    target.tvPhone = finder.castView(view, R.id.tv_Phone, "field 'tvPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_Computer, "field 'tvComputer' and method 'onClick'");
    target.tvComputer = finder.castView(view, R.id.tv_Computer, "field 'tvComputer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    // llUaOptions is only shown or hidden; tv_Phone and tv_Computer carry the clicks that pick an
    // option.
    view = finder.findRequiredView(source, R.id.ll_ua_options, "field 'llUaOptions'");
    target.llUaOptions = finder.castView(view, R.id.ll_ua_options, "field 'llUaOptions'");
    view = finder.findRequiredView(source, R.id.iv_back_view, "field 'ivBackView' and method 'onClick'");
    target.ivBackView = finder.castView(view, R.id.iv_back_view, "field 'ivBackView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    // tv_ua and rl_ua share one case in onClick, so either of them toggles llUaOptions.
    view = finder.findRequiredView(source, R.id.tv_ua, "field 'tvUa' and method 'onClick'");
    target.tvUa = finder.castView(view, R.id.tv_ua, "field 'tvUa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onClick(p0);
      }
    });
    // From here on, only plain fields are bound; none of these ids are in the activity's click
    // list.
    view = finder.findRequiredView(source, R.id.cb_ua, "field 'cbUa'");
    target.cbUa = finder.castView(view, R.id.cb_ua, "field 'cbUa'");
    view = finder.findRequiredView(source, R.id.tv_yijianfankui, "field 'tvYijianfankui'");
    target.tvYijianfankui = finder.castView(view, R.id.tv_yijianfankui, "field 'tvYijianfankui'");
    view = finder.findRequiredView(source, R.id.iv_yijianfankui, "field 'ivYijianfankui'");
    target.ivYijianfankui = finder.castView(view, R.id.iv_yijianfankui, "field 'ivYijianfankui'");
    view = finder.findRequiredView(source, R.id.tv_moren, "field 'tvMoren'");
    target.tvMoren = finder.castView(view, R.id.tv_moren, "field 'tvMoren'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'");
    view = finder.findRequiredView(source, R.id.iv_about, "field 'ivAbout'");
    target.ivAbout = finder.castView(view, R.id.iv_about, "field 'ivAbout'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  /**
   * Clears each field that bind set, so the activity no longer references the views; the listeners
   * already attached to those views are left in place.
   */
  @Override public void unbind(
    final T target
  ) {
    target.rlTongzhitishi = null;
    target.rlTzlKuaijierukou = null;
    target.rlUa = null;
    target.tv_current_ua = null;
    target.tvQingchushuju = null;
    target.rlYijianfankui = null;
    target.rlMoren = null;
    target.rlAbout = null;
    target.tvCheckVersion = null;
    target.tvHuifumoren = null;
    target.cbTongzhitishi = null;
    target.cbTzlKuaijierukou = null;
    target.cbMoren = null;
    target.tvPhone = null;
    target.tvComputer = null;
    target.llUaOptions = null;
    target.ivBackView = null;
    target.tvUa = null;
    target.cbUa = null;
    target.tvYijianfankui = null;
    target.ivYijianfankui = null;
    target.tvMoren = null;
    target.tvAbout = null;
    target.ivAbout = null;
    target.tvVersion = null;
    target.tvTitle = null;
  }
}
