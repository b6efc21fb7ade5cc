/*
 * Holds app-wide constants and a few shared mutable values that other classes read by name:
 * preference and intent-extra keys, broadcast action strings, message codes, time spans in
 * milliseconds, storage paths, content URIs and request URLs. Only getTime computes anything at
 * call time. Every path and URL is built once, when the class is first initialized, in declaration
 * order, so later entries can build on earlier ones such as SDCARD. The non-final static fields
 * are plain shared state with no synchronization, and any class can reassign them for the whole
 * process.
 */
package com.selravel.browser.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLEncoder;

/**
 * Fields that are final Strings or primitives with literal values are compile-time constants,
 * which javac copies into the classes that use them, so changing such a value needs those classes
 * rebuilt as well.
 */
public class Constants {

	/**
	 * The string values, not the field names, are what get stored or matched. Renaming a field is
	 * harmless, but editing a value leaves anything saved under the old text unreachable.
	 */
	public static final String PACKAGENAME = "packageName";
	public static final String DOWNNAME = "DOWNS";

	public static final String DOWNLOADING_FILE_EXT = ".tmp"; //下载文件后缀名
	
	
	/**
	 * The two interval entries are stored under text that reads FASTICON_WJJ_..., so any lookup by
	 * literal text must use that form and not the field name.
	 */
	public static final String FASTICON_LAST_INSTALL_TIME = "FASTICON_LAST_INSTALL_TIME";
    public static final String FASTICON_LAST_INSTALL_SAVE = "FASTICON_LAST_INSTALL_SAVE";
    public static final String FASTICON_HAS_INSTALL = "FASTICON_HAS_INSTALL";
    public static final String FASTICON_AGAIN_INTERVAL = "FASTICON_WJJ_AGAIN_INTERVAL";
    public static final String FASTICON_NEW_INTERVAL = "FASTICON_WJJ_NEW_INTERVAL";
    
    
    public static final String V_AD_LIST_CLOSE_TIME = "V_AD_LIST_CLOSE_TIME";
    public static final String APPID = "YOUR_APP_ID";
	public static final String NativePosID = "YOUR_NATIVE_POS_ID"; // 广告位ID
	public static final String NativePosID_widget = "YOUR_NATIVE_WIDGET_POS_ID"; // 广告位ID
	public static final String BannerPosID = "YOUR_BANNER_POS_ID"; // 广告位ID
	public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
	public static final String SPLASH = "SPLASH";
	public static final String SPLASH_ADS="SPLASH_ADS";



	public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
	public static final String IS_FIRST_START = "IS_FIRST_START";
	public static final String FIRST_START_TIME = "FIRST_START_TIME"; // 第一次开启时间

	/**
	 * Mutable and true at the start of every process, since nothing here persists it.
	 */
	public static boolean preNetStateisWifi = true;

	/**
	 * NPL through PRELOAD take the distinct values 1 to 7, so one switch statement can tell them
	 * apart.
	 */
	public static final int KPL = 2; // 调自定义c段请求
	public static final int DPL = 3; // 从三级广返回更新界面
	public static final int NPL = 1; // 更新界面
	public static final int UIWL = 5; // 连不上网络，需提示
	public static final int ABWL = 4; // 重试请求
	public static final int BUILD = 6;
	public static final int PRELOAD = 7; // 预加载
	public static final int ACTION_CLICK_PLAY_ID = 6000; // 上报3个点
	public static final int REQUEST_MAX = 2; // 最多自定义请求次数

	public static final String SP_ISFIRSTINWIDGET = "isFirst";
	public static final String Datas = "Datas";
	public static final String SPLASH_BITMAP1 = "SPLASH_BITMAP1";
	/**
	 * Spans in milliseconds, for example TIME_DAY = 1000 × 60 × 60 × 24 = 86,400,000. Each product
	 * is evaluated in int and widened to long only on assignment. The largest here, 8 days, is
	 * 691,200,000, which is below Integer.MAX_VALUE (2,147,483,647). A span of more than about
	 * 24.8 days written the same way would wrap before widening.
	 */
	public static final long TIME_SECOND = 1000;
	public static final long TIME_MINUTE = 1000 * 60;
	public static final long TIME_HOUR = 1000 * 60 * 60;
	public static final long TIME_DAY = 1000 * 60 * 60 * 24;
	public static final long TIME_WEEK = 1000 * 60 * 60 * 24 * 7;
	public static final long TIME_EIGHT_DAY = 1000 * 60 * 60 * 24 * 8;

