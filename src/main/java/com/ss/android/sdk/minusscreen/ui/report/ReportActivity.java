/*
 * Shows one report form for an article, a user or an answer, chosen by the report_type extra (0, 1
 * or 2). initViews checks the intent, styles the text box for night mode and builds one selectable
 * row per report option; the option listeners then update selectedType and the submit button.
 * submitReport checks the choice, shows a progress dialog that cannot be cancelled and starts the
 * task for the report type. handleMsg shows a result toast, dismisses the dialog and closes the
 * screen, and the submitting flag blocks a second submit in between.
 */
package com.ss.android.sdk.minusscreen.ui.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.android.common.util.ItemContainer;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.activity.TitleBarActivity;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.article.base.task.ReportTask;
import com.ss.android.sdk.article.base.task.UserReportTask;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个ReportActivity用于提供一个统一的举报入口，并提供用户的反馈
 * 这里需要考虑举报文章、举报用户与举报回答的情况
 *
 */
public class ReportActivity extends TitleBarActivity implements MessageHandler.Callback {

  /**
   * Night mode last applied to the text box; because it starts false, the first updateEditTheme
   * call restyles the box only in night mode.
   */
  private boolean nightMode2;
  private AppSettings settings2;

  /**
   * report arguments
   */
  private int  reportType;
  private long userId;
  private long groupId;
  private long itemId;
  private int  aggrType;
  private String reportExtra;

  /**
   * views and state of report activity.
   */
  InputMethodManager inputMethodManager;
  EditText           contentEdit;
  ScrollView         scrollView;
  /**
   * Value of the chosen option, or -1 when none is chosen; value 0 needs typed content before it
   * can be submitted.
   */
  int selectedType = -1;
  /**
   * Every inflated option row in display order, so a listener can clear all selections.
   */
  ItemContainer<View> optionViews = new ItemContainer<View>();

  private PopupToast         loadingHelper;
  /**
   * Held weakly; handleMsg dismisses the dialog only if it is still reachable and showing.
   */
  private WeakReference<ProgressDialog> progressDialogRef;

  /**
   * Set when a task starts and cleared in handleMsg, so repeated submit taps do nothing in
   * between.
   */
  private boolean submitting = false;

  /**
   * Passed to the report tasks, with this activity as its callback, so results arrive in
   * handleMsg.
   */
  private final MessageHandler handler = new MessageHandler(this);

  public static class ReportOption {
    public String label;
    public int    value;

    public boolean isValid() {
      return !StringUtils.isEmpty(label) && value >= 0;
    }
  }

  private final View.OnClickListener optionClickListener = new OptionClickListener(this);

  private final View.OnClickListener submitClickListener = new SubmitClickListener(this);

  /**
   * Clears the selection entirely: no row highlighted, text box hidden, submit disabled and
   * keyboard dismissed.
   */
  final void getItem2(){
    for (View view : optionViews) {
      view.setSelected(false);
    }
    selectedType = -1;
    contentEdit.setVisibility(View.GONE);
    rightText.setEnabled(false);
    contentEdit.clearFocus();
    inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
  }

  final void scrollToBottom() {
    // Posted with a 100 ms delay rather than run at once, so the scroll happens after pending view
    // changes such as the text box appearing.
    scrollView.postDelayed(new ScrollToBottomRunnable(this), 100);
  }

  @Override
  protected int getLayoutId() {
    return ResourcesId.inst().getId("layout", "jrtt_report_activity");
  }

