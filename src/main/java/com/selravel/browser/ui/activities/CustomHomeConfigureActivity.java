/*
 * Shows the user-interface settings screen; the title bar's visibility and the checkbox follow the
 * stored GeneralHideTitleBars flag. Tapping the hide-title-bar row does not flip the flag directly
 * but asks for a restart. Only on confirmation does it save unfinished downloads, cancel pending
 * notifications, close the first tracked activity, toggle and store the flag, finish and broadcast
 * a restart request. Tapping the volume-key entry opens the volume keys behaviour screen.
 */
package com.selravel.browser.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.ui.activities.preferences.VolumeKeysBehaviourDialog;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.utils.Log;
import com.selravel.browser.utils.SharedPreferencesUtil;

public class CustomHomeConfigureActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "CustomHomeConfigureActivity";
    private CheckBox cb_hide_title_bar;
    private boolean isHideTitleBar;
    /**
     * The preference change listener
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature can no
        // longer be requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_home_configure);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(R.color.v_blue_bg);
        initView();

    }

    private void initView() {
        View title_view = findViewById(R.id.title_view);
        // Defaults to false, so the title bar is shown until the user has chosen to hide it.
        isHideTitleBar = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(),
                "GeneralHideTitleBars", false);
        if (isHideTitleBar){
            title_view.setVisibility(View.GONE);
        }else {
            title_view.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.tv_left);
            textView.setText(R.string.PreferencesActivity_UIPreferenceTitle);
        }
        TextView tv_voice_key = (TextView) findViewById(R.id.tv_voice_key);
        RelativeLayout rl_hide_title_bar = (RelativeLayout) findViewById(R.id.rl_hide_title_bar);
        cb_hide_title_bar = (CheckBox) findViewById(R.id.cb_hide_title_bar);
        tv_voice_key.setOnClickListener(this);
        rl_hide_title_bar.setOnClickListener(this);
        Log.i(TAG, "isHideTitleBar:" + isHideTitleBar);
        // The checkbox only mirrors the stored value; the row's click handler changes it, and only
        // after the restart is confirmed.
        cb_hide_title_bar.setChecked(isHideTitleBar);
    }

    /**
     * Changes only the FLAG_TRANSLUCENT_STATUS bit and keeps every other window flag; the new
     * flags take effect when setAttributes is called.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hide_title_bar:
                askForRestart();
                break;
            case R.id.tv_voice_key:
                Intent intent = new Intent(this, VolumeKeysBehaviourDialog.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void askForRestart() {
        CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {
            @Override
            public void OKClick() {
                // Writes the controller's download list through the provider wrapper as unfinished
                // downloads before any activity is closed.
                DownloadProviderWrapper.insertUnfinishDownload(getContentResolver(), Controller.getInstance()
                        .getDownloadList());
                WebIconDatabase.getInstance().close();
                // Cancel the pending notifications
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Each stored notification id must parse as an int; a non-numeric id makes
                // parseInt throw NumberFormatException, which stops the rest of this handler.
                for (String pid : Controller.getInstance().getNitisList()) {
                    mNotificationManager.cancel(Integer.parseInt(pid));
                }
                // Close the first activity of the application
                if (MyApp.getInstance().getActivityList().size() > 0) {
                    ((Activity) MyApp.getInstance().getActivityList().get(0)).finish();
                }
                // The flag is flipped and saved only here, after the cleanup, so cancelling the
                // dialog leaves both the stored value and the checkbox unchanged.
                isHideTitleBar = !isHideTitleBar;
                SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "GeneralHideTitleBars", isHideTitleBar);
                cb_hide_title_bar.setChecked(isHideTitleBar);
                finish();
                // Finishing first and then broadcasting leaves the relaunch to whatever receives
                // this action.
                sendBroadcast(new Intent("com.selravel.browser.restart"));

            }

            // Cancel changes nothing here: no cleanup runs and the flag keeps its value.
            @Override
            public void CancelClick() {
                return;
            }
        });
        customDeleteDialog.setTitle(R.string.need_restart);
        customDeleteDialog.setMessage(R.string.PreferencesActivity_RestartDialogMessage);
        customDeleteDialog.show();

    }
}
