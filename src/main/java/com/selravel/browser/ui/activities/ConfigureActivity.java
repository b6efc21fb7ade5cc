/*
 * Shows a settings screen that stores each choice as soon as its row is tapped. onCreate inflates
 * and binds the layout, tints the status bar and fills the controls from stored values via
 * initView and setDefault. Each tap then goes to onClick, which hides the user agent options and
 * branches on the view id to flip a stored flag, save a user agent string, open a screen or
 * dialog, or start an update check on a new thread. That check reports back through handler as
 * toasts. A listener registered in onCreate and removed in onDestroy broadcasts on every
 * default-preference change.
 */
package com.selravel.browser.ui.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.net.HttpController;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.ui.dialog.CustomInputDialog;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.Log;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.SharedPreferencesUtil;
import com.selravel.browser.utils.ToastUtil;
import com.selravel.browser.view.ClearDataDialog;
import com.selravel.browser.view.ShezhiMorenDialog;

/**
 * 偏好设置
 *
 */
public class ConfigureActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_tongzhitishi)
    RelativeLayout rlTongzhitishi;
    @Bind(R.id.rl_tzl_kuaijierukou)
    RelativeLayout rlTzlKuaijierukou;
    @Bind(R.id.rl_ua)
    RelativeLayout rlUa;
    @Bind(R.id.tv_current_ua)
    TextView tv_current_ua;
    @Bind(R.id.tv_qingchushuju)
    TextView tvQingchushuju;
    @Bind(R.id.rl_yijianfankui)
    RelativeLayout rlYijianfankui;
    @Bind(R.id.rl_moren)
    RelativeLayout rlMoren;
    @Bind(R.id.rl_about)
    RelativeLayout rlAbout;
    @Bind(R.id.tv_check_version)
    TextView tvCheckVersion;
    @Bind(R.id.tv_huifumoren)
    TextView tvHuifumoren;
    @Bind(R.id.cb_tongzhitishi)
    CheckBox cbTongzhitishi;
    @Bind(R.id.cb_tzl_kuaijierukou)
    CheckBox cbTzlKuaijierukou;
    @Bind(R.id.cb_moren)
    CheckBox cbMoren;
    @Bind(R.id.tv_Phone)
    TextView tvPhone;
    @Bind(R.id.tv_Computer)
    TextView tvComputer;
    @Bind(R.id.ll_ua_options)
    LinearLayout llUaOptions;
    @Bind(R.id.iv_back_view)
    ImageView ivBackView;
    @Bind(R.id.tv_ua)
    TextView tvUa;
    @Bind(R.id.cb_ua)
    ImageView cbUa;
    @Bind(R.id.tv_yijianfankui)
    TextView tvYijianfankui;
    @Bind(R.id.iv_yijianfankui)
    ImageView ivYijianfankui;
    @Bind(R.id.tv_moren)
    TextView tvMoren;
    @Bind(R.id.tv_about)
    TextView tvAbout;
    @Bind(R.id.iv_about)
    ImageView ivAbout;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    String Tag = getClass().getSimpleName();
    private CheckBox cb_wideview, cb_overview;
    private boolean isUseWideView, isOverView;
    private CheckBox cb_load_pic;
    private CheckBox cb_support_js;
    private boolean isLoadPic;
    private boolean isSupportJs;
    private String TAG = "ConfigureActivity";
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, and
     * because the same instance must be passed to unregister in onDestroy.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to come before any content is set, which is why it precedes
        // super.onCreate and setContentView; calling it later throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        // Binding must follow setContentView, since every bound id has to exist in the inflated
        // layout.
        ButterKnife.bind(this);
        // Added here and removed in onDestroy, so the list holds this activity only while it is
        // alive.
        MyApp.getInstance().getActivityList().add(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// android4.4
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.common_title_color);// 通知栏所需颜色
        // initView writes stored values into bound views, so it relies on the bind call above.
        initView();
        mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Log.i(TAG, "onSharedPreferenceChanged");
                // There is no filtering on key, so any change to the default preferences sends
                // exactly one broadcast of this action.
                sendBroadcast(new Intent("com.selravel.browser.perfrence"));
            }
        };
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);

        tvTitle.setText("更多设置");
        // 设置版本信息
        tvVersion.setText("海豹浏览器" + "  V"+getAppVersionName(this));

    }
    /**
     * The label is set only for the two preset strings; a custom agent saved through
     * showInputDialog leaves the label with whatever text it already had.
     */
    public  void setDefault(){
        cbMoren.setChecked(isDefault());
        // Falls back to USER_AGENT_DEFAULT when nothing is stored, so a fresh install shows the
        // default label.
        String ua = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(),
                "BrowserUserAgent", Constants. USER_AGENT_DEFAULT);
        if (Constants.USER_AGENT_DEFAULT.equals(ua)) {
            tv_current_ua.setText("手机版");
        } else if (Constants.USER_AGENT_DESKTOP .equals(ua)) {
            tv_current_ua.setText("电脑版");
        }
    }

    /**
     * Only FLAG_TRANSLUCENT_STATUS is touched: OR sets that bit and AND with its complement clears
     * just that bit, so all other window flags keep their values. The caller checks the SDK level
     * before calling, because the flag needs API 19.
     */
    @TargetApi(19) private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Both notification boxes default to checked when their keys were never saved, matching what
     * the reset branch in onClick writes.
     */
    private void initView() {
        View title_view = findViewById(R.id.title_view);
        boolean isHideTitleBar = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "GeneralHideTitleBars", false);
        if (isHideTitleBar)// 隐藏标题栏
            title_view.setVisibility(View.GONE);
        else
            title_view.setVisibility(View.VISIBLE);
        cbTongzhitishi.setChecked(SharedPreferenceUtil.getBooleanData(this, Constants.TZL_KAIQI ,true));
        cbTzlKuaijierukou.setChecked(SharedPreferenceUtil.getBooleanData(this, Constants.GUDING_TZL_KAIQI ,true));
        setDefault();
    }

    @Override
    protected void onDestroy() {
        MyApp.getInstance().getActivityList().remove(this);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        super.onDestroy();
    }

    /** 用户自定义Agent
     *
     */
    private void showInputDialog() {
        // Only a custom agent is prefilled; if the stored value equals either preset, the field
        // starts empty.
        String ua = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(),
                "BrowserUserAgent", Constants. USER_AGENT_DEFAULT);
        if (ua.equals(Constants. USER_AGENT_DEFAULT) || ua.equals(Constants.USER_AGENT_DESKTOP)) {
            ua = "";
        }
        final CustomInputDialog inputDialog = new CustomInputDialog(ConfigureActivity.this, new CustomInputDialog.DialogButtonListener() {
            @Override
            public void OKClick(String content) {
                // Only the stored value changes; tv_current_ua is not refreshed here.
                SharedPreferencesUtil. setSharedPreferences(getApplicationContext(),
                        "BrowserUserAgent", content);
            }

            @Override
            public void CancelClick(String content) {

            }
        });

        // 设置输入框的输入类型
        inputDialog.setEditTextInputType(InputType.TYPE_CLASS_TEXT);
        // 设置标题
        inputDialog.setTitle(R.string. PreferencesActivity_HomepageCustom);
        // 设置对话框中的输入框的数据
        inputDialog.setEditTextContent(ua);
        // Captured so the show listener can request the keyboard for this field.
        final EditText editText = inputDialog.getEditText();
        // 监听dialog状态显示弹出输入法
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Asking for the keyboard in onShow, rather than right after show(), means the
                // dialog window already exists when showSoftInput runs.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context. INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        inputDialog.show();
    }

    /**
     * 点击事件的监听器
     *
     * @param v
     */
    @Override
    @OnClick({R.id.iv_back_view, R.id.tv_ua , R.id.tv_qingchushuju , R.id.rl_tongzhitishi , R.id.rl_tzl_kuaijierukou , R.id.rl_ua , R.id.rl_yijianfankui , R.id.rl_moren , R.id.rl_about,
            R.id.tv_check_version , R.id.tv_huifumoren , R.id.tv_Phone,R.id.tv_Computer})
    public void onClick(View v) {
        // 任何点击都先收起ua选项
        boolean uaOptionsVisible = llUaOptions.getVisibility()==View.VISIBLE;
        // The visibility is captured before hiding, so any tap, even on an option, closes the
        // options first.
        if( uaOptionsVisible)
            llUaOptions.setVisibility(View.GONE);
        switch (v.getId()) {

            case R.id.rl_tongzhitishi: //顶部通知提醒
                // The row flips its box, and the new checked state is both saved under the key
                // initView reads and passed to StatisticsUtil as an open or off action.
                cbTongzhitishi.setChecked(!cbTongzhitishi.isChecked());
                SharedPreferenceUtil.saveBooleanData(this, Constants.TZL_KAIQI ,cbTongzhitishi.isChecked());
                if(cbTongzhitishi.isChecked()){
                    StatisticsUtil.addACTION_tzl_in_setting_open();
                }else{
                    StatisticsUtil.addACTION_tzl_in_setting_off();
                }
                break;
            case R.id.rl_tzl_kuaijierukou: //顶部通知提醒 固定
                cbTzlKuaijierukou.setChecked(!cbTzlKuaijierukou.isChecked());
                SharedPreferenceUtil.saveBooleanData(this, Constants.GUDING_TZL_KAIQI ,cbTzlKuaijierukou.isChecked());
                // Only this branch and the reset branch send TZL_GD_BROADCAST; toggling
                // rl_tongzhitishi sends none.
                sendBroadcast (new Intent(Constants. TZL_GD_BROADCAST));
                break;
            case R.id.tv_ua:
            case R.id.rl_ua: //ua切换
                // This uses the value captured before hiding. If the options were open, they stay
                // closed, so the tap only closes them. If they were closed, they open.
                llUaOptions.setVisibility( uaOptionsVisible?View.GONE:View.VISIBLE);
                break;
            case R.id.tv_qingchushuju: //清除数据
                ClearDataDialog dialog=new ClearDataDialog(ConfigureActivity.this);
                dialog.show();
                break;
            case R.id.rl_yijianfankui: //意见反馈
				Intent intent = new Intent(this,YijianfankuiActivity.class);
				startActivity(intent);
                break;
            case R.id.tv_Phone: //手机版
                // The label is updated directly, because setDefault is not called again after a
                // choice.
                SharedPreferencesUtil. setSharedPreferences(getApplicationContext(),
                        "BrowserUserAgent", Constants. USER_AGENT_DEFAULT);
                tv_current_ua.setText("手机版");
                ToastUtil.show(this, "设置成功");
                break;
            case R.id.tv_Computer: //电脑版
                SharedPreferencesUtil. setSharedPreferences(getApplicationContext(),
                        "BrowserUserAgent", Constants. USER_AGENT_DESKTOP);
                tv_current_ua.setText("电脑版");
                ToastUtil.show(this, "设置成功");
                break;
            case R.id.rl_moren://是否默认
                // There are three outcomes. If this app already resolves web links by default, its
                // preferences are cleared and the box unchecked. If another app is the default,
                // the user is sent to that app's details screen, because an app can clear only its
                // own preferred activities. Otherwise ShezhiMorenDialog is shown. Only the first
                // branch updates cbMoren.
                if(isDefault()){
                    PackageManager pm = getPackageManager();
                    pm.clearPackagePreferredActivities(getPackageName());
                    cbMoren.setChecked(false);
                    ToastUtil.show(this, "取消默认");
                }else{
                    if(hasDefault()){
                        ToastUtil.show(this, "请清除默认");
                        Intent intent1 = new Intent (android. provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri. parse("package:" + getDefaultPkg()));
                        startActivity(intent1);
                    }else{
                        ShezhiMorenDialog dialog1 = new ShezhiMorenDialog(this);
                        dialog1.show();
                    }
                }
                break;
            case R.id.rl_about://关于海豹浏览器
                Intent sealIntent = new Intent(this,AboutBrowserActivity.class);
                startActivity(sealIntent);
                break;
            case R.id.tv_check_version://检查版本更新
                // The network call runs off the main thread. handler was created on the main
                // thread, so its messages are handled there and can show toasts.
                new Thread(){
                    @Override
                    public void run() {
                        HttpController.getInstance().checkAppUpdate(null, handler, 2);
                    }
                }.start();

                break;
            case R.id.tv_huifumoren://恢复默认
                // Resets both notification flags to true, resends the fixed-notification broadcast
                // and restores the default user agent; the default-browser setting is left
                // unchanged.
                cbTongzhitishi.setChecked(true);
                SharedPreferenceUtil.saveBooleanData(this, Constants.TZL_KAIQI ,cbTongzhitishi.isChecked());
                cbTzlKuaijierukou.setChecked(true);
                SharedPreferenceUtil.saveBooleanData(this, Constants.GUDING_TZL_KAIQI ,cbTzlKuaijierukou.isChecked());
                sendBroadcast (new Intent(Constants. TZL_GD_BROADCAST));
                SharedPreferencesUtil. setSharedPreferences(getApplicationContext(),
                        "BrowserUserAgent", Constants. USER_AGENT_DEFAULT);
                tv_current_ua.setText("手机版");
                ToastUtil.show(this, "恢复成功");
                break;
            case R.id.iv_back_view: // 返回
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Maps msg.what to a toast. 1 shows the no-network text. 2 shows msg.obj cast to String, and
     * shows nothing when it is empty. Any other value shows the latest-version text. The
     * no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) { // 无法连接网络
                Toast.makeText(ConfigureActivity.this, R.string.net_unconnect, Toast.LENGTH_SHORT )
                        .show();
            } else if (msg.what == 2) {
                String tip = (String) msg.obj;
                if (!TextUtils.isEmpty(tip)) {
                    Toast.makeText(ConfigureActivity.this, tip, Toast.LENGTH_SHORT ).show();
                }
            } else { // 已经是最新版本
                Toast.makeText(ConfigureActivity.this, R.string.latest_version, Toast.LENGTH_SHORT )
                        .show();
            }
        }

        ;
    };
    /**
     * 获取 manifest 里面指定的版本号
     */
    public static String getAppVersionName(Context context) {
        // Returns an empty string both when the lookup throws and when versionName is null or
        // empty, so the result is never null; in that case the title ends right after " V".
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return  versionName;
    }


    /**
     * 检测其是否是默认的浏览器
     * @return
     */
    private boolean isDefault(){
        // Resolves a VIEW intent for an http address with MATCH_DEFAULT_ONLY, which yields the
        // activity that would open a link without asking; true only when that activity belongs to
        // this package, and false when nothing resolves.
        PackageManager pm  = getPackageManager();
        Intent intent  = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://www.dalrarel.com"));
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && getPackageName().equals(info.activityInfo.packageName);
    }
    /**
     * 是否已经设置有默认的app
     * @return
     */
    private boolean hasDefault(){
        // Uses the same resolution as isDefault, but is true for any package other than the two
        // excluded system packages. When no default is chosen, the system's chooser, in the
        // "android" package, is what resolves. onClick calls this only after isDefault is false.
        PackageManager pm  = getPackageManager();
        Intent intent  = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://www.dalrarel.com"));
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && !"android".equals(info.activityInfo.packageName) && !"com.huawei.android.internal.app".equals(info.activityInfo.packageName);
    }

    private String getDefaultPkg(){
        PackageManager pm  = getPackageManager();
        Intent intent  = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://www.dalrarel.com"));
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Reached only right after hasDefault returned true for the same intent, so info was
        // non-null at that check.
        return info.activityInfo.packageName;
    }

}