	/**
	 * Returns wall-clock milliseconds since the epoch, the same unit as the TIME_* spans, so an
	 * elapsed check reads getTime() - saved >= TIME_DAY. The user can change the device clock, so
	 * such a difference can come out negative.
	 */
	public static long getTime() {
		long now_time = System.currentTimeMillis();// 获取当前时间
		return now_time;
	}

	public static final String LAST_INSTALL_TIME = "last_install_time";

	public static final int ADD_SHORTCUT_ALARM_ID = 5001;
	
	
	// environment variables
	public static final String SDCARD = Environment.getExternalStorageDirectory().toString();
	/**
	 * SDCARD and the other storage paths call Environment.getExternalStorageDirectory only once,
	 * at class initialization. The result stays frozen in these finals, so a storage change while
	 * the process runs is not reflected. For example, a root of /sdcard gives /sdcard/DCIM here.
	 */
	public static final String DIR_DCIM = SDCARD + File.separator + Environment.DIRECTORY_DCIM;
	/**
	 * All four URIs share one provider authority and differ only in the last path segment. A
	 * ContentResolver resolves them only while a provider with exactly that authority is
	 * registered, so this text must stay in step with the provider's declaration.
	 */
	public static final Uri BOOKMARKS_URI = Uri.parse("content://com.selravel.browser.providers.bookmarkscontentprovider/bookmarks");
	public static final Uri HISTORYS_URI = Uri.parse("content://com.selravel.browser.providers.bookmarkscontentprovider/historys");
	public static final Uri DOWNLOAD_URI = Uri.parse("content://com.selravel.browser.providers.bookmarkscontentprovider/download");
	public static final Uri UNFINISH_DOWNLOAD_URI = Uri
			.parse("content://com.selravel.browser.providers.bookmarkscontentprovider/unfinishdownload");
	// Intent结果处理参数
	public static final String EXTRA_ID_URL = "EXTRA_ID_URL";
	/**
	 * Intent extras match by exact key string, so the code that puts an extra and the code that
	 * reads it must both use these constants.
	 */
	public static final String EXTRA_ID_NEW_TAB = "EXTRA_ID_NEW_TAB";
	public static final String EXTRA_ID_BOOKMARK_FOLDER = "EXTRA_ID_BOOKMARK_FOLDER";
	public static final String EXTRA_ID_BOOKMARK_ICON = "EXTRA_ID_BOOKMARK_ICON";
	public static final String EXTRA_ID_BOOKMARK_TITLE = "EXTRA_ID_BOOKMARK_TITLE";
	public static final String EXTRA_ID_BOOKMARK_URL = "EXTRA_ID_BOOKMARK_URL";
	public static final String EXTRA_ID_BOOKMARK_ID = "EXTRA_ID_BOOKMARK_ID";
	public static final String EXTRA_SAVED_URL = "EXTRA_SAVED_URL";// 网页保存
	public static final String PREFERENCE_BOOKMARKS_DATABASE = "PREFERENCE_BOOKMARKS_DATABASE";
	// 挂载路径
	public static final String sprearator = File.separator;
	/**
	 * root and SDCARD come from the same call, so the download path and the DCIM path sit under
	 * one directory.
	 */
	public static final File root = Environment.getExternalStorageDirectory();
	/**
	 * Ends with a separator, so a file name can be appended directly: with a root of /sdcard,
	 * a.apk becomes /sdcard/BRDownload/a.apk.
	 */
	public static final String DOWNLOADPATH = root.getAbsolutePath() + sprearator + "BRDownload" + sprearator;
	/**
	 * Also ends with a separator. The package text inside the path is a literal, so it does not
	 * follow any change to the application ID.
	 */
	public static final String BOOKMARKPATH = root.getAbsolutePath() + sprearator
			+ "Android/data/com.selravel.browser/cache/bookmark_img" + sprearator;
	/**
	 * Bare relative names with no directory; they resolve against whatever base directory the
	 * caller joins them to.
	 */
	public static final String RICH_ZIP_PATH = "rich.zip";
	public static final String RICH_PATH = "rich";
	// 网络地址
	public static final String URL_ABOUT_BLANK = "about:blank";
	public static final String URL_ABOUT_START = "about:start";
	/**
	 * Uses a custom action: scheme rather than http and ends at q=, so the query text is appended
	 * directly. Any encoding of that text is left to the caller.
	 */
	public static final String URL_ACTION_SEARCH = "action:search?q=";
	/**
	 * Takes the page address through String.format via %s, while the NO_FORMAT twin below expects
	 * the address concatenated onto its end. Formatting the twin, or concatenating onto this one,
	 * leaves the address in the wrong place.
	 */
	public static final String URL_GOOGLE_MOBILE_VIEW = "http://www.google.com/gwt/x?u=%s";
	public static final String URL_GOOGLE_MOBILE_VIEW_NO_FORMAT = "http://www.google.com/gwt/x?u=";
	/**
	 * Not final, so the default search prefix can be replaced at run time. It ends at word=, and
	 * the search terms go straight after it.
	 */
	public static String URL_SEARCH_BAIDU = "https://m.baidu.com/s?from=1010246a&word=";
	// 浏览器设置persistence值
	public static final String PREFERENCES_ADBLOCKER_ENABLE = "AdBlockerEnable";
	public static final String PREFERENCES_UI_VOLUME_KEYS_BEHAVIOUR = "GeneralVolumeKeysBehaviour";
	public static final String PREFERENCES_PRIVACY_CLEAR_CACHE_ON_EXIT = "PrivacyClearCacheOnExit";
	public static final String PREFERENCES_BOOKMARKS_SORT_MODE = "BookmarksSortMode";
	public static final String PREFERENCES_BROWSER_ENABLE_JAVASCRIPT = "BrowserEnableJavascript";
	public static final String PREFERENCES_BROWSER_ENABLE_PLUGINS = "BrowserEnablePlugins";
	public static final String PREFERENCES_BROWSER_USER_AGENT = "BrowserUserAgent";
	public static final String PREFERENCES_BROWSER_LOAD_WITH_OVERVIEW = "BrowserLoadWithOverview";
	public static final String PREFERENCES_BROWSER_USE_WIDE_VIEWPORT = "BrowserUseWideViewPort";
	public static final String PREFERENCES_GENERAL_SWITCH_TABS_METHOD = "GeneralSwitchTabMethod";
	public static final String PREFERENCES_SHOW_TOAST_ON_TAB_SWITCH = "GeneralShowToastOnTabSwitch";
	public static final String PREFERENCES_BROWSER_ENABLE_IMAGES = "BrowserEnableImages";
	public static final String PREFERENCES_GENERAL_HIDE_TITLE_BARS = "GeneralHideTitleBars";
	public static final String PREFERENCES_BROWSER_ENABLE_PROXY_SETTINGS = "BrowserEnableProxySettings";

