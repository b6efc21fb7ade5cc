/*
 * Application object that starts the app's services when the process starts and hands shared
 * helpers to the rest of the code. onCreate starts the news SDK and sets its login callback, then
 * installs the crash handler. It opens the "browser_spref" preferences, builds the main-thread
 * toast handler, builds the image loader and registers push receivers. Other code then reaches
 * this object through getInstance and static fields. From it they get a lazily built thread pool,
 * cache folder paths, toasts posted from any thread, and wake and Wi-Fi locks kept by counters. A
 * Baidu location listener stores a resolved place and reports the result to mhandler.
 */
package com.selravel.browser;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.huawei.android.pushagent.api.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;
import com.selravel.browser.db.LauncherProvider;
import com.selravel.browser.download.NotificationManager;
import com.selravel.browser.entity.BannerAd;
import com.selravel.browser.entity.IconAd;
import com.selravel.browser.entity.InsertHtml;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.service.CommonService;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.utils.SettingInfo;
import com.selravel.browser.utils.Util;
import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.minusscreen.ISsNewsSdkCallback;
import com.ss.android.sdk.minusscreen.ISsNewsSdkInitCallback;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.ui.detail.article.LoginCallBack;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局入口
 * mLauncherProvider  保存数据库中的LauncherProvider引用，便于更新LauncherProvider数据库
 */
public class MyApp extends Application {
	/**
	 * Set in onCreate; getInstance returns it.
	 */
	private static MyApp mInstance ;
	public static SharedPreferences sp;
	private static boolean useCrash = true;
	
	public static ImageLoader imageLoader;
	
	public ArrayList<BannerAd> bannerAds;
	public ArrayList<IconAd> iconAds;
	public ArrayList<InsertHtml> htmlList;
	public static HashMap<String, NotificationManager> notifylist = new HashMap<String, NotificationManager>();
	public static int nmid = 0;
	public static int htmlIndex = 0;
	
    public ArrayList<String> locationList ;
    /**
     * Assigned by outside code; receives what 1 with the BDLocation after a fix, or what 2 when no
     * city was resolved. It is separate from mHandler, which only shows toasts.
     */
    public Handler mhandler;
	private ArrayList<Activity> activityList;

	/**
	 * Held weakly so this long-lived object does not keep the provider alive.
	 */
	private WeakReference<LauncherProvider> mLauncherProvider;

	private WifiManager.WifiLock wifiLock = null;
	private PowerManager.WakeLock mwakeLock = null;

	/**
	 * Count of outstanding acquireWiFiLock calls; the lock itself is taken only once and freed
	 * when this returns to 0.
	 */
	private int mWiFiFlag = 0;
	private int mPowerFlag = 0;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private ThreadPoolExecutor threadPoolExecutor;
	private MyHandler mHandler;

	public static String resolution;
	public static String country;
	public static String language;
	public static int searchId;

	/**
	 * Read only when the pool is first built, so changing these afterwards has no effect until
	 * shutDownExecutor drops the pool.
	 */
	public int CORE_POOL_SIZE = 3;
	public int MAX_NUM_POOL_SIZE = 3;
	
	/**
	 * Returns the object stored by onCreate; if called before that, a plain new MyApp is built and
	 * cached here instead.
	 */
	public static MyApp getInstance(){
		if (null == mInstance) {
			mInstance = new MyApp();
		}
		return mInstance;
	}
	
	private String section_id;


