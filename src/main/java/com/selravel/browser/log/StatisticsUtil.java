/*
 * Records app events as numeric action codes with optional values, and schedules and throttles
 * their upload. Nearly every public helper funnels into addLog, which sends the code as a
 * MobclickAgent event, stores it through StatisticsWrapper, and calls uploadLog only when
 * RIGHT_NOW is 1. uploadLog starts an UploadLogTask only if the device is connected, the time
 * since SettingInfo's logLastUpdateTime exceeds LOG_UPLOAD_BETWEEN_HOUR hours or is negative, and
 * uploadlog is 1. setStatisticsAlarm fires a CommonService intent on a repeating alarm with the
 * same hour interval. format and the two formatNumberToHex overloads are standalone string
 * helpers.
 */
package com.selravel.browser.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selravel.browser.MyApp;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.providers.StatisticsWrapper;
import com.selravel.browser.service.CommonService;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.SettingInfo;
import com.umeng.analytics.MobclickAgent;

public class StatisticsUtil {

	/**
	 * Separators for the uploaded text; format removes all three from a value, so one value cannot
	 * add an extra split to the record.
	 */
	public static final String LOG_SPLITE_1 = "_";
	public static final String LOG_SPLITE_2 = ";";
	public static final String LOG_SPLITE_3 = "|";
	/**
	 * Action codes passed to addLog; the number itself, turned into text, is the MobclickAgent
	 * event id and the stored key, so changing a value changes what the counts are filed under.
	 */
	private static final int ACTION_OPEN_BROWSER = 4000;
	private static final int ACTION_OPEN_URL = 4001;
	private static final int ACTION_OPEN_GRID_URL = 4002;
	private static final int ACTION_PUSH_SEARCH_KEY = 4009;
	private static final int ACTION_PUSH_LOCATION = 4029;
	public static final int ACTION_URL = 4036;
	private static final int ACTION_RECOMMEND_DOWNLOAD = 4014;
	private static final int ACTION_RECOMMEND_DOWNLOAD_FINISHED = 4015;
	private static final int ACTION_RECOMMEND_INSTALL = 4016;
	private static final int ACTION_DOWNLOAD = 4020;
	private static final int ACTION_DOWNLOAD_FINISHED = 4021;
	private static final int ACTION_INSTALL = 4022;
	private static final int ACTION_PUSH_RECEIVE = 4100;
	private static final int ACTION_PUSH_SHOW = 4101;
	private static final int ACTION_PUSH_CLICK = 4102;
	private static final int ACTION_PUSH_OPEN_APP = 4103;
	private static final int ACTION_PUSH_OPEN_URL = 4104;
	private static final int ACTION_PUSH_DOWNLOAD_APP = 4105;
	private static final int ACTION_PUSH_DOWNLOADED_APP = 4106;
	private static final int ACTION_PUSH_INSTALLED_APP = 4107;
	private static final int ACTION_OTA_RECOMMEND_INSTALL = 4019;
	private static final int ACTION_OTA_RECOMMEND_DOWNLOAD = 4018;
	private static final int ACTION_PRELOAD = 4017;
	private static final int ACTION_ADD_HUAWEI_PUSH_TOKEN = 4108;
	private static final int ACTION_ADD_UMENG_PUSH_TOKEN = 4109;
	private static final int ACTION_ADD_GETUI_PUSH_TOKEN = 4110;
	private static final int ACTION_ADD_GRID_NAV = 4111;
	private static final int ACTION_AD_DOWNLOAD = 4023;
	private static final int ACTION_AD_DOWNLOAD_FINISHED = 4024;
	private static final int ACTION_AD_INSTALL = 4025;
	private static final int ACTION_AD_OPEN_URL = 4026;
	private static final int ACTION_CLICK_HOT_KEY = 4027;
	private static final int ACTION_CLICK_SEARCH_HOT_KEY = 4028;
	private static final int ACTION_DOWNLOGD_APK = 4038;
	private static final int ACTION_DOWNLOGD_APK_FINISH = 4039;
	private static final int ACTION_DOWNLOGD_APK_INSTALL =4040;
	public static final int ACTION_TZL_SOUSUO=4041;
    public static final int ACTION_AD_FROM_TYPE1=4030;
	public static final int ACTION_AD_FROM_TYPE2=2;
	public static final int ACTION_AD_FROM_TYPE3=4031;
	public static final int ACTION_AD_FROM_TYPE4=4;
	public static final int ACTION_TZL_LEFTBTN =4042;
	public static final int ACTION_TZL_RIGHTBTN =4043;
	public static final int ACTION_SOUCUO_RECI =4044;
	public static final int ACTION_SOUSUO_APP_CLICK =4045;
	private static final int ACTION_HOT_DOWNLOGD_APK=4046;
	private static final int ACTION_HOT_DOWNLOGD_APK_FINISH=4047;
	private static final int ACTION_HOT_DOWNLOGD_APK_INSTALL=4048;
	public static final int  ACTION_TZL_BTN =4049;
	public static final int  ACTION_TZL_TQ=4050;
	public static final int  ACTION_TZL_DOWN=4051;
	public static final int  ACTION_TZL_Finish=4052;
	public static final int  ACTION_TZL_Install=4053;
	public static final int  ACTION_ShouCang=4054;
	public static final int  ACTION_ShouCang_LongClick=4055;
	public static final int  ACTION_ShouCang_to_first_screen=4056;
	public static final int  ACTION_ShouCang_to_desktop=4057;
	public static final int  ACTION_tzl_in_setting_open=4058;
	public static final int  ACTION_tzl_in_setting_off=4059;
	public static final int  ACTION_remen_click=4060;
	private static final int  ACTION_YIJIANFANKUI=4061;
	public static final int  ACTION_ShouCang_to_shoucangjia=4062;
	public static final int  ACTION_ShouCang_enter_BookMarkActivity=4063;
	public static final int  mrtt_click=4064;
	public static final int ACTION_More= 4065;
	public static final int ACTION_Daohang= 4066;

