/*
 * Builds and sends one statistics upload on a background thread. A header of app and device fields
 * is written first, each passed through StatisticsUtil.format and followed by "_". A "|" closes
 * the header, then the text from StatisticsWrapper.getLogs() is added and the whole string goes to
 * HttpController.uploadStatistics.
 */
package com.selravel.browser.log;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.selravel.browser.MyApp;
import com.selravel.browser.net.HttpController;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.providers.StatisticsWrapper;
import com.selravel.browser.utils.Crc32Util;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.PullXmlUtil;
import com.selravel.browser.utils.SettingInfo;
import com.selravel.browser.utils.Util;

public class UploadLogTask extends AsyncTask<String, String, String> {
	private String Tag = getClass().getSimpleName(); 

	@Override
	protected String doInBackground(String... params) {
		try{
			// One millisecond string is both the second header field and the second argument to
			// Util.encryptString with the IMEI, so both come from the same moment.
			String strTime = String.valueOf(System.currentTimeMillis());
			
			StringBuffer logs = new StringBuffer();
			append(logs, "newborwseraction");
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			append(logs, strTime);
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			append(logs, Util.getTMobileName());
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			// The int overload of append is used here and for the version code, via
			// String.valueOf.
			int networkState = NetworkStatus.getInstance().getNetWorkState();
			append(logs, networkState);
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			append(logs, Util.encryptString(Util.getIMEI(), strTime));
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			append(logs, Util.getChannel());
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			String phoneType = Util.getDeviceName();
			append(logs, phoneType);
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			append(logs, Util.getAppVersionCode());
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			append(logs, Util.getSdkVersion());
			logs.append(StatisticsUtil.LOG_SPLITE_1);
	
			String crc32 = Crc32Util.getApkFileSFCrc32(MyApp.getInstance().getApplicationInfo().sourceDir);
			append(logs, crc32);
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			append(logs, Util.getAppVersion());
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			// package name
			append(logs, MyApp.getInstance().getPackageName());
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			append(logs, PullXmlUtil.getRomBuild());
			logs.append(StatisticsUtil.LOG_SPLITE_1);
			
			// Example layout: "newborwseraction_<time>_..._<rom build>_|" followed directly by the
			// stored events.
			logs.append(StatisticsUtil.LOG_SPLITE_3);
			String strLog = StatisticsWrapper.getLogs();
			Logger.d(Tag, strLog);
						
			// With cppa false, a record holding only the header is sent even when no events are
			// stored.
			if(!TextUtils.isEmpty(strLog)||!SettingInfo.getInstance().cppa){ //strLog空且补偿为true时 不上传统计
				String strUploadLog = logs.toString() + strLog;
				HttpController.getInstance().uploadStatistics(strUploadLog);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// No result is used: onPostExecute only calls the superclass.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	/**
	 * Fields are cleaned by StatisticsUtil.format, so separators or spaces in a device name or
	 * channel cannot shift the header fields.
	 */
	private StringBuffer append(StringBuffer buffer, String value){
		return buffer.append(StatisticsUtil.format(value));
	}
	
	private StringBuffer append(StringBuffer buffer, int value){
		return buffer.append(StatisticsUtil.format(String.valueOf(value)));
	}

}
