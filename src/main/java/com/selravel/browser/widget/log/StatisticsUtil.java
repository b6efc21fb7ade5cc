/*
 * Queues statistics entries (location, app download and install, heartbeat) onto one background
 * thread, which hands each to Statistics.addLog. It also builds and uploads a periodic report. One
 * shared instance holds the application context and a single-thread executor, so queued entries
 * run one at a time in the order submitted. For upload, setStatisticsAlarm schedules a service
 * intent five hours ahead, and uploadLog checks connectivity and the time since
 * logWidgetLastUpdateTime. startUploadLog then fetches a switch string from the server, builds a
 * device prefix separated by underscores, appends the stored logs that the switches allow, and
 * sends the result through HttpController.
 */
package com.selravel.browser.widget.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.download.DownloadTask;
import com.selravel.browser.net.HttpController;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.utils.Crc32Util;
import com.selravel.browser.utils.PullXmlUtil;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.utils.SettingInfo;
import com.selravel.browser.utils.Util;
import com.selravel.browser.widget.CommonWidgetService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计服务调用者
 * 
 */
public class StatisticsUtil {

	private static final String TAG = "StatisticsUtil";

	/** 上传统计数据间隔,5小时 */
	public static final long LOG_UPLOAD_BETWEEN = 1000 * 60 * 60 * 5;

	// 日志类型
	private static final int ACTION_HEART = 119;
	private static final int ACTION_LOCATION = 113;

	// 应用程序下载 110
	public static final int ACTION_APP_DOWNLOAD = 110;

	// 应用程序安装 111
	public static final int ACTION_APP_INSTALL = 111;

	/** 统计信息分隔符: 一级 */
	public static final String LOG_SPLITE_1 = "_";
	/** 统计信息分隔符: 二级 */
	public static final String LOG_SPLITE_2 = ";";
	/** 统计信息分隔符: 三级 */
	public static final String LOG_SPLITE_3 = "|";

	/**
	 * A fixed pool with one thread, so entries from every add method run one after another in
	 * submission order.
	 */
	private ExecutorService mThreadPool;
	/**
	 * Keeps the application context rather than the caller's, because the instance lives on in a
	 * static field.
	 */
	private Context mContext;

	private static StatisticsUtil mInstance;

	private StatisticsUtil(Context context) {
		mContext = context.getApplicationContext();
		mThreadPool = Executors.newFixedThreadPool(1);
	}