	public static final String PREFERENCES_GENERAL_BARS_DURATION = "GeneralBarsDuration";
	public static final String PREFERENCES_GENERAL_HOME_PAGE = "GeneralHomePage";

	public static final String PREFERENCES_DEFAULT_ZOOM_LEVEL = "DefaultZoomLevel";
	public static final String PREFERENCES_BROWSER_RESTORE_LAST_PAGE = "PREFERENCES_BROWSER_RESTORE_LAST_PAGE";
	public static final String PREFERENCES_BROWSER_ENABLE_COOKIES = "BrowserEnableCookies";
	public static final String PREFERENCES_START_PAGE_SHOW_BOOKMARKS = "StartPageEnableBookmarks";
	public static final String PREFERENCES_START_PAGE_BOOKMARKS_LIMIT = "StartPageBookmarksLimit";
	public static final String PREFERENCES_START_PAGE_SHOW_HISTORY = "StartPageEnableHistory";
	public static final String PREFERENCES_START_PAGE_HISTORY_LIMIT = "StartPageHistoryLimit";
	public static final String PREFERENCES_BROWSER_HISTORY_SIZE = "BrowserHistorySize";
	public static final String PREFERENCE_USE_WEAVE = "PREFERENCE_USE_WEAVE";

	public static final String PREFERENCES_BROWSER_ENABLE_FORM_DATA = "BrowserEnableFormData";

