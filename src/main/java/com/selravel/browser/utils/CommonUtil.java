/*
 * Reads the status bar height by reflecting on a platform-internal dimension resource, returning 0
 * if any step throws. It also copies the upload-log settings held in StatisticsUtil's static
 * fields to and from SharedPreferenceUtil under the key constants below. saveUploadLogConfigure
 * stores the current values, and getUploadLogConfigure writes stored values back into those
 * fields.
 */
package com.selravel.browser.utils;

import android.content.Context;

import com.selravel.browser.log.StatisticsUtil;

import java.lang.reflect.Field;

public class CommonUtil {

	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// The int constant read from the internal class is a resource id, which
			// getDimensionPixelSize then turns into pixels for the given context.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
	
	public static String UPLOAD_LOG_UPLOADLOG = "upload_log_uploadlog";
	public static String UPLOAD_LOG_RIGHT_NOW = "upload_log_right_now";
	public static String UPLOAD_LOG_SEARCHURL = "upload_log_searchurl";
	public static String UPLOAD_LOG_SEARCHKW = "upload_log_searchkw";
	public static String UPLOAD_LOG_BETWEEN_HOUR = "upload_log_between_hour";
	
	public static void saveUploadLogConfigure(Context context){
		SharedPreferenceUtil.saveIntData(context, UPLOAD_LOG_UPLOADLOG, StatisticsUtil.uploadlog);
		SharedPreferenceUtil.saveIntData(context, UPLOAD_LOG_RIGHT_NOW, StatisticsUtil.RIGHT_NOW);
		SharedPreferenceUtil.saveIntData(context, UPLOAD_LOG_SEARCHURL, StatisticsUtil.searchurl);
		SharedPreferenceUtil.saveIntData(context, UPLOAD_LOG_SEARCHKW, StatisticsUtil.searchkw);
		SharedPreferenceUtil.saveLongData(context, UPLOAD_LOG_BETWEEN_HOUR, StatisticsUtil.LOG_UPLOAD_BETWEEN_HOUR);
	}
	
	public static void getUploadLogConfigure(Context context){
		// When a key is absent, these defaults are used: 1 for uploadlog, searchurl and searchkw,
		// 0 for RIGHT_NOW and 5 for LOG_UPLOAD_BETWEEN_HOUR.
		StatisticsUtil.uploadlog = SharedPreferenceUtil.getIntData(context, UPLOAD_LOG_UPLOADLOG, 1);
		StatisticsUtil.RIGHT_NOW = SharedPreferenceUtil.getIntData(context, UPLOAD_LOG_RIGHT_NOW, 0);
		StatisticsUtil.searchurl = SharedPreferenceUtil.getIntData(context, UPLOAD_LOG_SEARCHURL, 1);
		StatisticsUtil.searchkw = SharedPreferenceUtil.getIntData(context, UPLOAD_LOG_SEARCHKW, 1);
		StatisticsUtil.LOG_UPLOAD_BETWEEN_HOUR = SharedPreferenceUtil.getLongData(context, UPLOAD_LOG_BETWEEN_HOUR, 5l);
	}
}
