package com.selravel.browser.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selravel.browser.db.PreLoad;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.net.HttpController;
import com.selravel.browser.push.PushUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.NotificationManager;
import com.selravel.browser.utils.PackageUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs the browser's background commands one after another. Commands: a boot, c connectivity
 * change, d statistics alarm, g app start, h push message (extra "message", a JSON object with
 * type, id, title, content, data), i push notification tapped (type, id, title, data), j update
 * check, aa preload check.
 */
public class CommonService extends IntentService {
	public static final String EXTRA_ACTION = "action";

	public CommonService() {
		super("CommonService");
	}

	public static Intent actionCommonServiceIntent(Context context, String action, Bundle args) {
		Intent intent = new Intent(context, CommonService.class);
		intent.putExtra(EXTRA_ACTION, action);
		if (args != null) {
			intent.putExtras(args);
		}
		return intent;
	}

	public static Intent pendingCommonService(Context context, String action) {
		return actionCommonServiceIntent(context, action, null);
	}

	public static void actionCommonService(Context context, String action, Bundle args) {
		context.startService(actionCommonServiceIntent(context, action, args));
	}

	public static void actionCommonService(Context context, String action) {
		actionCommonService(context, action, null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent == null ? null : intent.getStringExtra(EXTRA_ACTION);
		if (action == null) {
			return;
		}
		try {
			if (action.equals("a") || action.equals("g")) {
				StatisticsUtil.setStatisticsAlarm();
			} else if (action.equals("c") || action.equals("d")) {
				StatisticsUtil.uploadLog();
			} else if (action.equals("h")) {
				showPush(intent.getStringExtra("message"));
			} else if (action.equals("i")) {
				openPush(intent.getIntExtra("type", 0), intent.getLongExtra("id", 0),
						intent.getStringExtra("title"), intent.getStringExtra("data"));
			} else if (action.equals("j")) {
				HttpController.getInstance().checkAppUpdate(null, null, 1);
			} else if (action.equals("aa")) {
				scanPreload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the APKs of the system's preload folders that the preload list does not hold yet.
	 */
	private void scanPreload() {
		ArrayList<PackageUtil.AppSnippet> known = PreLoad.queryAll();
		ArrayList<PackageUtil.AppSnippet> found = new ArrayList<PackageUtil.AppSnippet>();
		PackageManager pm = getPackageManager();
		for (String dir : Constants.APP_DIRS) {
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String path = files[i].getPath();
				PackageInfo info = path.endsWith(".apk") ? pm.getPackageArchiveInfo(path, 0) : null;
				if (info == null || contains(known, info.packageName)) {
					continue;
				}
				info.applicationInfo.sourceDir = path;
				info.applicationInfo.publicSourceDir = path;
				PackageUtil.AppSnippet snippet = new PackageUtil.AppSnippet();
				snippet.label = pm.getApplicationLabel(info.applicationInfo);
				snippet.icon = pm.getApplicationIcon(info.applicationInfo);
				snippet.packageName = info.packageName;
				snippet.versionName = info.versionName;
				snippet.versionCode = info.versionCode;
				snippet.path = path;
				snippet.isInstall = PackageUtil.isInstalledApk(this, info.packageName);
				found.add(snippet);
			}
		}
		PreLoad.insert(found);
	}

	private static boolean contains(ArrayList<PackageUtil.AppSnippet> list, String packageName) {
		for (int i = 0; list != null && i < list.size(); i++) {
			if (packageName.equals(list.get(i).packageName)) {
				return true;
			}
		}
		return false;
	}

	private void showPush(String message) throws Exception {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		JSONObject json = new JSONObject(message);
		long id = json.optLong("id");
		StatisticsUtil.addPushReceiveLog(id);
		NotificationManager.getInstance().showPushMessageNotification(json.optInt("type", 1), id,
				json.optString("title"), json.optString("content"), null, true, json.optString("data"), null);
	}

	/**
	 * Type 2 opens the app named by data, 3 and 7 (the notification with the download button)
	 * download the APK at data; any other type opens data as a web page.
	 */
	private void openPush(int type, long id, String title, String data) {
		StatisticsUtil.addPushClickLog(id);
		switch (type) {
		case 2:
			PushUtil.openApp(id, data);
			break;
		case 3:
		case 7:
			PushUtil.downloadApp(id, null, data);
			break;
		default:
			PushUtil.openUrl(id, title, data);
			break;
		}
	}
}