	public static final String PREFERENCES_BROWSER_ENABLE_PASSWORDS = "BrowserEnablePasswords";
	public static final String PREFERENCES_START_PAGE_SHOW_SEARCH = "StartPageEnableSearch";
	public static final String PREFERENCES_LAST_VERSION_CODE = "LastVersionCode";
	public static final String PREFERENCES_GENERAL_BUBBLE_POSITION = "GeneralBubblePosition";
	public static boolean isEditState = false;
	/**
	 * These keys are not final, so unlike the ones above they are not inlined at compile time, and
	 * a runtime reassignment changes the key every later reader uses.
	 */
	public static String LAST_UPLOAD_LOG_TIME = "lastUploadLogTime";

	public static String DATE_DAY = "date_day";
	public static String DATE_DAY_BANNER = "date_day_banner";
	public static String DATE_MAIN = "main_date";

	public static final String LastRequestLogSwitchTime = "LastRequestLogSwitchTime";

	public static String USER_AGENT_DEFAULT = "";
	/**
	 * A fixed desktop browser user-agent string; it is not final, so it can be swapped at run
	 * time.
	 */
	public static String USER_AGENT_DESKTOP = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.7 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/534.7";

	/**
	 * Each array lists three candidate directories in order: two absolute system and data paths,
	 * then one under external storage built from SDCARD. The array reference is final, but its
	 * elements can still be overwritten.
	 */
	public static final String[] APP_DIRS = { "/system/etc/EngineX/app", "/data/etc/EngineX/app",
			SDCARD + File.separator + "Android" + File.separator + "app" };
	public static final String[] GAME_DIRS = { "/system/etc/EngineX/game", "/data/etc/EngineX/game",
			SDCARD + File.separator + "Android" + File.separator + "game" };
	public static final int BOOKMARK_THUMBNAIL_WIDTH_FACTOR = 70;
	public static final int BOOKMARK_THUMBNAIL_HEIGHT_FACTOR = 60;

	public static final String INFO_POSITION = "info_position";

	/**
	 * Ends in a slash, so a relative path can be appended directly.
	 */
	public static final String GET_NEWS_WEB = "http://dh.adhost.example:8085/";
	/**
	 * The API URLs pass their route through the single-argument URLEncoder.encode, which uses the
	 * platform default charset and escapes slashes, so public/v1/weather.json is sent as
	 * public%2Fv1%2Fweather.json. This one ends at location= for the caller to append a location
	 * value.
	 */
	public static final String GET_TQ = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/weather.json") + "&location=";
	/**
	 * This URL and the four after it use the same route and MId=6 and differ only in cardid, which
	 * is 0, -4, -3, -2 and -1 in declaration order.
	 */
	public static final String GET_DATA = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=6&cardid=0";
	public static final String GET_TZL = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=6&cardid=-4";
	public static final String GET_DATA_JGG = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=6&cardid=-3";
	public static final String GET_DATA_AD = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=6&cardid=-2";
	public static final String GET_DATA_LEFT = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=6&cardid=-1";
	/**
	 * Ends at cId= so a channel value can be appended. Its mediaId=6 is a literal.
	 */
	public static final String DATA_URL = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/placements/material.json") + "&mediaId=6&cId=";

