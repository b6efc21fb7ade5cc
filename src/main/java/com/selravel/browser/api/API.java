/*
 * Builds the request URLs for the portal and weather services from a base host, a path with
 * String.format placeholders such as %1$d, and the shared query string from commonRequest(). The
 * static URL fields are built in textual order when the class is first loaded, so commonRequest()
 * runs once per field then, and the time, network and storage values in each URL reflect that
 * moment unless the field is later reassigned. commonRequest() draws on getMacAddress() and
 * isDefault() plus package, telephony, connectivity and stored settings data.
 */
package com.selravel.browser.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selravel.browser.MyApp;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.Crc32Util;
import com.selravel.browser.utils.SettingInfo;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;

/**
 * Base has to stay above every field built from it, because a static field cannot be read by
 * simple name before its declaration; the fields are then evaluated top to bottom.
 */
public class API {
	// URL
	public static String Base = "http://portal.browser.example";
	// 卡片接口
	public static String Info = Base + "/browserface/portal/cardshow?num=%1$d&"
			+ commonRequest();
	// 九宫格接口
	public static String NineGrid = Base + "/browserface/portal/ninegrid?"
			+ commonRequest();
	// 打底接口
	public static String DataByLocation = Base
			+ "/browserface/portal/start?card_loc=%1$d&" + commonRequest();
	// 天气
	public static String BaseWeather = "http://weather.browser.example";
	public static String Weather = BaseWeather
			+ "/desktweather/?m=wte&areaid=%1$s&" + commonRequest();
	// 卡片换一换
	public static String Change = Base
			+ "/browserface/portal/getchange?card=%1$d&page=%2$d&"
			+ commonRequest();
	// 日志开关
	public static String LogSwitch = Base + "/browserface/portal/logswitchs";

	// 通知栏
	public static String Noticebar = Base + "/browserface/portal/noticebar?"+ commonRequest();
    // 更新版本
	public static String UpdateVersion = Base+ "/browserface/portal/getup?versionCode=%1$d&channelNum=%2$s";
	/**
	 * 搜索引擎
	 */
	public static String SousuoYinQing = Base+ "/browserface/portal/searchapi?"+commonRequest();
	/**
	 * 热词
	 */
	public static String HotSearch = Base+ "/browserface/portal/searchpage?page=%1$d&"+commonRequest();
	/**
	 * 底部搜索主页按钮
	 */
	public static String UnderSearch = Base+ "/browserface/portal/mainolink?"+commonRequest();

	// 通用规则
	public static String commonRequest() {

		// Each URL field calls this during class initialization, so MyApp.getInstance() must
		// already return the application before API is first used; each later call rebuilds the
		// whole string with fresh values.
		String packageName = MyApp.getInstance().getPackageName();

		// Stay 0 and an empty channel when the package lookup throws NameNotFoundException, so the
		// query is still built.
		int versionCode = 0;
		String channel = "";
		try {
			PackageManager packageManager = MyApp.getInstance()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			versionCode = packageInfo.versionCode;
			ApplicationInfo ai = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			channel = bundle.get("UMENG_CHANNEL").toString();// 获取渠道号
		} catch (PackageManager.NameNotFoundException e) {

		}
		TelephonyManager tm = (TelephonyManager) MyApp.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String mac = getMacAddress(MyApp.getInstance());
		String model = android.os.Build.MODEL;
		try {
			// Encoded because a model name can hold spaces or symbols, e.g. "Pixel 7" becomes
			// "Pixel+7"; if encoding fails the raw name is kept.
			model = URLEncoder.encode(model, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		String productnum = imei + mac;
		String uid = SettingInfo.getInstance().getUid();
		String phoneVersion = android.os.Build.VERSION.RELEASE;
		int simStatus = 1;
		boolean simused = simStatus == 1 ? false : true;
		String operator = tm.getSimOperator();
		// The listed codes map to "0", "1" or "2"; any other code is sent unchanged, and a null
		// operator becomes the text null in the concatenation below.
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")) {
				operator = "0";
			} else if (operator.equals("46001")) {
				operator = "1";
			} else if (operator.equals("46003")) {
				operator = "2";
			}
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) MyApp
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);// 移动数据
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Stays "-1" with no active network or with a type other than 0 or 1, which are
		// ConnectivityManager's mobile and Wi-Fi types.
		String nettype = "-1";
		if (activeNetInfo != null) {
			int type = activeNetInfo.getType();
			if (type == 0) {
				nettype = "0";
			}
			if (type == 1) {
				nettype = "1";
			}
		}
		boolean mounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// SD卡是否挂载
		Date date = new Date();
		long time = date.getTime();
		String crc = Crc32Util.getApkFileSfCrc32ByPkgName(MyApp.getInstance(), packageName);

