/*
 * Static helpers that carry out push actions from the application context. They open a URL or the
 * local rich page in MainActivity, launch an installed app through its launch intent, and start an
 * APK download through HttpController. The URL and app opens also record push statistics keyed by
 * pushId.
 */
package com.selravel.browser.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selravel.browser.MyApp;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.net.HttpController;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.PackageUtil;

import java.io.File;

public class PushUtil {

	public static void openUrl(long pushId, String title, String url) {
		Context sContext = MyApp.getInstance().getApplicationContext();
        MainActivity.actionMainActivity(sContext, url);
		StatisticsUtil.addPushOpenUrlLog(pushId, url);
		Log.e("H","--pushId--" + pushId);
	}

	public static boolean isAppInstalled(String packageName) {
        return PackageUtil.isInstalledApk(packageName);
    }
	
	public static void openApp(long pushId, String packageName) {
		try {
			Context sContext = MyApp.getInstance().getApplicationContext();
			if(PackageUtil.isInstalledApk(packageName)){
				PackageManager packageManager = sContext.getPackageManager();       
				// getLaunchIntentForPackage returns null for a package with no launcher activity;
				// in that case nothing starts and nothing is logged.
				Intent intent = packageManager.getLaunchIntentForPackage(packageName);
				if (intent != null) {
					sContext.startActivity(intent);
					StatisticsUtil.addPushOpenAppLog(pushId, packageName);
					Log.e("H","--pushId--" + pushId);
				} 
			}
		} catch (Exception e) {
			// Any failure while starting is only printed, so callers get no signal.
			e.printStackTrace();
		}
	}
	
	public static void downloadApp(long pushId, String packageName, String url) {
		Context sContext = MyApp.getInstance().getApplicationContext();
		// Only url is passed on, with the two false flags going to HttpController.downloadApk.
		HttpController.getInstance().downloadApk(url,false,false);
	}
	
	public static void openPushRich(String title) {
		Context sContext = MyApp.getInstance().getApplicationContext();

        File sFile = sContext.getFileStreamPath("rich");
        String url = "file://" + sFile.getAbsolutePath() + File.separator + "index.html";
        MainActivity.actionMainActivity(sContext, url);
	}
}