  @Override
  protected void initViews() {
    super.initViews();
    settings2 = AppSettings.getInstance();
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    contentEdit = (EditText) findViewById(ResourcesId.inst().getId("id", "jrtt_content"));
    scrollView = (ScrollView) findViewById(ResourcesId.inst().getId("id", "jrtt_scroll_view"));
    titleView.setText(ResourcesId.inst().getId("string", "jrtt_title_report"));
    rightText.setVisibility(View.VISIBLE);
    rightText.setText(ResourcesId.inst().getId("string", "jrtt_label_commit"));
    rightText.setOnClickListener(submitClickListener);
    // Submit stays disabled until an option is chosen and, for value 0, text is typed.
    rightText.setEnabled(false);

    // Without an intent there is nothing to report, so the screen closes at once.
    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    reportType = intent.getIntExtra("report_type", 0);
    userId = intent.getLongExtra("user_id", 0L);
    groupId = intent.getLongExtra("group_id", 0);
    itemId = intent.getLongExtra("item_id", 0);
    aggrType = intent.getIntExtra("aggr_type", 0);
    if (reportType == 0) {
      reportExtra = settings2.getReportExtra();
    }
    if (reportType == 1) {
      titleView.setText(ResourcesId.inst().getId("string", "jrtt_title_report_user"));
    } else if (reportType == 2) {
      titleView.setText(ResourcesId.inst().getId("string", "jrtt_title_report"));
    }
    // The stored extra is cleared for every report type, so a later report screen does not pick it
    // up.
    settings2.setReportExtra(null);
    // Each known type needs its target id: types 0 and 2 need group_id above 0, and type 1 needs
    // user_id above 0. For example, report_type 1 with no user_id closes the screen, while other
    // type values pass this check.
    if ((reportType == 0 && groupId <= 0) ||
      (reportType == 1 && userId <= 0) ||
      (reportType == 2 && groupId <= 0)) {
      finish();
      return;
    }
    // Listeners are attached only after the checks pass, once the form is really going to be
    // shown.
    contentEdit.addTextChangedListener(new ContentTextWatcher(this));
    contentEdit.setOnClickListener(new ContentClickListener(this));
    updateEditTheme();
    addReportOptions();
  }