	public static final int ACTION_CONTENT_CLICK = 4032;

	public static final int ACTION_JUMP = 4033;

	public static final int ACTION_CHANGE = 4034;
	public static final int ACTION_KEYWORD = 4035;

	public static final int  ACTION_SanFangPage = 4037;


	public static final int TYPE_FLOW = 1;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_WEATHER = 4;

	/**
	 * Checked by uploadLog: only the value 1 lets a throttled upload start; any other value stops
	 * uploads while events are still stored.
	 */
	public static int uploadlog = 1;

	/**
	 * Example: "a_b c|d" becomes "abcd". The replacements are literal, not regex, so "|" needs no
	 * escaping; a null log throws NullPointerException.
	 */
	public static String format(String log) {
		return log.replace(LOG_SPLITE_1, "").replace(LOG_SPLITE_2, "").replace(LOG_SPLITE_3, "").replace(" ", "");
	}
	

	public static void addOpenBrowser() {
		addLog(ACTION_OPEN_BROWSER, false, false);
	}

	/**
	 * Null or empty URLs are dropped without any event, while addURL logs whatever it receives.
	 */
	public static void addOpenAD(String url) {
		if (!TextUtils.isEmpty(url))
			addLog(ACTION_OPEN_URL, false, false, url);
	}
	//跳转加一个点击数

	public static void addJump() {
		addLog(ACTION_JUMP, false, false);
	}


	/**
	 * Both originTitle and url must be non-empty or nothing is recorded; rank is stored as given,
	 * with no range check.
	 */
	public static void addOpenGridUrl(int rank, String originTitle, String url) {
		if (!TextUtils.isEmpty(originTitle) && !TextUtils.isEmpty(url)) {
			addLog(ACTION_OPEN_GRID_URL, false, false, rank, originTitle, url);
		}
	}

	public static void addClickHotKey(String url){
		if (!TextUtils.isEmpty(url)){
			addLog(ACTION_CLICK_HOT_KEY, false, false, url);
		}
	}

	public static void addClickSearchHotKey(String hotKeyWord){
		if (!TextUtils.isEmpty(hotKeyWord)){
			addLog(ACTION_CLICK_SEARCH_HOT_KEY, false, false, hotKeyWord);
		}
	}


	public static void addHotWordClick(String  id){
		if(!TextUtils.isEmpty(id)){
			addLog(ACTION_SOUCUO_RECI, false, false, id);
		}
	}
	public static void addHotAPPClick(String  id){
		if(!TextUtils.isEmpty(id)){
			addLog(ACTION_SOUSUO_APP_CLICK, false, false, id);
		}
	}
	public static void addContentClick(String cardid,String id){
		if(!TextUtils.isEmpty(cardid)&&!TextUtils.isEmpty(id)){
			addLog(ACTION_CONTENT_CLICK, false, false,cardid, id);
		}
	}