	/**
	 * Creates the instance on the first call; later calls ignore their context argument.
	 */
	public static StatisticsUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new StatisticsUtil(context);
		}
		return mInstance;
	}

	/**
	 * Removes "_", ";", "|" and spaces so that a value cannot add separators to a record. For
	 * example, "a_b;c d" becomes "abcd". Null or empty input gives "".
	 */
	public static String format(String log) {
		if (TextUtils.isEmpty(log)) {
			return "";
		}
		return log.replace(LOG_SPLITE_1, "").replace(LOG_SPLITE_2, "").replace(
				LOG_SPLITE_3, "").replace(" ", "");
	}

	/**
	 * 添加位置日志
	 * 
	 * @param location
	 *            位置信息
	 */
	public void addLocationLog(final String location) {
		execute(new Runnable() {
			@Override
			public void run() {
				// An empty or null location is dropped without recording anything.
				if (!TextUtils.isEmpty(location)) {

					addLog(ACTION_LOCATION, 1, true, false, false, location);
					// 记录位置信息统计时间
					SettingInfo.getInstance().lastUploadLocation = System.currentTimeMillis();
					// lastUploadLocation feeds the 24-hour check in startUploadLog, so no new
					// location entry is queued from there until a day has passed.
					SettingInfo.getInstance().save();

					Map<String,String> params = new HashMap<String, String>();
					params.put("time", String.valueOf(System.currentTimeMillis()));
					params.put("type_ignore_net", "1");
					params.put("location", location);
				}
			}
		});
	}

	/**
	 * Type -2 goes to the separate StatisticsUtil in com.selravel.browser.log with package and
	 * crc32, and types 3 and 5 go to addAppDownloadLog. Any other type records nothing.
	 */
	public void addDownloadStartLog(DownloadTask downloadTask){
		switch (downloadTask.type) {
			case -2:
				com.selravel.browser.log.StatisticsUtil.addOtaRecommendDownload(downloadTask.pkg, downloadTask.crc32);
				break;
			case 3:
			case 5:
				addAppDownloadLog(downloadTask);
				break;
		}
	}

	/**
	 * Unlike the download dispatch, types 1 and 4 also produce an install entry, so they can be
	 * logged on install without a download-start entry.
	 */
	public void addDownloadInstallLog(DownloadTask downloadTask, String apkCrc32) {
		switch (downloadTask.type){
			case -2:
				com.selravel.browser.log.StatisticsUtil.addOtaRecommendInstall(downloadTask.pkg, apkCrc32);
				break;
			case 1:
			case 3:
			case 4:
			case 5:
				addAppInstallLog(downloadTask, apkCrc32);
				break;
		}
	}

	/**
	 * 添加下载相关日志
	 * 
	 * @param downloadTask
	 */
	public void addAppDownloadLog(final DownloadTask downloadTask) {
		execute(new Runnable() {
			@Override
			public void run() {
				String id;

				// Falls back to the numeric sId when pkg is null or empty. For example, an empty
				// pkg with sId 42 gives id "42".
				if (TextUtils.isEmpty(downloadTask.pkg)) {
					id = String.valueOf(downloadTask.sId);
				} else {
					id = downloadTask.pkg;
				}
				// The download entry carries the id and the task type as its values.
				addLog(ACTION_APP_DOWNLOAD, 1, false, false, false, id, downloadTask.type);
				Map<String,String> params = new HashMap<String, String>();
				params.put("time", String.valueOf(System.currentTimeMillis()));
				params.put("type_ignore_net", "1");
				params.put("pkg", id);
				params.put("downloadtasktype",""+downloadTask.type);
			}
		});
	}

	/**
	 * 添加安装相关日志
	 * 
	 * @param downloadTask
	 */
	public void addAppInstallLog(final DownloadTask downloadTask, final String apkCrc32) {
		execute(new Runnable() {
			@Override
			public void run() {
				String id;

				if (TextUtils.isEmpty(downloadTask.pkg)) {
					id = String.valueOf(downloadTask.sId);
				} else {
					id = downloadTask.pkg;
				}
				// Install entries carry id, crc32 and type, and set differenceTime and bottomTime
				// to true, unlike the download entry.
				addLog(ACTION_APP_INSTALL, 1, false, true, true, id, apkCrc32, downloadTask.type);
				Map<String,String> params = new HashMap<String, String>();
				params.put("time", String.valueOf(System.currentTimeMillis()));
				params.put("type_ignore_net", "1");
				params.put("pkg", id);
				params.put("crc32", apkCrc32);
				params.put("downloadtasktype",""+downloadTask.type);
			}
		});
	}
	/**
	 * Takes the package name directly, so there is no fallback to a server id as in the
	 * DownloadTask overload.
	 */
	public void addAppInstallLog(final String pkgName,final String crc32,final int downloadTaskType) {
		execute(new Runnable() {
			@Override
			public void run() {
				addLog(ACTION_APP_INSTALL, 1, false, true, true,pkgName, crc32, downloadTaskType);
				Map<String,String> params = new HashMap<String, String>();
				params.put("time", String.valueOf(System.currentTimeMillis()));
				params.put("type_ignore_net", "1");
				params.put("pkg", pkgName);
				params.put("crc32", crc32);
				params.put("downloadtasktype",""+downloadTaskType);
			}
		});
	}
	
	public void addHeartLog() {
		execute(new Runnable() {
			@Override
			public void run() {
				// The heartbeat entry carries no values, only its type and count.
				addLog(ACTION_HEART, 1, false, false,false);
			}
		});
	}

	/**
	 * 添加LOG
	 * 
	 * @param logType
	 */
	private void addLog(int logType, int count, boolean differenceMinute, boolean differenceTime, boolean bottomTime, Object... values) {
		// Stamps the entry with the current time and passes false for the single-time flag;
		// addLogWithSingleTime passes true instead.
		Statistics.addLog(logType, count, System.currentTimeMillis(), differenceMinute,differenceTime,bottomTime, false, values);
	}

	/**
	 * 添加LOG,上传到同一时刻
	 * 
	 * @param logType
	 */
	private void addLogWithSingleTime(int logType, int count, long time, boolean differenceMinute, boolean differenceTime,boolean bottomTime , Object... values) {
		// Uses the caller's time for every entry that shares it and passes true for the
		// single-time flag.
		Statistics.addLog(logType, count, time, differenceMinute,differenceTime,bottomTime, true, values);
	}

	/**
	 * Exceptions from submission, such as a rejected task, are printed and dropped, so callers
	 * never see them.
	 */
	private void execute(Runnable runnable) {
		try {
			mThreadPool.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取统计格式的日期
	 * 
	 * @return
	 */
	public static long formatTime() {
		// Calendar numbers Sunday as 1, so Sunday maps to 7 and other days drop by one. For
		// example, a Tuesday (DAY_OF_WEEK 3) gives the prefix "2", then the eight digits for
		// yyMMddHH, nine digits in all, which fit in a long.
		long time = System.currentTimeMillis();
		Calendar sCalendar = Calendar.getInstance();
		sCalendar.setTimeInMillis(time);
		/** 需转成1(周一)到7(周日) */
		String strTime = ((sCalendar.get(Calendar.DAY_OF_WEEK) != 1) ? (sCalendar.get(Calendar.DAY_OF_WEEK) - 1) : 7)
				+ Util.formatDate(time, "yyMMddHH");
		return Long.parseLong(strTime);
	}

	/**
	 * 设置周期的上传统计定时任务
	 */
	public void setStatisticsAlarm() {
		// Uses the context from MyApp rather than mContext.
		Context sContext = MyApp.getInstance().getApplicationContext();

		AlarmManager alarmMgr = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = CommonWidgetService.pendingCommonService(sContext, "u");
		PendingIntent pendIntent = PendingIntent.getService(sContext, 1456, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The earlier alarm with the same request code is cancelled first, then a one-shot RTC
		// alarm is set five hours out. RTC does not wake the device, and the alarm must be set
		// again for each cycle.
		alarmMgr.cancel(pendIntent);
		alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + LOG_UPLOAD_BETWEEN, pendIntent);
	}

	/**
	 * 上传统计日志
	 * 
	 * @param context
	 */
	public synchronized void uploadLog(Context context) {
		try {
			Log.e(TAG, "uploadLog-----------------------");

			if (NetworkStatus.getInstance().isConnected()) { // 当前联网
				Context sContext = MyApp.getInstance().getApplicationContext();

				// For example, a last update at 10:00 and a current time of 16:00 give six hours,
				// which exceeds five, so the upload runs. A negative gap, as after the clock is
				// set back, also counts as due.
				long timeBetween = System.currentTimeMillis() - SettingInfo.getInstance().logWidgetLastUpdateTime;

				if (timeBetween > LOG_UPLOAD_BETWEEN || 
						timeBetween < 0) {
					startUploadLog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "uploadLog-----------------------" + e.getMessage());
		}
	}

	/**
	 * 上传统计时
	 */
	private void startUploadLog() {
		try {
			Log.e(TAG, "startUploadLog-----------------------");
			String activeId = "0";
			String strSwitch = getSwitch();

			if (!TextUtils.isEmpty(strSwitch)) {
				String statisticsSwitch = "0";
				String logSwitch = "0";
				String operateLogSwitch = "0";
				String imsiSwitch = "0";
				String phoneNoSwitch = "0";
				String locationSwitch = "0";
				
				// The characters are read by position: 0 statistics, 1 log, 2 operate log, 3 IMSI,
				// 4 phone number, 5 location. Positions past the end keep "0". For example, "11"
				// leaves operate log at "0", so only the prefix is uploaded.
				int index = 0;
				if (strSwitch.length() > index) {
					statisticsSwitch = strSwitch.substring(index, index + 1);
					index++;
				}
				if (strSwitch.length() > index) {
					logSwitch = strSwitch.substring(index, index + 1);
					index++;
				}
				if (strSwitch.length() > index) {
					operateLogSwitch = strSwitch.substring(index, index + 1);
					index++;
				}
				if (strSwitch.length() > index) {
					imsiSwitch = strSwitch.substring(index, index + 1);
					index++;
				}
				if (strSwitch.length() > index) {
					phoneNoSwitch = strSwitch.substring(index, index + 1);
					index++;
				}
				if(strSwitch.length() > index) {
					locationSwitch = strSwitch.substring(index,index + 1);
					index++;
				}
				if ("0".equals(statisticsSwitch)) {// 如果是关闭状态，则不在获取和上传统计信息
					return;
				}
				
				// One timestamp serves both as the time field and as the key passed to
				// encryptString for the IMEI, so the two always match.
				String strTime = String.valueOf(System.currentTimeMillis());
				/** 统计信息前缀 */
				StringBuffer logs = new StringBuffer();
				
				// Field order is package, "browser", time, version code, channel, crc32, activeId,
				// IMEI, IMSI, phone number, network state, device, SDK, screen, SIM, SD card, ROM
				// build. Each field is followed by "_".
				append(logs, mContext.getPackageName());
				logs.append(LOG_SPLITE_1); 
		         append(logs,"browser");
				logs.append(LOG_SPLITE_1);
				// 用系统时间
				append(logs,strTime);
				logs.append(LOG_SPLITE_1);
				append(logs, Util.getAppVersionCode());
				logs.append(LOG_SPLITE_1);
				append(logs, Util.getChannel(mContext));
				logs.append(LOG_SPLITE_1);
				append(logs, Crc32Util.getApkFileSfCrc32ByPkgName(mContext, mContext.getPackageName()));
				logs.append(LOG_SPLITE_1);
				append(logs, activeId);
				logs.append(LOG_SPLITE_1);
				// IMEI加密
				String imie = Util.encryptString(Util.getIMEI(mContext), strTime);
				append(logs, imie);
				logs.append(LOG_SPLITE_1);
				// When a switch is "0", the field is left empty but its separator stays, so later
				// positions do not shift.
				append(logs, "0".equals(imsiSwitch) ? "" : Util.getIMSI());
				logs.append(LOG_SPLITE_1);
				append(logs, "0".equals(phoneNoSwitch) ? "" : Util.getPhoneNo());
				logs.append(LOG_SPLITE_1);
				int networkState = NetworkStatus.getInstance().getNetWorkState();
				append(logs, networkState);
				logs.append(LOG_SPLITE_1);
				String phoneType = Util.getDeviceName();
				append(logs, phoneType);
				logs.append(LOG_SPLITE_1);
				String osVersion = Util.getSdkVersion() + "";  
				append(logs, osVersion);
				logs.append(LOG_SPLITE_1);
				DisplayMetrics sDisplayMetrics = mContext.getResources().getDisplayMetrics();
				// Screen size is written as width*height in pixels, for example "1080*1920".
				String strDisplay = (sDisplayMetrics.widthPixels + "*" + sDisplayMetrics.heightPixels);
				append(logs, strDisplay);
				logs.append(LOG_SPLITE_1);
				append(logs, Util.isSimAvailable() ? 1 : 0);
				logs.append(LOG_SPLITE_1);
				append(logs, Util.isSDCardAvailable() ? 1 : 0);
				logs.append(LOG_SPLITE_1);
				append(logs, PullXmlUtil.getRomBuild());
				logs.append(LOG_SPLITE_1);
				
				// The prefix therefore ends with "_|" before any log text is appended.
				logs.append(LOG_SPLITE_3);
				String strUploadLog;
				if ("0".equals(operateLogSwitch)) {// 不需要操作信息，只上传统计信息前缀
					strUploadLog = logs.toString();
				} else {
					
					// The gap must exceed 86,400,000 ms. The location entry is queued on the
					// worker thread, so it is not guaranteed to appear in the logs read below.
					if(!"0".equals(locationSwitch) && (System.currentTimeMillis() - SettingInfo.getInstance().lastUploadLocation) > 24 * 60 * 60 * 1000 ) {
						String cityValue = SPUtil.getInstant(mContext).get("location_city", mContext.getResources().getString(R.string.preference_location_city) ).toString();
						addLocationLog(cityValue);
					}
					
					boolean containsNormalLog = true;
					NetworkStatus sNetworkStatus = NetworkStatus.getInstance();

					// 需要记录的是，仅Wifi下的操作
					if ("1".equals(operateLogSwitch)) {
						
						if (sNetworkStatus.getNetWorkState() != 1) {
							containsNormalLog = false;
						}
					}
					else if ("3".equals(operateLogSwitch)) {
						if (sNetworkStatus.getNetWorkState() == 2) {
							containsNormalLog = false;
						}
					}
					else if("4".equals(operateLogSwitch)){
						if (sNetworkStatus.getNetWorkState() == 2 || sNetworkStatus.getNetWorkState() == 3) {
							containsNormalLog = false;
						}
					}
					/**
					 * 得到需要上传的统计信息
					 */
					String strLog = Statistics.getLogs(!"0".equals(logSwitch), containsNormalLog);
					// When cppa is set and there are no logs, nothing is uploaded at all, not even
					// the prefix.
					if (SettingInfo.getInstance().cppa && TextUtils.isEmpty(strLog)) { // 合规版暂不上传空的数据
						return;
					}

					strUploadLog = logs.toString() + strLog;
				}

				HttpController.getInstance().uploadWidgetStatistics(strUploadLog);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "startUploadLog-----------------------" + e.getMessage());
		}
	}

	/**
	 * 保存上传统计的时间
	 */
	private void saveUploadLogTime() {
		// Stores the time that uploadLog compares against the five-hour interval.
		SettingInfo.getInstance().logWidgetLastUpdateTime = System.currentTimeMillis();
		SettingInfo.getInstance().save();
	}

	/**
	 * 从服务器获取统计开关状态
	 */
	private String getSwitch() {
		String strSwitch = null;

		// Tries up to three times. The first non-empty answer is saved to
		// SettingInfo.statisticsSwitch. If every attempt is empty, the last result is returned and
		// startUploadLog uploads nothing.
		for (int i = 0; i < 3; i++) {
			strSwitch = HttpController.getInstance().getLogSwitch();
			if (!TextUtils.isEmpty(strSwitch)) {
				SettingInfo.getInstance().statisticsSwitch = strSwitch;
				SettingInfo.getInstance().save();
				break;
			}
		}
		return strSwitch;
	}

	private StringBuffer append(StringBuffer buffer, String value) {
		return buffer.append(format(value));
	}

	/**
	 * Converts the int to text first so numbers pass through the same format cleanup.
	 */
	private StringBuffer append(StringBuffer buffer, int value) {
		return buffer.append(format(String.valueOf(value)));
	}
}