	public static final String POST_INFO_OLD = "http://mapi.adhost.example:8081/public/v1/reclaim.json";
	public static final String APKURL = "apkurl";
	public static final String VIDEOURL = "videourl";
	public static final String SERACH_URL = "searchurl";
	public static final String HOT_SEARCH = "hotsearch";
	public static final String APP_LAST_UPDATE_TIME = "applastupdatetime";
	public static final String LASTUPDATETIME = "lastupdatetime";
	public static final String SEARCH_LAST_TIME = "searchlastupdatetime";

	public static final String APP = "app";
	public static final String NAVIGATE_INDEX = "navigateindex";
	public static final String INSERT_LOCATION = "insertlocation";
	public static final String INSERT_HTML = "inserthtml";
	public static final String INSERTSCREEN_DATA = "insertscreen";

	public static boolean isFailure = false;
	


	// 字段定义
	public static int media = 6;
	/**
	 * Together with media above, these ints start at the shown values in each process and are
	 * shared, reassignable fields. The MId=6 and mediaId=6 in the prebuilt URLs are literals, so
	 * reassigning media does not change them.
	 */
	public static int open_type = 1;
	public static int status = 1;

	/**
	 * Identifiers held as shared mutable strings. Whichever code set them last decides what every
	 * later reader gets, since nothing here ties them to one request.
	 */
	public static String adid = "";
	public static String matid = "";
	public static String posid = "";
	public static String channelid = "";
	public static String app_pkgname = "";
	public static String fasticon_app_pkgname = "";

	/**
	 * Concatenating the File calls its toString, and the result has no trailing separator, so
	 * DB_PATH adds one: a root of /sdcard gives /sdcard/BestWidget/database.
	 */
	public static final String CACHEPATH = Environment.getExternalStorageDirectory() + File.separator + "BestWidget";
	public static final String DB_PATH = CACHEPATH + File.separator + "database";

	/**
	 * Ends at mediaId= so the media number can be appended. The widget URLs that follow use MId 2,
	 * 3 and 4, where the browser ones use 6.
	 */
	public static final String WIDGET_GET_DATE = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/placements/material.json") + "&mediaId=";
	public static final String WIDGET_LIST_FASTICON_URL = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=2&cardid=0";
	public static final String WIDGET_WJJ_URL = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=3&cardid=0";
	public static final String WIDGET_JRRD_URL = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/channel/channelbymid.json") + "&MId=4&cardid=0";
	/**
	 * Ends at mid= for the caller's value to be appended.
	 */
	public static final String FASTICON_MEDIA_TIME = "http://api.apphost.example/api.aspx?rpath="
			+ URLEncoder.encode("public/v1/media/newver.json") + "&mid=";

	// 广告展示相关字段
	public static final String B_STATUS = "status";

	/**
	 * These values for the status key are kept as the strings "1" to "5" rather than ints, so
	 * comparisons against received text need equals, not ==.
	 */
	public static final String B_STATUS_ACTIVE = "1";// 激活
	public static final String B_STATUS_CLICK = "2";// 点击
	public static final String B_STATUS_OPEN = "3";// 打开公司
	public static final String B_STATUS_DOWN = "4";// 下载
	public static final String B_STATUS_INSTALL = "5";// 安装

	public static final String B_PAGEID = "pageid";
	public static final String B_TYPE_FLAG = "type_flag";
	public static final String B_TYPE_FLAG_MATERIAL = "3";

	// 天气预报参数s
	public static final String PREFERENCE_NOW_TEM = "weather_now_tem";
	public static final String PREFERENCE_TODAY_TEM = "weather_today_tem";
	public static final String PREFERENCE_LOCATION_PROVINCE = "location_province";
	public static final String PREFERENCE_LOCATION_CITY = "location_city";
	public static final String PREFERENCE_LOCATION_DISTRICT = "location_district";
	public static final String PREFERENCE_TEM_IMAGE = "TemperatureImage";
	public static final String PREFERENCE_TEM_DESC = "weather_desc";
	public static String CITYCODE = "citycode";
	// 天气预报结束