  private void updateEditTheme() {
    boolean nightMode = settings2.isNightMode();
    if (nightMode != nightMode2) {
      nightMode2 = nightMode;
      contentEdit.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable",
        "jrtt_report_edit_bg"), nightMode));
      contentEdit.setTextColor(getResources().getColor(
        NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_report_edit_text_color")
          ,nightMode)));
      contentEdit.setHintTextColor(getResources().getColor(
        NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_report_edit_hint_color")
          ,nightMode2)));
    }
  }

  @Override
  protected void onDestroy() {
    if (loadingHelper != null) {
      loadingHelper.cancel();
      loadingHelper = null;
    }
    super.onDestroy();
  }

  @Override
  protected int getWindowBgColor() {
    return ResourcesId.inst().getId("color", "jrtt_report_activity_bg");
  }

  @Override
  protected int getWindowBgColorNight() {
    return ResourcesId.inst().getId("color", "jrtt_report_activity_bg_night");
  }

  private void addReportOptions() {
    LinearLayout optionsContainer = (LinearLayout) findViewById(ResourcesId.inst().getId("id",
      "jrtt_report_options"));
    // Night mode is read once here, so the row layout stays as chosen when the rows are built.
    boolean nightMode = settings2.isNightMode();
    int optResId = nightMode ? ResourcesId.inst().getId("layout",
      "jrtt_report_item_night")
      :  ResourcesId.inst().getId("layout",
      "jrtt_report_item");
    // 列表类型 0 文章举报 1 用户举报 2 回答举报
    List<ReportOption> options = null;
    // Types other than 0, 1 and 2 get no options from settings and fall back to the default arrays
    // below, as does a null list.
    switch (reportType) {
      case 0:
        options = settings2.getOptionsForArticle();
        break;
      case 1:
        options = settings2.getOptionsForUser();
        break;
      case 2:
        options = settings2.getOptionsForEssay();
        break;
    }
    if (options == null) {
      options = new ArrayList<ReportOption>();
    }
    // add the default report options.
    if (options.isEmpty()) {
      int namesId = ResourcesId.inst().getId("array", "jrtt_report_names");
      int valuesId = ResourcesId.inst().getId("array", "jrtt_report_values");
      if (reportType == 1) {
        namesId = ResourcesId.inst().getId("array", "jrtt_report_user_names");
        valuesId = ResourcesId.inst().getId("array", "jrtt_report_user_values");
      } else if (reportType == 2) {
        namesId = ResourcesId.inst().getId("array", "jrtt_report_essay_names");
        valuesId = ResourcesId.inst().getId("array", "jrtt_report_essay_values");
      }
      String[] names = getResources().getStringArray(namesId);
      int[] values = getResources().getIntArray(valuesId);
      // The names and values arrays are paired by index, so the values array needs at least as
      // many entries as the names array.
      for (int i = 0, n = names.length; i < n; ++i) {
        ReportOption option = new ReportOption();
        option.label = names[i];
        option.value = values[i];
        options.add(option);
      }
    }
    LayoutInflater inflater = LayoutInflater.from(this);
    for (ReportOption option : options) {
      View optView = inflater.inflate(optResId, null, false);
      TextView textView = (TextView) optView.findViewById(ResourcesId.inst().getId("id", "jrtt_option_text"));
      optionViews.add(optView);
      textView.setText(option.label);
      // The value is boxed into an Integer tag, which OptionClickListener reads back as the
      // selected type.
      optView.setTag(option.value);
      optView.setOnClickListener(optionClickListener);
      optionsContainer.addView(optView);
    }
  }

  final void submitReport() {
    if (submitting) {
      return;
    }
    if (selectedType < 0) {
      ViewUtils2.showToast(this, ResourcesId.inst().getId("string",
        "jrtt_toast_report_no_type"));
      return;
    }
    String content = null;
    // Only value 0 sends typed text; every other value submits with null content.
    if (selectedType == 0) {
      content = contentEdit.getText().toString();
      if (StringUtils.isEmpty(content)) {
        ViewUtils2.showToast(this, ResourcesId.inst().getId("string",
          "jrtt_toast_report_no_content"));
        return;
      }
    }
    // Set before the dialog and task start, so a second tap returns early.
    submitting = true;
    ProgressDialog progressDialog = ArticleNavigator.createProgressDialog(this, settings2.isNightMode());
    progressDialog.setMessage(getString(ResourcesId.inst().getId("string",
      "jrtt_info_is_committing_report")));
    // Neither back nor an outside touch closes the dialog, so it stays until handleMsg dismisses
    // it.
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
    progressDialogRef = new WeakReference<ProgressDialog>(progressDialog);
    // Answer (2) and article (0) reports share ReportTask with the group, item and aggr type ids;
    // user reports send only the user id.
    switch (reportType) {
      case 2:
      case 0:
        new ReportTask(this, handler,
          selectedType, content,
          new RelatedArticleInfo(groupId, itemId, aggrType), reportExtra)
          .execute();
        break;
      case 1:
        new UserReportTask(this, handler,
          selectedType, content, userId)
          .execute();
        break;
    }
  }

  @Override
  public void handleMsg(Message msg) {
    // Results that arrive after the views are gone are dropped without touching the UI.
    if (!isViewValid()) {
      return;
    }
    submitting = false;
    boolean nightMode = settings2.isNightMode();
    // 1034 shows the success toast and 1035 the failure toast; any other code shows no toast but
    // still dismisses the dialog and closes the screen.
    switch (msg.what) {
      case 1034:
        showResultToast(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable",
          "jrtt_ic_toast_post_ok"), nightMode),
          ResourcesId.inst().getId("string",
          "jrtt_toast_report_ok"));
        break;
      case 1035:
        showResultToast(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable",
          "jrtt_ic_toast_post_fail"), nightMode),
          ResourcesId.inst().getId("string",
          "jrtt_toast_report_fail"));
        break;
    }
    if (progressDialogRef != null) {
      ProgressDialog progressDialog = progressDialogRef.get();
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
    finish();
  }

  private void showResultToast(int icon, int textRes) {
    // The popup toast is created on first use and reused; onDestroy cancels it.
    if (loadingHelper == null) {
      loadingHelper = new PopupToast(this);
    }
    loadingHelper.show(contentEdit, icon, textRes);
  }

}
