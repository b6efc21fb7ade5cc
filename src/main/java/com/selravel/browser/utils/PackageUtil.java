package com.selravel.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.selravel.browser.MyApp;
import com.ss.android.common.util.PackageUtils;

import java.io.File;
import java.util.Arrays;

public class PackageUtil {

	/**
	 * An app or APK as the preload list keeps it.
	 */
	public static class AppSnippet {
		public CharSequence label;
		public String packageName;
		public String versionName;
		public int versionCode;
		public String path;
		public boolean isMiaoWanVisible;
		public Drawable icon;
		public boolean isInstall;
	}

	private static Context app() {
		return MyApp.getInstance().getApplicationContext();
	}

	public static boolean isInstalledApk(Context context, String packageName) {
		return PackageUtils.isAppInstalled(context, packageName);
	}

	public static boolean isInstalledApk(String packageName) {
		return isInstalledApk(app(), packageName);
	}

	/**
	 * Opens the app's launcher activity; false when it has none.
	 */
	public static boolean startApp(String packageName) {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app().startActivity(intent);
		return true;
	}

	/**
	 * True when the file is an APK the package manager can read.
	 */
	public static boolean isApkFile(Context context, String path) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info != null;
	}

	/**
	 * True when the package file is this app and is signed with this app's certificates.
	 */
	public static boolean isSignedAsThisApp(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo downloaded = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		try {
			return downloaded != null && context.getPackageName().equals(downloaded.packageName) && Arrays.equals(downloaded.signatures,
					pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the APK to the system installer.
	 */
	public static void installApkNormal(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		app().startActivity(intent);
	}

	/**
	 * Installs through "pm install", which works only where the app may run it; false otherwise,
	 * and the caller falls back to installApkNormal.
	 */
	public static boolean installApkSilent(Context context, String path) {
		try {
			Process p = Runtime.getRuntime().exec(new String[] { "pm", "install", "-r", path });
			return p.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
