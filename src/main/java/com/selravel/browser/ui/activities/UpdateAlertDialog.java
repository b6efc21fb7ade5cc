/*
 * Shows an update prompt as a small dialog-style activity and acts on confirm according to how it
 * was started. The three static launchers differ in the action_flag extra. Mode 1 asks to download
 * a new APK, and modes 2 and 3 ask to install one from a file path; mode 3 also clears the stored
 * new-version entries when the user declines. onCreate reads the mode, URL and message text, and
 * onClick runs the matching step, then closes.
 */
package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.net.HttpController;
import com.selravel.browser.utils.PackageUtil;

public class UpdateAlertDialog extends Activity implements View.OnClickListener{

	private String mDownloadUrl;
	private String mUpdateInfo;

	/**
	 * Mode of this instance, read from action_flag in onCreate; the static values 1, 2 and 3 are
	 * what the launchers put in that extra.
	 */
	private int ACTION_FLAG = 1;
	private static int ACTION_FLAG_UPDATE = 1;
	private static int ACTION_FLAG_INSTALL = 2;
	private static int ACTION_FLAG_NEW_VERSITION_INSTALL = 3;

	public static void actionUpdateAlertDialog(Context context,String updateInfo,String downloadUrl,String version,int versionCode){
		Intent intent = new Intent(context, UpdateAlertDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("downloadUrl", downloadUrl);
		intent.putExtra("updateInfo", updateInfo);
		intent.putExtra("version", version);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("action_flag", ACTION_FLAG_UPDATE);
		context.startActivity(intent);
	}

	public static void actionInstallAlertDialog(Context context,String updateInfo,String downloadUrl,String version,int versionCode){
		Intent intent = new Intent(context, UpdateAlertDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("downloadUrl", downloadUrl);
		intent.putExtra("updateInfo", updateInfo);
		intent.putExtra("version", version);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("action_flag", ACTION_FLAG_INSTALL);
		context.startActivity(intent);
	}
	/**
	 * Only this launcher sets mode 3, and it passes no version or versionCode.
	 */
	public static void actionInstallNewVersitionAlertDialog(Context context,String updateInfo,String downloadUrl
			){
		Intent intent = new Intent(context, UpdateAlertDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("downloadUrl", downloadUrl);
		intent.putExtra("updateInfo", updateInfo);
		intent.putExtra("action_flag", ACTION_FLAG_NEW_VERSITION_INSTALL);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletewebdialog);
		mDownloadUrl = getIntent().getStringExtra("downloadUrl");
		mUpdateInfo = getIntent().getStringExtra("updateInfo");
		// A missing extra falls back to 1, the download mode.
		ACTION_FLAG = getIntent().getIntExtra("action_flag", 1);
		TextView tvMessage = (TextView) findViewById(R.id.content);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.dialog_title_update);
		tvMessage.setText(mUpdateInfo);
		TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		// Hides the divider of the shared dialog layout; both buttons still report to onClick.
		findViewById(R.id.divider).setVisibility(View.GONE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		WindowManager manager = getWindowManager();
		Window window = getWindow();
		Display d = manager.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		Configuration mConfiguration = this.getResources().getConfiguration();//获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// The width is 80% of one display side: in landscape the height is used, so a landscape
		// screen 1080 px high gives 864 px. Any other orientation keeps the layout's own width.
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			p.width = (int) (d.getHeight() * 0.8);
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			p.width = (int) (d.getWidth() * 0.8);
		}
		window.setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_template:
			this.finish();
			break;
		case R.id.tv_cancel:
			// Declining in mode 3 drops the cached new-version entries; modes 1 and 2 keep them.
			if(ACTION_FLAG == ACTION_FLAG_NEW_VERSITION_INSTALL){
				removeCache();
			}
			finish();
			break;
		case R.id.tv_ensure:
			if(ACTION_FLAG == ACTION_FLAG_UPDATE){
				Toast.makeText(this, R.string.prompt_download, Toast.LENGTH_SHORT).show();
				// The download call runs on its own thread, so the dialog can finish at once
				// without waiting for it.
				new Thread()
				{
					@Override
					public void run() {
						HttpController.getInstance().downloadApk(mDownloadUrl, false, true);
					}
				}.start();
			}else if(ACTION_FLAG == ACTION_FLAG_INSTALL || ACTION_FLAG == ACTION_FLAG_NEW_VERSITION_INSTALL){
				PackageManager pm = getPackageManager();
				// In the install modes mDownloadUrl is a local file path. getPackageArchiveInfo
				// returns null when that file is missing or is not a parseable APK, and then only
				// a not-found toast is shown.
				PackageInfo info = pm.getPackageArchiveInfo(mDownloadUrl, PackageManager.GET_ACTIVITIES);
				if(info != null){
					PackageUtil.installApkNormal(mDownloadUrl);
					// The entries are cleared only after a successful parse, so a missing file
					// leaves them in place.
					removeCache();
				}else{
					Toast.makeText(getApplicationContext(), R.string.file_nofound, Toast.LENGTH_SHORT).show();
				}
			}
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Removes the three new-version keys from the "app" preferences, each with its own synchronous
	 * commit.
	 */
	private void removeCache(){
		getSharedPreferences("app",MODE_PRIVATE).edit().remove("new_version").commit();
		getSharedPreferences("app",MODE_PRIVATE).edit().remove("new_version_pkg").commit();
		getSharedPreferences("app",MODE_PRIVATE).edit().remove("new_version_path").commit();
	}

}