		String phoneno = Util.getPhoneNo();
		// Only model is URL-encoded; every other value is appended raw. areaid falls back to
		// "101010100" when nothing is stored under Constants.CITYCODE.
		String comRequest = "time=" + time + "&package=" + packageName
				+ "&crc=" + crc + "&versionCode=" + versionCode + "&channel="
				+ channel + "&imei=" + imei + "&mac=" + mac + "&model=" + model
				+ "&uid=" + uid + "&phoneVersion=" + phoneVersion
				+ "&simused=" + simused + "&nettype=" + nettype + "&operator="
				+ operator + "&mounted=" + mounted + "&phone=" + phoneno
				+ "&resolution=" + MyApp.resolution + "&isdefault="+ isDefault()+"&country="
				+MyApp.country + "&language="+ MyApp.language + "&areaid="
				+ SharedPreferenceUtil.getStringData(MyApp.getInstance()
						.getApplicationContext(),Constants.CITYCODE,"101010100");
		return comRequest;
	}

	/**
	 * Returns the lowercase hex MD5 of the bytes, or an empty string if no MD5 digest is
	 * available; inStr must not be null.
	 */
	public static String string2MD5(byte[] inStr) {
		MessageDigest md5 = null;
		String newstr = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			return newstr;
		}
		byte[] data = new byte[inStr.length];
		for (int i = 0; i < inStr.length; i++) {
			data[i] = inStr[i];
		}
		byte[] mData = md5.digest(data);
		// Format to Hexadecimal
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < mData.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255, and values under 16 get a
			// leading zero so each byte yields two characters: byte 10 gives "0a", byte -1 gives
			// "ff", so the 16-byte digest gives 32 characters.
			int v = mData[i] & 0xff;
			if (v < 16) {
				sbf.append("0");
			}
			sbf.append(Integer.toHexString(v));
		}
		newstr = sbf.toString();
		return newstr;
	}

	/**
	 * Returns the Wi-Fi MAC with colons removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff",
	 * or twelve zeros when there is no Wi-Fi manager, no connection info, an empty address or any
	 * exception.
	 */
	public static String getMacAddress(Context context)
	{
		String result = "000000000000";
		try
		{
			WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = null == wifiMgr ? null : wifiMgr.getConnectionInfo();
			if((null != wifiInfo) && (!TextUtils.isEmpty(wifiInfo.getMacAddress())))
			{
				result = wifiInfo.getMacAddress();
				result = result.replace(":", "");
			}

		}
		catch(Exception e)
		{}
		return result;
	}
	/**
	 * Returns 1 when the activity resolved as default for viewing an http URL belongs to this app,
	 * otherwise 0; the value is sent as isdefault.
	 */
	private static int isDefault() {
		PackageManager pm = MyApp.getInstance().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String url = "http://www.browser.example";
		intent.setData(Uri.parse(url));
		ResolveInfo resolveInfo = pm.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (MyApp.getInstance().getPackageName().equals(resolveInfo.activityInfo.packageName)) {
			return 1;
		}
		return 0;
	}
}
