package com.selravel.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selravel.browser.MyApp;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device and app facts for the portal requests and the statistics header. The no-argument forms
 * use MyApp's context.
 */
public class Util {

	private static Context app() {
		return MyApp.getInstance().getApplicationContext();
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * AES of the value under a key made from Constants.AES_KEY and the time it is sent with, so
	 * the receiver can decrypt it with the same time. Base64 without line breaks; "" on failure.
	 */
	public static String encryptString(String value, String time) {
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest((Constants.AES_KEY + time).getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return android.util.Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The device id, or "" when the phone state may not be read.
	 */
	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI() {
		return getIMEI(app());
	}

	public static String getSingleIMEI(Context context) {
		return getIMEI(context);
	}

	public static String getIMSI() {
		try {
			String id = telephony().getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNo() {
		try {
			String no = telephony().getLine1Number();
			return no == null ? "" : no;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 0 China Mobile, 1 China Unicom, 2 China Telecom, "" for any other or no operator.
	 */
	public static String getTMobileName() {
		String op = "";
		try {
			op = telephony().getSimOperator();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(op)) {
			return "";
		} else if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return "0";
		} else if (op.equals("46001") || op.equals("46006")) {
			return "1";
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return "2";
		}
		return "";
	}

	public static boolean isSimAvailable() {
		try {
			return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The Wi-Fi MAC without colons, or "" when unknown.
	 */
	public static String getMacAddress() {
		try {
			WifiInfo info = ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The UMENG_CHANNEL meta-data of the manifest, or "" without it.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return info.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getChannel() {
		return getChannel(app());
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getAppVersionCode() {
		try {
			return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getAppVersion() {
		try {
			String name = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean makeDir(File dir) {
		return dir.exists() || dir.mkdirs();
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	/**
	 * Today as yyyy-MM-dd: the key of the once-a-day resets.
	 */
	public static String getCurrentDate(Context context) {
		return formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	/**
	 * The clock time shown on a notification.
	 */
	public static String getCurrentTime() {
		return formatDate(System.currentTimeMillis(), "HH:mm");
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Stand-in: recommended apps come from the ad service, which is not rebuilt here.
	 */
	public static void getRecommmendData() {
	}
}
