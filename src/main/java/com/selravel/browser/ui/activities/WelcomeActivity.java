/*
 * Runs the launch splash screen: it shows a cached full-screen ad with a skip countdown, or
 * forwards straight to MainActivity when no saved ad is currently in its time window. onCreate
 * records screen size and locale in MyApp, then calls initAd, which reads the ad list saved by an
 * earlier launch. It then calls initData, which fetches a fresh list, rewrites that saved list for
 * later launches and caches the ad images. A Handler ties the steps together: message 1 ticks the
 * countdown and message 2 is a fallback that opens MainActivity after three seconds if no ad is
 * showing. The remaining methods fetch weather, ad slots and card lists into SharedPreferences,
 * and they share one static HTTP client and the "SPLASH" disk cache.
 */
package com.selravel.browser.ui.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.api.API;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.WeatherBean;
import com.selravel.browser.entity.ScreenAdInfo;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.tool.DownloadDate;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.CommonUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.GsonSingle;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	protected final String Tag = getClass().getSimpleName();
	/**
	 * One static client shared by every instance; all requests here go through it, and their
	 * callbacks run later, after onCreate has returned.
	 */
	static HttpUtils httpUtil = new HttpUtils();
	/**
	 * Disk cache named "SPLASH". It holds cropped ad bitmaps keyed by image file name, and the
	 * InfoBean under the key "SPLASH".
	 */
	private ACache cache;
	private ImageView iv_ad;// 闪屏广告
	private TextView tv_jump;// 跳过按钮
	private TextView version;// 版本号
	/**
	 * Seconds left on the countdown. It starts at 5, and initAd replaces it with the ad's own
	 * delay field when that field is not empty.
	 */
	private int sec = 5;
	/**
	 * Screen width divided by height, set in onCreate. ImageCrop is static and reads this value,
	 * so it only crops correctly after onCreate has run.
	 */
	private static float screenScale;// 屏幕比例
	static float screenW, screenH;// 屏幕宽高
	private MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;
	/**
	 * Set once initAd has put an image on screen. Message 2 and the download callback check it so
	 * that they neither leave the screen nor reload the ad while one is showing.
	 */
	private boolean ad_has_desplay;

	long now_time, old_time;
	long get_time;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	/**
	 * Static so that initWeather can attach weather to whatever initData parsed last, even from
	 * another instance.
	 */
	private static InfoBean bean;

	// 控制显示时间
	private Handler handler = new Handler() {

		// Message 1 is the countdown tick and reschedules itself every second; message 2 is the
		// one-shot fallback posted by initData.
		@Override
		public void handleMessage(Message msg) {
			// an answer that comes after the screen is gone (onDestroy cleared the queue) posts nothing more
			if (isFinishing()) {
				return;
			}
			if (msg.what == 1) {
				// The text shows sec and then decrements it. With sec = 5, the ticks at 1 to 6 s
				// show 5, 4, 3, 2, 1, 0, and after "0" sec is -1, so MainActivity opens about six
				// seconds after the ad appeared.
				tv_jump.setText(sec-- + " 跳过");
				handler.sendEmptyMessageDelayed(1, 1000);
				if (sec < 0) {
					// The tick posted two lines above is already queued, so it is removed here
					// before the screen finishes.
					handler.removeMessages(msg.what);
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
			// Leaves only when no ad went up during the three-second wait, so a countdown that is
			// already running is never cut short.
			if (msg.what == 2) {
				if (!ad_has_desplay) {
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		StatisticsUtil.addOpenBrowser();
		// 设置手机屏幕状态栏颜色
		modifyNotificationBarColor(R.color.transparent);
		// The pixel size is read before initAd runs, because initAd crops ad bitmaps to this
		// ratio. For example, 1080 by 1920 gives screenScale 0.5625.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenW = mDisplayMetrics.widthPixels;
		screenH = mDisplayMetrics.heightPixels;
		screenScale = screenW / screenH;
		// The values are floats, so the stored string reads like "1080.0*1920.0".
		MyApp.resolution = screenW + "*" + screenH;// 手机分辨率
		MyApp.country = getResources().getConfiguration().locale.getCountry();
		MyApp.language = getResources().getConfiguration().locale.getLanguage();
		cache = ACache.get(this, "SPLASH");
		sp = getSharedPreferences("browser_spref", MODE_PRIVATE);
		editor = sp.edit();
		PushManager.getInstance().initialize(this.getApplicationContext());// 个推
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		version = (TextView) findViewById(R.id.version);
		version.setText(getAppVersionName(this));
		// The preference defaults to true, so only the very first launch hides the skip button. It
		// is saved as false just below, and every later launch shows it.
		boolean isFrist = SharedPreferenceUtil.getBooleanData(WelcomeActivity.this, Constants.isFrist, true);
		tv_jump = (TextView) findViewById(R.id.tv_jump);
		if (isFrist) {
			tv_jump.setVisibility(View.GONE);
		} else {
			tv_jump.setVisibility(View.VISIBLE);
		}
		SharedPreferenceUtil.saveBooleanData(WelcomeActivity.this, Constants.isFrist, false);
		tv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null arguments mark a skip: adsClicked counts a skip instead of an ad click and
				// passes no ad link.
				adsClicked(null, null, null);
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later the status bar is translucent and drawn over, so the button is
			// moved down by the bar's height to stay visible.
			tv_jump.setY(CommonUtil.getStatusBarHeight(this));
		}
		// 初始化开屏广告数据
		initAd();
		// 获取开屏广告数据
		initData();
	}

	/**
	 * Returns the manifest version name, or "" when it is null, empty or the package lookup
	 * throws.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 设置手机屏幕状态栏颜色
	 *
	 * @param color
	 */
	private void modifyNotificationBarColor(int color) {
		// Makes the status bar translucent on KitKat and later, then lets the tint manager paint
		// the given colour resource behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(color);
	}

	/**
	 * 透明状态栏
	 *
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and keeps the other window flags as they
		// were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Runs before initData in onCreate, so it reads the list saved by an earlier launch. The first
	 * ad whose time window contains now is shown; if none is shown, MainActivity opens at once.
	 */
	private void initAd() {
		boolean hasAD = false;
		String ads = SharedPreferenceUtil.getStringData(WelcomeActivity.this, "SPLASH_ADS", "");
		if (!TextUtils.isEmpty(ads)) {
			String ad[] = ads.split(";");
			if (ad == null)
				return;
			for (String item : ad) {
				// Each record is start*end*delay*imageName*link*id*packageName. The limit -1 keeps
				// trailing empty fields, so index 6 exists even when the package name is blank.
				String infos[] = item.split("\\*", -1);
				Date date = new Date();
				long date1 = date.getTime();
				final String url = infos[4];
				final String id = infos[5];
				final String packageName = infos[6];
				// Start and end are stored in seconds and compared in milliseconds. For example,
				// start 1000 and end 2000 match only when now lies strictly between 1,000,000 and
				// 2,000,000 ms.
				if (Long.parseLong(infos[0]) * 1000 < date1 && date1 < Long.parseLong(infos[1]) * 1000) {
					hasAD = true;
					// The cached bitmap is cropped again, and a null result moves on to the file
					// that initData downloaded.
					Bitmap bm = cache.getAsBitmap(infos[3]);
					bm = ImageCrop(bm);
					if (bm == null) {
						String path = "/sdcard/bitmaps/" + infos[3];
						File f = new File(path);
						if (f.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
							bitmap = ImageCrop(bitmap);
							iv_ad.setImageBitmap(bitmap);
							// The file bitmap is stored cropped, so the next launch finds it in
							// the cache.
							cache.put(infos[3], bitmap);
							if (!TextUtils.isEmpty(infos[2])) {
								// An empty delay field leaves sec at its current value.
								sec = Integer.parseInt(infos[2]);
							}
							ad_has_desplay = true;
							tv_jump.setText(sec + " 跳过");
							handler.sendEmptyMessageDelayed(1, 1000);
							iv_ad.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									adsClicked(url, id, packageName);
								}
							});
						} else {
							// The ad is in its window but its image has not been downloaded yet.
							// hasAD stays true, so the screen waits for the download callback or
							// for message 2.
							ad_has_desplay = false;
						}
					} else {
						if (!TextUtils.isEmpty(infos[2])) {
							sec = Integer.parseInt(infos[2]);
						}
						ad_has_desplay = true;
						iv_ad.setImageBitmap(bm);
						tv_jump.setText(sec + " 跳过");
						handler.sendEmptyMessageDelayed(1, 1000);
						iv_ad.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adsClicked(url, id, packageName);
							}
						});
					}
					// Only the first ad in its time window is used, even when several records
					// match.
					break;
				}
			}
		}
		// With nothing saved or nothing in its window, the screen leaves at once and the requests
		// started in initData finish after the activity is finishing.
		if (!hasAD) {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 闪屏广告点击事件
	 */
	private void adsClicked(String url, String id, String packageName) {
		// Both pending messages are removed so that the countdown or the fallback cannot open
		// MainActivity a second time.
		handler.removeMessages(1);// 把倒计时handle移除
		handler.removeMessages(2);// 把跳过闪屏handler移除

		// A non-null id comes from tapping the ad image; null comes from the skip button.
		if (id != null) {// skip Image
			StatisticsUtil.addOpenAD(id);// 添加统计开屏广告点击
		} else {// skip Btn
			StatisticsUtil.addJump();// 添加统计开屏跳过的按钮
		}
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		// Type 3 and the package and link extras are sent on both paths; after a skip the pck and
		// ad extras are null.
		intent.putExtra("type", 3);
		intent.putExtra("pck", packageName);
		intent.putExtra("ad", url);
		startActivity(intent);
		finish();
	}

	/**
	 * Asks for high-accuracy fixes with GPS and address data every 1000 ms. The address data is
	 * what lets the listener read a city name.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
		int span = 1000;
		option.setScanSpan(span);// 定位请求间隔1000ms
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Turns the first location fix into a city code and requests the weather for it.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String city;
			if (location != null) {
				city = location.getCity();
				// Drops the last character of the city name before the lookup, so the name can
				// match the keys in weather.properties.
				if (!TextUtils.isEmpty(city))
					city = city.substring(0, city.length() - 1);
				else
					city = "北京";// 默认城市
				// The client is stopped after the first fix, so the repeated 1000 ms scans do not
				// keep fetching weather.
				if (mLocationClient.isStarted())
					mLocationClient.stop();
			} else
				city = "北京";// 默认城市
			
			String cityCode = getCityCode(WelcomeActivity.this, city);
			initWeather(cityCode);
		}

	}

	private void initWeather(String citycode) {
		// Parses the reply into WeatherBean. Failures are ignored.
		httpUtil.send(HttpRequest.HttpMethod.GET, String.format(API.Weather, citycode),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						WeatherBean bean = GsonSingle.getInstance().fromJson(arg0.result, WeatherBean.class);
						// The weather is stored only when initData has already parsed an InfoBean;
						// otherwise the result is dropped.
						if (WelcomeActivity.bean != null) {
							WelcomeActivity.bean.weatherbean = bean;
							cache.put("SPLASH", WelcomeActivity.bean);
						}
					}
				});
	}

	/**
	 * 获取城市编码
	 *
	 * @param context
	 * @param city
	 *            城市名称
	 * @return
	 */
	public String getCityCode(Context context, String city) {
		// Looks the city up in the bundled UTF-8 weather.properties asset. An unknown city, or any
		// exception while reading, returns the fixed default code.
		String cityCode = "101010100";
		Properties pro = new Properties();
		try {
			InputStream inputstream = context.getAssets().open("weather.properties");
			InputStreamReader inputStreamReader = new java.io.InputStreamReader(inputstream, "UTF-8");
			pro.load(inputStreamReader);
			cityCode = pro.getProperty(city, "101010100");
			inputStreamReader.close();
			inputstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityCode;
	}

	private void initData() {
		String url;
		try {
			// If formatting the API template throws, the same card request is built by hand with
			// num=1 and the common parameters.
			url = String.format(API.Info, 1);
		} catch (Exception e) {
			url = API.Base + "/browserface/portal/cardshow?num=" + 1 + "&" + API.commonRequest();
		}
		httpUtil.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Assigns the static bean read later by initWeather. The reply is parsed on the UI
				// thread inside the callback.
				bean = GsonSingle.getInstance().fromJson(arg0.result, InfoBean.class);
				if (bean != null) {
					if (bean.issuccess) {
						// With no ad data there is nothing to cache, so only the three-second
						// fallback is scheduled.
						if (bean.data == null || bean.data.openAd == null) {
							handler.sendEmptyMessageDelayed(2, 3000);
							return;
						}
						List<InfoBean.OpenAd> result = bean.data.openAd;
						// The saved list is reset and then rebuilt one record at a time, so it
						// ends up holding only ads from this reply.
						SharedPreferenceUtil.saveStringData(WelcomeActivity.this, "SPLASH_ADS", "");
						for (InfoBean.OpenAd app : result) {
							if (app == null)
								continue;
							final String link = app.kp_imglink;
							// The image name is the text after the last slash of the link, so
							// ".../img/a.jpg" becomes "a.jpg". It serves as the cache key and as
							// the file name under /sdcard/bitmaps.
							final String imageName = link.substring(link.lastIndexOf("/") + 1);
							// The field order here must match the indexes read in initAd, and ";"
							// ends each record.
							String spSaveName = app.kp_start_date + "*" + app.kp_end_date + "*" + app.kp_delay + "*" + imageName + "*" + app.kp_ggaddress + "*" + app.kp_id + "*" + app.kp_ad_pkname
									+ ";";
							// Reads the list saved so far and appends this record, so the records
							// keep the reply's order.
							spSaveName = SharedPreferenceUtil.getStringData(WelcomeActivity.this, "SPLASH_ADS", "") + spSaveName;
							SharedPreferenceUtil.saveStringData(WelcomeActivity.this, "SPLASH_ADS", spSaveName);
							// Only images missing from the cache are loaded, either from disk or
							// by download.
							Drawable drawable = cache.getAsDrawable(imageName);
							if (drawable == null) {
								String path = "/sdcard/bitmaps/" + imageName;
								final File f = new File(path);
								if (f.exists()) {
									Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
									bitmap = ImageCrop(bitmap);
									cache.put(imageName, bitmap);
									// A file already on disk is cropped into the cache, and no
									// download is started for it.
									continue;
								}
								httpUtil.download(link, "/sdcard/bitmaps/" + imageName, new RequestCallBack<File>() {
											@Override
											public void onSuccess(ResponseInfo<File> arg0) {
												File f = arg0.result;
												Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
												bitmap = ImageCrop(bitmap);
												cache.put(imageName, bitmap);
												// A download that lands while nothing is shown
												// reruns initAd. This lets an ad in its time window
												// appear on this launch instead of the next one.
												if (!ad_has_desplay && !isFinishing())
													initAd();
											}

											@Override
											public void onFailure(HttpException arg0, String arg1) {

											}
										});
							}
						}
						// Scheduled after every download has started. If no ad is showing three
						// seconds later, message 2 opens MainActivity.
						handler.sendEmptyMessageDelayed(2, 3000);
					} else {
						// A reply with issuccess false takes the same path as a network failure.
						onFailure(null, null);
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (NetworkUtils.isNetworkAvailable(WelcomeActivity.this)) {
					ToastUtil.show(WelcomeActivity.this, "服务器正忙");
				} else {
					ToastUtil.show(WelcomeActivity.this, "网络未连接");
				}
				// The flag is left set for other code to read.
				Constants.isFailure = true;
				// Without an ad on screen, the countdown starts from sec so that the screen still
				// leaves.
				if (!ad_has_desplay) {
					tv_jump.setText(sec + " 跳过");
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});
	}

	/**
	 * 初始化天气广告
	 */
	private void initAd_TCTQ() {
		// Builds a type 2 ScreenAdInfo from the ad fields that getAD saved, opens ScreenAdActivity
		// with it, and closes this screen.
		ScreenAdInfo screenAdInfo = new ScreenAdInfo();
		screenAdInfo.adImageUrl = sp.getString("v_ad_img_url", "");
		screenAdInfo.adUrl = sp.getString("v_ad_link_url", "");
		screenAdInfo.adTitle = sp.getString("v_ad_title", "");
		screenAdInfo.type = 2;
		ScreenAdActivity.actionScreenAd(WelcomeActivity.this, screenAdInfo);
		// Records the time from Constants.getTime as the ad's close time.
		editor.putLong("v_ad_close_time", Constants.getTime()).commit();
		finish();
	}

	/**
	 * 获取CHINNEL_ID_AD数据
	 */
	private void getAD() {
		// Makes two chained requests: the first gets the ad channel list, and the first channel's
		// id then fetches that channel's ad data into preferences.
		httpUtil.send(HttpRequest.HttpMethod.GET, Constants.GET_DATA_AD, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String jsonStr = URLDecoder.decode(responseInfo.result, "utf-8");
					JSONObject jsonobject = new JSONObject(jsonStr);
					String data = jsonobject.getString("data");
					JSONObject json_data = new JSONObject(data);
					JSONArray jsonarray = json_data.getJSONArray("list");
					if (jsonarray.length() > 0) {
						// Only the first list entry is used, and its id is saved as a string under
						// CHINNEL_ID_AD.
						final int channelId = Integer.parseInt(jsonarray.getJSONObject(0).getString("id"));
						editor.putString("CHINNEL_ID_AD", "" + channelId).commit();
						// 通过广告位id获取广告数据
						httpUtil.send(HttpRequest.HttpMethod.GET, Constants.DATA_URL + channelId, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								try {
									String jsonStr = URLDecoder.decode(result.result, "utf-8");
									JSONObject jsonobject = new JSONObject(jsonStr);
									String data = jsonobject.getString("data");
									// The literal text "null" marks a channel with no ad. new
									// JSONObject("null") then throws JSONException, so the catch
									// ends the handler before any ad field is written.
									if ("null".equals(data)) {
										// data为null说明没有广告
										editor.putBoolean("v_ad_is_exist", false).commit();
									} else {
										editor.putBoolean("v_ad_is_exist", true).commit();
									}
									// Only the first group1 entry is read, and each field is
									// written only when the entry has it.
									JSONObject json_data = new JSONObject(data);
									JSONArray jsonarray = json_data.getJSONArray("group1");
									if (jsonarray.length() > 0) {
										String img_url, title, link_url, material_id, id, pos_id, show_times, interval_time;
										if (jsonarray.getJSONObject(0).has("img_url")) {
											img_url = jsonarray.getJSONObject(0).getString("img_url");
											editor.putString("v_ad_img_url", img_url);
										}
										if (jsonarray.getJSONObject(0).has("title")) {
											title = jsonarray.getJSONObject(0).getString("title");
											editor.putString("v_ad_title", title);
										}
										if (jsonarray.getJSONObject(0).has("link_url")) {
											link_url = jsonarray.getJSONObject(0).getString("link_url");
											editor.putString("v_ad_link_url", link_url);
										}
										if (jsonarray.getJSONObject(0).has("material_id")) {
											material_id = jsonarray.getJSONObject(0).getString("material_id");
											// These keys end with the channel id, so each channel
											// keeps its own values; v_ad_img_url, v_ad_title,
											// v_ad_link_url and v_interval_time are shared.
											editor.putString("MODE_DATE_MAT_ID" + channelId, material_id);
										}
										if (jsonarray.getJSONObject(0).has("id")) {
											id = jsonarray.getJSONObject(0).getString("id");
											editor.putString("MODE_DATE_ID" + channelId, id);
										}
										if (jsonarray.getJSONObject(0).has("pos_id")) {
											pos_id = jsonarray.getJSONObject(0).getString("pos_id");
											editor.putString("MODE_DATE_POS_ID" + channelId, pos_id);
										}
										if (jsonarray.getJSONObject(0).has("show_times")) {
											show_times = jsonarray.getJSONObject(0).getString("show_times");
											editor.putString("v_show_times" + channelId, show_times);
										}
										if (jsonarray.getJSONObject(0).has("interval_time")) {
											interval_time = jsonarray.getJSONObject(0).getString("interval_time");
											editor.putString("v_interval_time", interval_time);
										}
										// The puts above are staged on the shared editor and saved
										// together by this one commit.
										editor.commit();
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * 从网络获取列表数据
	 */
	private void getList() {
		// Downloads the card list and stores it in the same key layout as getDateListDefault.
		httpUtil.send(HttpRequest.HttpMethod.GET, Constants.GET_DATA, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String jsonStr = URLDecoder.decode(responseInfo.result, "utf-8");
					JSONObject jsonobject = new JSONObject(jsonStr);
					String data = jsonobject.getString("data");
					JSONObject json_data = new JSONObject(data);
					JSONArray jsonarray = json_data.getJSONArray("list");
					// Card ids are stored by position. For example, MODE_LIST_ID0 holds the first
					// id, and MODE_LIST_LENGTH bounds the index.
					editor.putInt("MODE_LIST_LENGTH", jsonarray.length()).commit();
					for (int i = 0, length = jsonarray.length(); i < length; i++) {
						int id = Integer.parseInt(jsonarray.getJSONObject(i).getString("id"));
						int cardid = Integer.parseInt(jsonarray.getJSONObject(i).getString("cardid"));
						String title = jsonarray.getJSONObject(i).getString("title");
						editor.putInt("MODE_LIST_ID" + i, id);
						// The card id and title are keyed by the entry's id, not by its position.
						// A reader goes from position to id and then to these keys.
						editor.putInt("MODE_LIST_CARDID" + id, cardid);
						editor.putString("MODE_LIST_TITLE" + id, title);
						// Started once for each id while the list is being stored.
						DownloadDate.getDate(id);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 获取默认列表数据
	 */
	private void getDateListDefault() {
		// Fills the card list keys from the bundled "datelist" asset instead of the network. Any
		// read or parse error is printed and leaves the keys as they were.
		try {
			String fileName = "datelist";
			// The asset is decoded as GB2312; reading it with another charset would garble
			// non-ASCII titles.
			InputStreamReader inputReader = new InputStreamReader(MyApp.getInstance().getApplicationContext().getResources().getAssets()
					.open(fileName), "GB2312");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			// The lines are joined without separators, which JSON parsing tolerates because
			// newlines in JSON are only whitespace.
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
			JSONObject sJsonObject = new JSONObject(result);
			if (sJsonObject != null) {
				String data = sJsonObject.getString("data");
				JSONObject json_data = new JSONObject(data);
				JSONArray jsonarray = json_data.getJSONArray("list");
				editor.putInt("MODE_LIST_LENGTH", jsonarray.length()).commit();
				for (int i = 0, length = jsonarray.length(); i < length; i++) {
					int id = Integer.parseInt(jsonarray.getJSONObject(i).getString("id"));
					int cardid = Integer.parseInt(jsonarray.getJSONObject(i).getString("cardid"));
					String title = jsonarray.getJSONObject(i).getString("title");
					editor.putInt("MODE_LIST_ID" + i, id);
					editor.putInt("MODE_LIST_CARDID" + id, cardid);
					editor.putString("MODE_LIST_TITLE" + id, title);
					editor.commit();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过ID获取指定title名的数据
	 *
	 * @param selete_id
	 */
	private void getDateForIdDefault(int selete_id) {
		// Loads the bundled "date" + id asset and stores up to three groups of entries into
		// preferences for that card id.
		Constants.getTime();
		String fileName = "date" + selete_id;
		try {
			InputStreamReader inputReader = new InputStreamReader(MyApp.getInstance().getApplicationContext().getResources().getAssets()
					.open(fileName), "GB2312");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
			JSONObject sJsonObject = new JSONObject(result);
			if (sJsonObject != null) {
				String data = sJsonObject.getString("data");
				JSONObject json_data = new JSONObject(data);
				for (int count = 1; count <= 3; count++) {
					// The test is a substring search on the raw data text, so only the group1 to
					// group3 names found in that text are read.
					if (data.contains("group" + count)) {
						JSONArray jsonarray = json_data.getJSONArray("group" + count);
						editor.putInt("MODE_DATE_LENGTH" + selete_id + "MODE_DATE_GROUP" + count, jsonarray.length());
						for (int i = 0, length = jsonarray.length(); i < length; i++) {
							String title = jsonarray.getJSONObject(i).getString("title");
							// The key joins the card id, group number and index. For card 7, group
							// 2, index 0, it is "MODE_DATE_TITLE7MODE_DATE_GROUP20".
							editor.putString("MODE_DATE_TITLE" + selete_id + "MODE_DATE_GROUP" + count + i, title);
							String sub_title = jsonarray.getJSONObject(i).getString("sub_title");
							editor.putString("MODE_DATE_SUB_TITLE" + selete_id + "MODE_DATE_GROUP" + count + i, sub_title);
							String content = jsonarray.getJSONObject(i).getString("content");
							editor.putString("MODE_DATE_CONTENT" + selete_id + "MODE_DATE_GROUP" + count + i, content);
							String imgurl = jsonarray.getJSONObject(i).getString("img_url");
							editor.putString("MODE_DATE_IMGURL" + selete_id + "MODE_DATE_GROUP" + count + i, imgurl);
							String linkurl = jsonarray.getJSONObject(i).getString("link_url");
							editor.putString("MODE_DATE_LINKURL" + selete_id + "MODE_DATE_GROUP" + count + i, linkurl);
							String id = jsonarray.getJSONObject(i).getString("id");
							editor.putString("MODE_DATE_ID" + selete_id + "MODE_DATE_GROUP" + count + i, id);
							String posid = jsonarray.getJSONObject(i).getString("pos_id");
							editor.putString("MODE_DATE_POS_ID" + selete_id + "MODE_DATE_GROUP" + count + i, posid);
							String channelid = jsonarray.getJSONObject(i).getString("channel_id");
							editor.putString("MODE_DATE_CHANNAEL_ID" + selete_id + "MODE_DATE_GROUP" + count + i, channelid);
							String matid = jsonarray.getJSONObject(i).getString("material_id");
							editor.putString("MODE_DATE_MAT_ID" + selete_id + "MODE_DATE_GROUP" + count + i, matid);
							String app_pkgname = jsonarray.getJSONObject(i).getString("app_pkgname");
							editor.putString("MODE_DATE_APP_PKGNAME" + selete_id + "MODE_DATE_GROUP" + count + i, app_pkgname);
							// These keys are indexed by package name. When two entries share a
							// package, the one processed later overwrites the earlier one's
							// values.
							editor.putString(app_pkgname + "MODE_DATE_ID", id);
							editor.putString(app_pkgname + "MODE_DATE_POS_ID", posid);
							editor.putString(app_pkgname + "MODE_DATE_CHANNAEL_ID", channelid);
							editor.putString(app_pkgname + "MODE_DATE_MAT_ID", matid);
							editor.commit();
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean v = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// touchTime starts at 0, so the first press always exceeds the 2000 ms window and only
			// shows the toast.
			if ((currentTime - touchTime) > waitTime) {
				ToastUtil.show(this, getString(R.string.click_again));
				touchTime = currentTime;
			} else {
				// The countdown is stopped before finishing so that a late tick does not open
				// MainActivity.
				handler.removeMessages(0);
				handler.removeMessages(1);
				finish();
			}
		} else
			v = super.onKeyUp(keyCode, event);
		return v;
	}

	/**
	 * Time of the last back press, in milliseconds, compared against waitTime.
	 */
	private long touchTime = 0;
	private long waitTime = 2000;

	/**
	 * Converts dp to pixels and rounds to the nearest whole pixel. For example, 10 dp at density
	 * 2.75 gives 27.5 + 0.5, which is 28.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Crops a bitmap from its top-left corner to the largest area with the screen's aspect ratio.
	 * It returns the same bitmap when the ratios are equal and null for null input.
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		float widthOrg = bitmap.getWidth();
		float heightOrg = bitmap.getHeight();
		float rate = widthOrg / heightOrg;
		if (rate == screenScale)
			return bitmap;
		float newWidth;
		float newHeight;
		// Example with screen ratio 0.5625 for a 720x2000 image (ratio 0.36): the width would need
		// to be 1125, which exceeds 720, so the crop is 720x1280.
		if (widthOrg / heightOrg < screenScale) {
			newWidth = heightOrg * screenScale;
			newHeight = heightOrg;
			if (newWidth > widthOrg) {
				newHeight = widthOrg / screenScale;
				newWidth = widthOrg;
			}
		} else {
			// Example for a 1080x1080 image (ratio 1): the height would need to be 1920, which
			// exceeds 1080, so the crop is 607x1080 after truncation.
			newHeight = widthOrg / screenScale;
			newWidth = widthOrg;
			if (newHeight > heightOrg) {
				newWidth = heightOrg * screenScale;
				newHeight = heightOrg;
			}
		}
		// The crop always starts at 0,0, so the right or bottom part of the image is what gets cut
		// off.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) newWidth, (int) newHeight, null, false);
		return resizedBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending countdown and fallback message so that neither can start
		// MainActivity after this screen is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