	// 推荐列表记录参数
	public static final String MODE_LIST_ID = "MODE_LIST_ID";
	public static final String MODE_LIST_CARDID = "MODE_LIST_CARDID";
	public static final String MODE_LIST_LENGTH = "MODE_LIST_LENGTH";
	public static final String MODE_LIST_TITLE = "MODE_LIST_TITLE";
	public static final String MODE_DATE_POS_ID = "MODE_DATE_POS_ID";
	public static final String MODE_DATE_MAT_ID = "MODE_DATE_MAT_ID";
	public static final String MODE_DATE_BANNER_IS_EXIST = "MODE_DATE_BANNER_IS_EXIST";
	public static final String MODE_DATE_CHANNAEL_ID = "MODE_DATE_CHANNAEL_ID";
	public static final String MODE_DATE_GROUP = "MODE_DATE_GROUP";
	public static final String MODE_DATE_GROUP1 = "MODE_DATE_GROUP1";
	public static final String MODE_DATE_GROUP2 = "MODE_DATE_GROUP2";
	public static final String MODE_DATE_GROUP3 = "MODE_DATE_GROUP3";
	public static final String MODE_DATE_GROUP4 = "MODE_DATE_GROUP4";
	public static final String MODE_DATE_GROUP5 = "MODE_DATE_GROUP5";
	public static final String MODE_DATE_ID = "MODE_DATE_ID";
	public static final String MODE_DATE_TITLE = "MODE_DATE_TITLE";
	public static final String MODE_DATE_SUB_TITLE = "MODE_DATE_SUB_TITLE";
	public static final String MODE_DATE_CONTENT = "MODE_DATE_CONTENT";
	public static final String MODE_DATE_IMGURL = "MODE_DATE_IMGURL";

	public static final String MODE_DATE_LINKURL = "MODE_DATE_LINKURL";
	public static final String MODE_DATE_APP_PKGNAME = "MODE_DATE_APP_PKGNAME";

	public static final String MODE_DATE_LENGTH = "MODE_DATE_LENGTH";

	public static final String DB_NAME = "infoflowtype";

	public static final String CHINNEL_ID_AD = "CHINNEL_ID_AD";

	public static final String CHINNEL_ID_JGG = "CHINNEL_ID_JGG";

	public static final String CHINNEL_ID_LEFT = "CHINNEL_ID_LEFT";

	public static String TZL_KEYWORD_ID = "TZL_KEYWORD_ID";
	public static String TZL_KEYWORD = "TZL_KEYWORD";

	public static String TZL_LEFT_ID = "TZL_LEFT_ID";
	public static String TZL_LEFT_TITLE = "TZL_LEFT_TITLE";
	public static String TZL_LEFT_IMAGE = "TZL_LEFT_IMAGE";
	public static String TZL_LEFT_URL = "TZL_LEFT_URL";

	public static String TZL_RIGHT_ID = "TZL_RIGHT_ID";
	public static String TZL_RIGHT_TITLE = "TZL_RIGHT_TITLE";
	public static String TZL_RIGHT_IMAGE = "TZL_RIGHT_IMAGE";
	public static String TZL_RIGHT_URL = "TZL_RIGHT_URL";

	public static String LAST_COUNT = "LAST_COUNT";

	/**
	 * Broadcast action strings: a sender and its receiver match only on identical text. Because
	 * these fields are not final, reassigning one side at run time without the other breaks the
	 * match.
	 */
	public static String TZL_REFRESH = "com.dalrarel.tzl.refresh";
	public static String onPostReceiver = "com.dalrarel.onpost";
	public static String onCloseReceiver = "com.dalrarel.onclose";

	// 左滑入口参数
	public static String SOUSUO_CHECKID = "sousuo_checkid";
	public static String SOUSUO_YINQING = "SOUSUO_YINQING";
	public static String GuDing_TZL = "GuDing_TZL";

	public static String WeatherBitmapID = "WeatherBitmapID";