	public ThreadPoolExecutor getThreadPoolExecutor() {
		// Double-checked on MyApp.class so concurrent first callers build only one pool. Core and
		// max are both 3 and the deque is unbounded, so the pool never grows past 3 threads and
		// extra tasks wait in the queue.
		if (null == threadPoolExecutor) {
			synchronized (MyApp.class) {
				if (null == threadPoolExecutor) {
					threadPoolExecutor = new ThreadPoolExecutor(
							CORE_POOL_SIZE, MAX_NUM_POOL_SIZE, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
				}
			}
		}
		return threadPoolExecutor;
	}
	
	public void shutDownExecutor(){
		if (null != threadPoolExecutor) {
			// shutdownNow interrupts running tasks and drops queued ones; clearing the field lets
			// the next getThreadPoolExecutor call build a fresh pool.
			threadPoolExecutor.shutdownNow();
			threadPoolExecutor = null;
		}
	}

	private static boolean sSdkInited = false;

	public static boolean isSdkInited() {
		return sSdkInited;
	}


	/**
	 * A HashSet, so registering the same callback twice stores it once. Callbacks registered after
	 * init completes are never called, so callers should check isSdkInited first.
	 */
	private static Set<ISsNewsSdkInitCallback> sInitCallbacks = new HashSet<>();

	public static void registerSdkInitCallback(ISsNewsSdkInitCallback callback) {
		sInitCallbacks.add(callback);
	}

	public static void unRegisterSdkInitCallback(ISsNewsSdkInitCallback callback) {
		sInitCallbacks.remove(callback);
	}

	String clientId = "dingkailiulanqi";
	UmengMessageHandler messageHandler = new UmengMessageHandler() {
		@Override
		public void dealWithCustomMessage(final Context context, final UMessage msg) {
			// Custom push payloads are moved to the main looper. The custom text goes under
			// "message" to CommonService with action "h", and any exception is printed rather than
			// thrown.
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						Bundle args = new Bundle();
						args.putString("message", msg.custom);
						CommonService.actionCommonService(getApplicationContext(), "h", args);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	};
	@Override
	public void onCreate() {
		super.onCreate();
		SsNewsApi.init(getApplicationContext(), clientId, new ISsNewsSdkCallback() {
			//如果使用多类目(必须选设)
			@Override
			public boolean needMultiCategory() {
				return true;
			}

			@Override
			public Application getApplication() {
				return MyApp.this;
			}

			// 将自定义Activity添加为Fragment的类别时的相应图标，可选（单类目请统一返回null）
			@Override
			public Map<String, CategoryItem> getCategoryMap() {
				return null;
			}

			@Override
			public void sdkInitComplete() {
				// The flag is set before the callbacks run, so a callback that checks isSdkInited
				// sees true.
				sSdkInited = true;
				if (sInitCallbacks != null) {
					for (ISsNewsSdkInitCallback ssNewsSdkCallback : sInitCallbacks) {
						if (ssNewsSdkCallback != null) {
							ssNewsSdkCallback.sdkInitComplete();
						}
					}
				}
			}

			@Override
			public IResourceCallBack getResourceCallBack() {
				return null;
			}
		},true);

		// Plain stand-in for the host's sign-in service (not rebuilt): no sign-in screen, it answers at
		// once with the one host account (token and uid that the account server knows).
		SsNewsApi.setLoginCallBack(new LoginCallBack() {
			@Override
			public void doLogin(Handler commentHandler, int msg_what) {
				ArticleActionMenu.setSource(AccountPlatform.DEFAULT.key);
				Bundle account = new Bundle();
				account.putString("access_token", "host-token-9003");
				account.putString("uid", "9003");
				commentHandler.obtainMessage(msg_what, account).sendToTarget();
			}
		});
		if (useCrash) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}

		// Everything after this can rely on getInstance returning the real Application.
		mInstance = this;
		sp = getSharedPreferences("browser_spref", 0);
		// Built here on the main thread, so it uses the main looper; showToast needs this to have
		// run first.
		mHandler = new MyHandler(this);
		CommonService.actionCommonService(getApplicationContext(), "g");

		activityList = new ArrayList<Activity>();

		initImageLoader(getApplicationContext());
		// Records the first-run time once; later starts find a positive value and leave it alone.
		if (SettingInfo.getInstance().userActiveTimeCount <= 0) {
			SettingInfo.getInstance().userActiveTimeCount = System.currentTimeMillis();
			SettingInfo.getInstance().save();
		}
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setMessageHandler(messageHandler);
		// A push token is requested only while no push tag has been saved.
		if (TextUtils.isEmpty(SettingInfo.getInstance().pushTag)) {
			PushManager.requestToken(getApplicationContext());
		}
		startHuaweiPushService();

	}

	private void startHuaweiPushService() {
		Intent intent = new Intent();
		// Starts the push service by explicit class name inside this package.
		intent.setComponent(new ComponentName(getPackageName(),"com.huawei.android.pushagent.PushService"));
		startService(intent);
	}
	/**
     * 初始化异步加载图片工具ImageLoader
     * 
     * @param context
     */
    public static void initImageLoader(Context context) {
    	imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        		.showImageOnLoading(null)
				.bitmapConfig(Bitmap.Config.RGB_565)
        		.cacheInMemory(true)
        		.cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .threadPriority(3)
		        .denyCacheImageMultipleSizesInMemory()
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .diskCacheSize(50 * 1024 * 1024)
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .defaultDisplayImageOptions(options)
		        .writeDebugLogs()
		        .memoryCache(new WeakMemoryCache())
		        .build();
        imageLoader.init(config);
    }

    public ArrayList<Activity> getActivityList() {
    	
    	return activityList;
    }

    public String getImageCacheDir() {
        File cacheDir;
        // With storage mounted it uses the external app cache, or builds a path under external
        // storage if that is null; otherwise it uses internal cache. The "image" subfolder is
        // created each time, and mkdirs simply returns false if it already exists.
        if (Util.isSDCardAvailable()) {
            cacheDir = getExternalCacheDir();
            if (null == cacheDir) {
            	cacheDir = new File(Environment.getExternalStorageDirectory().toString() + "/"  + getPackageName() + "/cache");
            	cacheDir.mkdirs();
            }
        } else {
            cacheDir = getCacheDir();
        }
        File cacheFile = new File(cacheDir, "image");
        cacheFile.mkdirs();
        String strCacheDir = cacheFile.getAbsolutePath();
        return strCacheDir;
    }
    public String getApkCacheDir() {
        File cacheDir;
        if (Util.isSDCardAvailable()) {
            cacheDir = getExternalCacheDir();
            if (null == cacheDir) {
            	cacheDir = new File(Environment.getExternalStorageDirectory().toString() + "/"  + getPackageName() + "/cache");
            	cacheDir.mkdirs();
            }
        } else {
            cacheDir = getCacheDir();
        }
        // Same folder choice as getImageCacheDir, but with an "apk" subfolder.
        File cacheFile = new File(cacheDir, "apk");
        cacheFile.mkdirs();
        String strCacheDir = cacheFile.getAbsolutePath();
        return strCacheDir;
    }
    
    
    
    /**
     * 把百度定位结果保存到共享变量
     * 
     * @param location
     */
    public void logMsg(BDLocation location) {
		try {
			String strDistrict = location.getDistrict();
			String strCity = location.getCity();
			String strProvince = location.getProvince();
			// The place is stored only when district, city and province are all non-empty, along
			// with the time of this load. The message to mhandler below is sent either way.
			if (!TextUtils.isEmpty(strDistrict) && !TextUtils.isEmpty(strCity) && !TextUtils.isEmpty(strProvince)) {
				SPUtil.getInstant(this).save("location_province", strProvince);
				SPUtil.getInstant(this).save("location_city", strCity);
				SPUtil.getInstant(this).save("location_district", strDistrict);
				SettingInfo.getInstance().lastLoadLocation = System.currentTimeMillis();
				SettingInfo.getInstance().save();
				StatisticsUtil.addLocationLog(strCity);
			}
			System.out.println("定位结果" + location.getDistrict());

			Message msg = new Message();
			msg.what = 1;
			msg.obj = location;
			// If mhandler was never set, the resulting exception is caught below and only printed.
			mhandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or an empty city counts as failure: the client is stopped so it does
			// not keep polling, and listeners get what 2 with no object.
			if (location == null || location.getCity() == null || location.getCity().equals("")) {
				if (mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
				if (null != mhandler) {
					Message msg = new Message();
					msg.what = 2;
					mhandler.sendMessage(msg);
				}
			} else {
				logMsg(location);
			}

		}
	}

	public void setLauncherProvider(LauncherProvider provider){
		mLauncherProvider = new WeakReference<LauncherProvider>(provider);
	}
	
	public LauncherProvider getLauncherProvider() {
		// setLauncherProvider must have been called first; get returns null once the provider has
		// been collected.
		return mLauncherProvider.get();
	}
	
	/**
	 * 运行在UI线程中（主线程），具体的UI操作可以在这里执行
	 */
	static class MyHandler extends Handler {
		public static final int MSG_TOAST = 1;
		public static final int MSG_IMAGE_TOAST = 2;

		private Context mAppContext;
		public MyHandler(Context context){
			mAppContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TOAST:
					// String.valueOf turns a null obj into the text "null" instead of failing.
					String sToast_Msg = String.valueOf(msg.obj);
					Toast.makeText(mAppContext, sToast_Msg, Toast.LENGTH_SHORT).show();
					break;
				case MSG_IMAGE_TOAST:
					// The obj must be a Bitmap; it is shown as a toast whose only view is an
					// ImageView.
					Bitmap sBitmap = (Bitmap) msg.obj;
					ImageView sImageView = new ImageView(mAppContext);
					sImageView.setImageBitmap(sBitmap);
					Toast sToast = new Toast(mAppContext);
					sToast.setView(sImageView);
					sToast.show();
					break;
			}
		}
	}
	
	public void showToast(int msg) {
		// Resolves the string resource id and goes through the String overload.
		showToast(getResources().getString(msg));
	}
	
	public void showToast(String msg) {
		// Safe to call from any thread because the toast is shown by mHandler on the main looper.
		Message sMessage = mHandler.obtainMessage(MyHandler.MSG_TOAST);
		sMessage.obj = msg;
		mHandler.sendMessage(sMessage);
	}
	
	public String getWebCacheDir() {
	    File cacheDir;
	    if (Util.isSDCardAvailable()) {
	        cacheDir = getExternalCacheDir();
	        if (null == cacheDir) {
				// Unlike the image and apk folders, this fallback path goes under
				// Android/data/<package>/cache.
				cacheDir = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/cache");
				cacheDir.mkdirs();
	        }
	    } else {
	        cacheDir = getCacheDir();
	    }
	    File cacheFile = new File(cacheDir, "web");
	    cacheFile.mkdirs();
    	String strCacheDir = cacheFile.getAbsolutePath();
	    return strCacheDir;
	}

	/**
	 * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
	 */
	public void acquireWakeLock() {
		// Only the first of nested calls creates and takes the lock. Example: acquire, acquire
		// gives a count of 2 and one held lock; a release brings it to 1 and the lock stays held;
		// a second release brings it to 0 and frees it.
		mPowerFlag++;
		if (mPowerFlag <= 1) {
			if (mwakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
				mwakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());  
				mwakeLock.acquire();
			}
		}
	}

