/*
 * Hosts the search fragment in a container with the title bar hidden. initViews copies the keyword
 * and article ids from the intent into the fragment's arguments, logs a search_detail event when
 * growth_from is given, and installs the fragment. Back presses go to the fragment first and close
 * the screen only when the fragment does not handle them. Finishing picks an exit animation from
 * the theme type and the slide_out_left flag.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.activity.TitleBarActivity;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.analytics.event.EventLogger;

import org.json.JSONObject;

/**
 * 搜索Activity
 *
 */
public class SearchActivity extends TitleBarActivity {
  // 返回时是否使用从左侧滑出的动画
  boolean slideOutLeft = false;

  @Override
  protected int getLayoutId() {
    return ResourcesId.inst().getId("layout", "jrtt_fragment_activity");
  }

  @Override
  protected int getWindowBgColor() {
    return ResourcesId.inst().getId("color", "jrtt_search_list_bg");
  }

  @Override
  protected int getWindowBgColorNight() {
    return ResourcesId.inst().getId("color", "jrtt_search_list_bg_night");
  }

  /**
   * 提供子类覆盖的方法
   *
   * @return title string res id
   */
  protected int getItem2() {
    return ResourcesId.inst().getId("string", "jrtt_title_search");
  }

  protected Fragment createFragment() {
    return new SearchFragment();
  }

  /**
   * Swiping is allowed only when the screen was not opened to slide out to the left.
   */
  @Override
  protected boolean isSwipeFromRightAllowed() {
    return !slideOutLeft;
  }

  /**
   * Left empty, so no window features are requested for this screen.
   */
  @Override
  protected void requestWindowFeatures() {
  }

  @Override
  protected void initViews() {
    super.initViews();
    rootView.setBackgroundResource(getWindowBgColor());
    titleView.setText(getItem2());
    titleBar.setVisibility(View.GONE);
    Fragment fragment = createFragment();
    Intent intent = getIntent();
    if (intent != null) {
      slideOutLeft = intent.getBooleanExtra("slide_out_left", false);
      String keyword = intent.getStringExtra("keyword");
      String from = intent.getStringExtra("from");
      long groupId = intent.getLongExtra("group_id", 0);
      long itemId = intent.getLongExtra("item_id", 0);
      int aggrType = intent.getIntExtra("aggr_type", 0);
      // Arguments are set only with a non-empty keyword; without one, from and the ids are dropped
      // too, so a group_id on its own reaches nothing.
      if (!StringUtils.isEmpty(keyword)) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("from", from);
        bundle.putLong("group_id", groupId);
        bundle.putLong("item_id", itemId);
        bundle.putInt("aggr_type", aggrType);
        fragment.setArguments(bundle);
      }
      String growthFrom = intent.getStringExtra("growth_from");
      if (!StringUtils.isEmpty(growthFrom)) {
        String gdExtJson = intent.getStringExtra("gd_ext_json");
        JSONObject gdExtra = null;
        // Malformed JSON is ignored, and the event is still logged with null extra data.
        if (!StringUtils.isEmpty(gdExtJson)) {
          try {
            gdExtra = new JSONObject(gdExtJson);
          } catch (Exception e) {
            // ignore
          }
        }
        EventLogger.onEvent(this, "search_detail", growthFrom,
                            0L, 0L, gdExtra);
      }
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    // replace installs the fragment in the container under the tag search_fragment and removes any
    // fragment already there.
    transaction.replace(ResourcesId.inst().getId("id", "jrtt_fragment_container"),
                        fragment, "search_fragment");
    transaction.commit();

    // Keeps the soft keyboard hidden when the window first appears.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not only on first creation.
    HotwordManager.getInstance(this).fetchIfStale();
  }

  @Override
  protected int getThemeType() {
    return AppSettings.getInstance().getThemeType();
  }

  @Override
  public void onBackPressed() {
    boolean canGoBack = false;
    // 调用搜索Fragment的上报方法
    Fragment fragment = getSupportFragmentManager().findFragmentById(
      ResourcesId.inst().getId("id", "jrtt_fragment_container"));
    if (fragment instanceof SearchFragment) {
      ((SearchFragment) fragment).reportNoClick();
      // The report call above runs on every back press; a true result here means the fragment
      // handled back, so the screen stays open.
      canGoBack = ((SearchFragment) fragment).hideKeyboardAndCheckWeb();
    }
    // Fragment未处理返回时才关闭页面
    if (!canGoBack) {
      this.finishWithTransition();
    }
  }

  public void finishWithTransition() {
    // A non-zero theme type uses the base class's slide-out finish; otherwise the window
    // animations below are used.
    if (themeType != 0) {
      slideOutAndFinish();
    } else {
      finish();
      // overridePendingTransition must follow finish directly to apply to this exit; slideOutLeft
      // makes the screen leave to the left, otherwise it leaves to the right.
      if (slideOutLeft) {
        overridePendingTransition(
          ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
          ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
      } else {
        overridePendingTransition(
          ResourcesId.inst().getId("anim", "jrtt_slide_in_left"),
          ResourcesId.inst().getId("anim", "jrtt_slide_out_right")
        );
      }
    }
  }
}