	/**
	 * No emptiness check here, unlike addHotAPPClick, so a null or empty id is still recorded
	 * under its code.
	 */
	public static void addHotDownLoadAPK(String  id){
		addLog(ACTION_HOT_DOWNLOGD_APK, false, false, id);

	}
	public static void addHotDownLoadAPKFinish(String  id){
		addLog(ACTION_HOT_DOWNLOGD_APK_FINISH, false, false, id);

	}
	public static void addHotDownLoadAPKInstall(String  id,String crc32){
		addLog(ACTION_HOT_DOWNLOGD_APK_INSTALL, false, false, id,crc32);
	}


	/**
	 * Uses the same code as addPushOpenAppLog but stores packageName before taskid, the reverse
	 * order.
	 */
	public static void addOpenAppLog(String packageName, long taskid) {
		addLog(ACTION_PUSH_OPEN_APP, false, false, packageName, taskid);
	}

	public static void addChangeClick(String cardid, String id) {
		addLog(ACTION_CHANGE, false, false,cardid,id);
	}
	public static void addMoreClick(String cardid, String id) {
		addLog(ACTION_More, false, false,cardid,id);
	}
	public static void addDaohang(String id) {
		addLog(ACTION_Daohang, false, false,id);
	}

	public static void addPushShowLog(long taskid) {
		addLog(ACTION_PUSH_SHOW, false, false, taskid);
	}

	public static void addPushClickLog(long taskid) {
		addLog(ACTION_PUSH_CLICK, false, false, taskid);
	}
	
	public static void addPushOpenAppLog(long taskid, String packageName) {
		addLog(ACTION_PUSH_OPEN_APP, false, false, taskid, packageName);
	}
	
	public static void addPushReceiveLog(long taskid) {
		addLog(ACTION_PUSH_RECEIVE, false, false, taskid);
	}
	
	public static void addPushOpenUrlLog(long taskid, String url) {
		addLog(ACTION_PUSH_OPEN_URL, false, false, taskid, url);
	}

	public static void addPushDownloadLog(long taskid, String packageName) {
		addLog(ACTION_PUSH_DOWNLOAD_APP, false, false, taskid, packageName);
	}

	/**
	 * Writes a debug line before recording the event, so the Logger output appears even if storing
	 * later fails.
	 */
	public static void addPushDownloadFinishLog(long taskid, String packageName) {
		Logger.d("StatisticsUtil", taskid+" "+packageName+"   完成");
		addLog(ACTION_PUSH_DOWNLOADED_APP, false, false, taskid, packageName);
	}

	public static void addPushInstallLog(long taskid, String packageName, String crc32) {
		Logger.d("StatisticsUtil", taskid+" "+packageName+" "+crc32+"  安装");
		addLog(ACTION_PUSH_INSTALLED_APP, false, false, taskid, packageName, crc32);
	}

	/**
	 * Passes true as the third addLog flag, as the Umeng and Getui token helpers and the
	 * recommend-finished, OTA, preload and recommend-install helpers do; StatisticsWrapper decides
	 * what the flag changes.
	 */
	public static void addHaweiPushTokenLog(String token) {
		addLog(ACTION_ADD_HUAWEI_PUSH_TOKEN, false, true, token);
	}

	public static void addUmengPushTokenLog(String token) {
		addLog(ACTION_ADD_UMENG_PUSH_TOKEN, false, true, token);
	}

	public static void addGetuiPushTokenLog(String token) {
		addLog(ACTION_ADD_GETUI_PUSH_TOKEN, false, true, token);
	}

	public static void addGridNav(String title, String url) {
		addLog(ACTION_ADD_GRID_NAV, false, false, title, url);
	}

	public static void addSearchWordLog(String keyWord) {
		addLog(ACTION_PUSH_SEARCH_KEY, false, false, keyWord);
	}


	public static void addURL(String URL) {
		addLog(ACTION_URL, false, false, URL);
	}

	public static void addLocationLog(String tag) {
		addLog(ACTION_PUSH_LOCATION, false, false, tag);
	}
	
	public static void addDownLoadAPK(String packageName){
		addLog(ACTION_DOWNLOGD_APK,false,false,packageName);
	}
	public static void addDownLoadAPKFinish(String packageName){
		addLog(ACTION_DOWNLOGD_APK_FINISH,false,false,packageName);
	}
	public static void addDownLoadAPKInstall(String packageName,String crc32){
		addLog(ACTION_DOWNLOGD_APK_INSTALL,false,false,packageName,crc32);
	}
	
	public static void addRecommendDownload(String recommendId) {
		addLog(ACTION_RECOMMEND_DOWNLOAD, false, false, recommendId);
	}
	
	public static void addRecommendDownloadFinished(String recommendId) {
		addLog(ACTION_RECOMMEND_DOWNLOAD_FINISHED, false, true, recommendId);
	}
	