	public static String TZL_ID_CLICK = "TZL_ID";

	public static String TZL_CLICK_URL = "TZL_CLICK_URL";
	public static String TZL_CLICK_PCK = "TZL_CLICK_PCK";
	public static String TZL_CLICK_CRC32 = "TZL_CLICK_CRC32";
	public static String WeatherSetted = "com.dalrarel.browser.weathersetted";

	public static String TZL_KAIQI = "TZL_KAIQI";
	public static String GUDING_TZL_KAIQI = "TZL_KAIQI";

	public static String IS_DEFAULT = "IS_DEFAULT";
	public static String TZL_GD_BROADCAST = "com.mychering.browser.gudingtzl";
	
	/**
	 * TZL_TQ through TZL_BUTTON_SEARCH are 0 to 3. Values 1 and 2 are reused by TZL_SOUSUO and
	 * TZL_BUTTON further down, so which group a value belongs to depends on where it is read.
	 */
	public static final int TZL_TQ = 0; // 天气
	public static final int TZL_BUTTON_JOKE = 1;
	public static final int TZL_BUTTON_NEWS = 2;
	public static final int TZL_BUTTON_SEARCH = 3;
	public static final String TZL_INTENT_BUTTONID_TAG = "ButtonId";
	public static final String TZL_ACTION_BUTTON = "com.notifications.intent.action.TzlClick";
	public static final String TZL_CARDID = "TZL_CARDID";
	public static final String TZL_TITLE_SEARCH = "TZL_TITLE_SEARCH";
	public static final String TZL_LINKURL_NEWS = "TZL_LINKURL_NEWS";
	public static final String TZL_LINKURL_JOKE = "TZL_LINKURL_JOKE";
	/**
	 * A compile-time constant false, so javac drops the body of any if (DEBUG) block in code that
	 * reads it. Turning it on needs those classes rebuilt.
	 */
	public static final boolean DEBUG = false;

	public static String YijianFankui = "YijianFankui";//意见反馈
	public static String ContentPage = "ContentPage";//内容页
	public static final String source = "1";
	public static final String url = "?pc";//无图模式的地址
	public static final int TZL_SOUSUO = 1; // 搜索
	public static final int TZL_BUTTON = 2; // 按钮
	public static final String TZL_EXTRA_URL = "TZL_EXTRA_URL";
	public static final String TZL_EXTRA_PCK = "TZL_EXTRA_PCK";
	public static final String TZL_EXTRA_CRC = "TZL_EXTRA_CRC";
	public static final String TZL_ID = "TZL_ID";
	public static String isFrist="isFrist";
	public static String lastCache="lastCache";
	public static final String My_cheering_url="http://apps.apphost.example";
	public static final String My_cheering_url_name="柠檬手机助手官方网站";
	/**
	 * Ends at ?, so query parameters are appended directly without a leading &.
	 */
	public static final String borwser_url="http://api.apphost.example/api.aspx?";
	public static String hasPostClosed="hasPostClosed";
	public static final String V_PREFERENCE_NOW_TEMPERATURE = "V_PREFERENCE_NOW_Temperature";
	public static final String V_PREFERENCE_TEMPERATURE = "V_PREFERENCE_TEMPERATURE";
	public static final String V_PREFERENCE_WEATHER = "V_PREFERENCE_WEATHER";

	public static final String v_show_times = "v_show_times";
	public static final String v_interval_time = "v_interval_time";
	public static final String v_add_time = "v_add_times";
	public static final String v_ad_img_url = "v_ad_img_url";
	public static final String v_ad_link_url = "v_ad_link_url";
	public static final String v_ad_title = "v_ad_title";
	public static final String v_ad_is_exist = "v_ad_is_exist";
	public static final String v_ad_is_show = "v_ad_is_show";
	public static final String v_ad_close_time = "v_ad_close_time";
	public static final String v_WandH="v_WandH";
	public static final String v_left_linkurl = "v_left_linkurl";
	public static final String AES_KEY = "YOUR_AES_KEY";

}