	/**
	 * 释放设备电源锁
	 */
	public void releaseWakeLock() {
		// Releases with a count of 0 are ignored, so the count never goes negative.
		if (mPowerFlag >= 1) {
			mPowerFlag--;
			if (mPowerFlag <= 0) {
				if (mwakeLock != null && mwakeLock.isHeld()) {
					mwakeLock.release();
					// Cleared so the next first acquire builds a new lock.
					mwakeLock = null;
				}
			}
		}
	}
	
	/**
	 * 获取wifi锁
	 */
	public void acquireWiFiLock() {
		mWiFiFlag++;
		if (mWiFiFlag <= 1) {
			if (wifiLock == null) {
				WifiManager wimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifiLock = wimanager.createWifiLock(WifiManager.WIFI_MODE_FULL, "kanbox");
			}
			
			if (!wifiLock.isHeld()) {
				// Not reference counted, so one release frees it whatever the number of acquire
				// calls; nesting is tracked by mWiFiFlag instead.
				wifiLock.setReferenceCounted(false);
				wifiLock.acquire();
			}
		}
	}
	
	/**
	 * 释放wifi锁
	 */
	public void releaseWiFiLock() {
		if (mWiFiFlag >= 1) {
			mWiFiFlag--;
			if (mWiFiFlag <= 0) {
				// The lock object is kept after release and reused by the next acquire.
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
			}
		}
	}

	public String getSection_id() {
		return section_id;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}
	
}