	public static void addOtaRecommendDownload(String recommendId, String type) {
		addLog(ACTION_OTA_RECOMMEND_DOWNLOAD, false, true, recommendId, type);
	}
	
	public static void addOtaRecommendInstall(String recommendId, String type) {
		addLog(ACTION_OTA_RECOMMEND_INSTALL, false, true, recommendId, type);
	}
	
	public static void addLocalRecommendInstall(String recommendId, String type) {
		addLog(ACTION_PRELOAD, false, true, recommendId, type);
	}
	
	public static void addRecommendInstall(String recommendId, String type) {
		addLog(ACTION_RECOMMEND_INSTALL, false, true, recommendId, type);
	}

	public static void addDownload(String recommendId) {
		addLog(ACTION_DOWNLOAD, false, false, recommendId);
	}
	
	public static void addDownloadFinished(String recommendId) {
		addLog(ACTION_DOWNLOAD_FINISHED, false, false, recommendId);
	}
	
	public static void addInstall(String pkg, String type) {
		addLog(ACTION_INSTALL, false, false, pkg, type);
	}

	/**
	 * fromType is stored as an int after the url, so one code covers downloads from several
	 * sources.
	 */
	public static void addAdDownload(String url, int fromType) {
		addLog(ACTION_AD_DOWNLOAD, false, false, url, fromType );
	}

	public static void addAdDownloadFinished(String url, int fromType) {
		addLog(ACTION_AD_DOWNLOAD_FINISHED, false, false, url, fromType);
	}

	public static void addAdInstall(String url, String pkg, int fromType) {
		addLog(ACTION_AD_INSTALL, false, false, url, pkg, fromType);
	}

	public static void addADOpenUrl(int rank, int fromType) {
		addLog(ACTION_AD_OPEN_URL, false, false, rank, fromType);
	}
	
	public static void addTZLSousuo(int rank,String keyword) {
		addLog(ACTION_TZL_SOUSUO, false, false, rank,keyword);
	}

	public static void addTZLLeftBtn(int rank) {
		addLog(ACTION_TZL_LEFTBTN, false, false, rank);
	}

	public static void addTZLBtn(int rank) {
		addLog(ACTION_TZL_BTN, false, false, rank);
	}
	public static void addTZLTQ() {
		addLog(ACTION_TZL_TQ, false, false);
	}
	public static void addGuDingDownLoadAPK(String packageName){
		addLog(ACTION_TZL_DOWN,false,false,packageName);
	}
	public static void addGuDingDownLoadAPKFinish(String packageName){
		addLog(ACTION_TZL_Finish,false,false,packageName);
	}
	public static void addGuDingDownLoadAPKInstall(String packageName,String crc32){
		addLog(ACTION_TZL_Install,false,false,packageName,crc32);
	}

	public static void addTZLRightBtn(int rank) {
		addLog(ACTION_TZL_RIGHTBTN, false, false, rank);
	}

	public static void addKeyWord(int type,String key){
		addLog(ACTION_KEYWORD, false, false, type,key);
	}
	
	public static void addSanFangPage() {
		addLog(ACTION_SanFangPage, false, false);
	}

	public static void addMrttClick(String keyWord) {
		addLog(mrtt_click, false, false, keyWord);
	}
	
	public static void addACTION_ShouCang() {
		addLog(ACTION_ShouCang, false, false);
	}
	public static void addACTION_ShouCangto_shoucangjia() {
		addLog(ACTION_ShouCang_to_shoucangjia, false, false);
	}

	public static void addACTION_ShouCang_enter_BookMarkActivity() {
		addLog(ACTION_ShouCang_enter_BookMarkActivity, false, false);
	}
	
	public static void addACTION_ShouCang_LongClick() {
		addLog(ACTION_ShouCang_LongClick, false, false);
	}

	public static void addACTION_ShouCang_to_first_screen() {
		addLog(ACTION_ShouCang_to_first_screen, false, false);
	}
	public static void addACTION_ShouCang_to_desktop() {
		addLog(ACTION_ShouCang_to_desktop, false, false);
	}
	public static void addACTION_tzl_in_setting_open() {
		addLog(ACTION_tzl_in_setting_open, false, false);
	}
	public static void addACTION_tzl_in_setting_off() {
		addLog(ACTION_tzl_in_setting_off, false, false);
	}
	public static void addACTION_remen_click() {
		addLog(ACTION_remen_click, false, false);
	}
	public static void addYijianfankui(String keyWord) {
		addLog(ACTION_YIJIANFANKUI, false, false,keyWord);
	}
	
