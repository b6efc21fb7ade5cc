package com.selravel.browser.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.ui.dialog.CustomShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ApplicationUtils {
	private static CustomShareDialog sShareDialog;

	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	private static String extension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot == -1 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
	}

	private static String mimeType(String fileName) {
		String ext = extension(fileName);
		if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}

	/**
	 * 1 audio, 2 apk, 3 image, 4 video, 5 anything else.
	 */
	public static int getFileType(String fileName) {
		String type = mimeType(fileName);
		if (type.startsWith("application/vnd.android")) {
			return 2;
		} else if (type.startsWith("audio/")) {
			return 1;
		} else if (type.startsWith("image/")) {
			return 3;
		} else if (type.startsWith("video/")) {
			return 4;
		}
		return 5;
	}

	/**
	 * A view intent for a downloaded file, given by its name in the download folder or by its path.
	 */
	public static Intent openFile(String fileName) {
		File file = fileName.startsWith(File.separator) ? new File(fileName) : new File(Constants.DOWNLOADPATH, fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimeType(fileName));
		return intent;
	}

	/**
	 * Shows the share panel with the apps that take plain text.
	 */
	public static void sharePage(Activity activity, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		ArrayList<ResolveInfo> apps = new ArrayList<ResolveInfo>(activity.getPackageManager().queryIntentActivities(intent, 0));
		dismissSharePage();
		sShareDialog = new CustomShareDialog(activity, apps, url, title);
		sShareDialog.show();
	}

	public static void dismissSharePage() {
		if (sShareDialog != null && sShareDialog.isShowing()) {
			sShareDialog.dismiss();
		}
		sShareDialog = null;
	}

	public static void copyTextToClipboard(Context context, String text, String toastMessage) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("url", text));
		if (toastMessage != null) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when external storage is mounted writable; otherwise false, with a toast when asked.
	 */
	public static boolean checkCardState(Context context, boolean showMessage) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (showMessage) {
				Toast.makeText(context, R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		return true;
	}
}