	/**
	 * Values go on unchanged as varargs, and a call with none records only the code. The event
	 * goes to MobclickAgent first and is stored next. The upload check runs only after
	 * StatisticsWrapper.addLog returns, so it is never started ahead of storing.
	 */
	public static void addLog(int actionType, boolean ifOtaLogSingleKey, boolean ifOtaLogValue, Object... values){
		// Concatenating with "" turns the code into the event id, e.g. 4000 gives "4000".
		MobclickAgent.onEvent(MyApp.getInstance().getApplicationContext(), actionType + "");
		StatisticsWrapper.addLog(actionType, ifOtaLogSingleKey, ifOtaLogValue, values);
		// Without this check an event waits for the alarm or another uploadLog call; even with it,
		// uploadLog's network, time and flag checks still apply.
		if(RIGHT_NOW==1){
			uploadLog();
		}
	}

	/**
	 * 0 by default; setting it to 1 makes every addLog call attempt an upload.
	 */
	public static int RIGHT_NOW = 0;

	/**
	 * 设置定时闹钟，周期性触发统计日志上传
	 */
	public static void setStatisticsAlarm() {
		// The application context is used so the alarm and PendingIntent do not hold an Activity.
		Context sContext = MyApp.getInstance().getApplicationContext();
		AlarmManager alarmMgr = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = CommonService.pendingCommonService(sContext, "d");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent for an equal
		// intent, so calling this again replaces the earlier alarm instead of adding a second one.
		PendingIntent pendIntent = PendingIntent.getService(sContext, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger is now and then every 5 × 60 × 60 × 1000 = 18,000,000 ms. RTC does not
		// wake a sleeping device, and newer Android releases may move repeating alarms.
		alarmMgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), LOG_UPLOAD_BETWEEN_HOUR * 60l * 60l * 1000l, pendIntent);
	}

	/**
	 * Shared by the alarm interval and the upload throttle. Changing it after setStatisticsAlarm
	 * affects only the throttle until the alarm is set again.
	 */
	public static long LOG_UPLOAD_BETWEEN_HOUR = 5l;

	/**
	 * Synchronized so concurrent callers cannot both pass the checks at the same moment. It does
	 * not update logLastUpdateTime, so repeated calls inside the interval stay blocked only if
	 * that time is updated.
	 */
	public synchronized static void uploadLog() {
		try {
			if (NetworkStatus.getInstance().isConnected()) {
				// A negative value means the stored time is in the future, e.g. the clock was set
				// back; the check below treats that as due, so uploads cannot be blocked
				// indefinitely.
				long timeBetween = System.currentTimeMillis() - SettingInfo.getInstance().logLastUpdateTime;
				// Example with 5 hours: last upload 3 h ago gives 10,800,000 ms, which is not over
				// 18,000,000, so nothing starts; 6 h ago gives 21,600,000, so a task starts if
				// uploadlog is 1.
				if (timeBetween > LOG_UPLOAD_BETWEEN_HOUR * 60l * 60l * 1000l || timeBetween < 0)
					if (uploadlog == 1)
						startUploadLogTask();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static int searchurl = 1;
	public static int searchkw = 1;

    /**
     * Skips every throttle and flag check and starts a new task on each call; synchronized only
     * serializes the start, not the uploads.
     */
    public synchronized static void startUploadLogTask() {
        new UploadLogTask().execute();
    }

	/**
	 * 将int类型的整数转化为16进制字符串
	 * @param bit 总位数，不足补零
	 * @param jyNumber 代转化的整数
	 * @return 16进制字符串
	 */
	public static String formatNumberToHex(int bit,int jyNumber){
		// Integer.toHexString gives lowercase digits, and negative numbers become their 8-digit
		// two's complement form, e.g. -1 gives "ffffffff". With bit 4 and 255, "ff" becomes
		// "00ff".
		String result = "";
		result = Integer.toHexString( jyNumber );
		 // If the hex is already longer than bit, size is negative and the loop does not run, so
		 // the result is neither padded nor cut.
		 int size = bit - result.length();
			for(int i=0;i<size;i++){
				result = "0" + result;
			}
		return result;
 }
	
	/**
	 * 将16进制字符串补零至bit长度
	 * @param bit 总位数,不足补零
	 * @return 16进制字符串
	 */
	public static String formatNumberToHex(int bit,String hexStr){
		// hexStr is not checked for hex digits. With bit 6, "1a2" becomes "0001a2", and a null
		// hexStr throws at length().
		String result = "";
		result = hexStr ;
		 int size = bit - result.length();
			for(int i=0;i<size;i++){
				result = "0" + result;
			}
		return result;
 }
}
