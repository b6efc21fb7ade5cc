/*
 * Runs the browser's main screen. It holds a stack of tab views and their recents thumbnails, the
 * bottom bar and menu, the find bar, download prompts and fullscreen video. At startup it loads
 * cached card and weather data, fetches fresh card, search-engine, ad and grid-shortcut data,
 * starts location-based weather, registers push, and registers many broadcast receivers. A tab's
 * index is the same in mViewFlipper's children, mTabHosts and mBitmaps; after every tab change
 * updateUI re-reads mTab and mCurrentWebView from the displayed child. Network callbacks and
 * messages to mLoadHandler and handler push new InfoBean or shortcut data into every tab.
 * buildComponents must run before the first addTab, and exitSystem and onDestroy undo the
 * registrations before the process exits.
 */
package com.selravel.browser.ui.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ally.sdk.Act;
import com.ally.sdk.BroadCastReceiver;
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
import com.mo8.andashi.utils.ShellUtils;
import com.mo8.root.Mo8Enviroment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.api.API;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.bean.WeatherBean;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.entity.BannerAd;
import com.selravel.browser.entity.HotWebInfo;
import com.selravel.browser.entity.IconAd;
import com.selravel.browser.entity.InsertHtml;
import com.selravel.browser.entity.InsertScreenAd;
import com.selravel.browser.events.EventController;
import com.selravel.browser.events.IDownloadEventsListener;
import com.selravel.browser.fasticon.FastIconUtil;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.adapters.RecentsViewAdapter;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.model.items.GridNavigateWebPage;
import com.selravel.browser.model.items.NavigateWebPage;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.model.items.WebListItem;
import com.selravel.browser.net.HttpController;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.service.TZLService;
import com.selravel.browser.tool.CustomDialog;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.ui.components.CustomWebChromeClient;
import com.selravel.browser.ui.components.CustomWebView;
import com.selravel.browser.ui.dialog.CustomAddBookmarkDialog;
import com.selravel.browser.ui.dialog.CustomAlertDialog;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.runnables.FaviconUpdaterRunnable;
import com.selravel.browser.ui.runnables.HideToolbarsRunnable;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.AnimationManager;
import com.selravel.browser.utils.ApplicationUtils;
import com.selravel.browser.utils.CommonUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.GsonSingle;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.PackageUtil;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.utils.SettingInfo;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.ToastUtil;
import com.selravel.browser.utils.Util;
import com.selravel.browser.view.ShezhiMorenDialog;
import com.ss.android.sdk.minusscreen.ISsNewsSdkInitCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.wirelesspienetwork.overview.misc.Utilities;
import com.wirelesspienetwork.overview.views.Overview;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements IToolbarsContainer, View.OnTouchListener, IDownloadEventsListener, 
		View.OnClickListener, Overview.RecentsViewCallbacks,ISsNewsSdkInitCallback
{	
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	String Tag = getClass().getSimpleName();
	/**
	 * Mirrors the "BrowserEnableImages" preference. buildComponents loads it and the no-picture
	 * menu item flips it; true means pages load images.
	 */
	private boolean isLoadPic = true;
	/** 启动MainActivity */
	public static void actionMainActivity(Context context, String url, String type, String pck) {
		// NEW_TASK lets a non-activity context such as a service or receiver start this screen.
		// CLEAR_TOP removes any activities stacked above an existing instance.
		Intent sIntent = new Intent(context, MainActivity.class);
		sIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// The type and pck extras are attached only when a URL is given. onCreate passes pck to
		// showAlertDialog when the URL names an .apk file.
		if (url != null) {
			sIntent.setData(Uri.parse(url));
			sIntent.putExtra("type", type);
			sIntent.putExtra("pck", pck);
		}
		context.startActivity(sIntent);
	}

	/** 启动MainActivity */
	public static void actionMainActivity(Context context, String url) {
		Intent sIntent = new Intent(context, MainActivity.class);
		sIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		if (url != null) {
			sIntent.setData(Uri.parse(url));
		}
		context.startActivity(sIntent);
	}

	private static boolean mIsSelectingText;

	/**
	 * Context-menu item ids handled in onContextItemSelected. Each menu item must carry an intent
	 * whose extras hold the target under "EXTRA_ID_URL".
	 */
	private static final int CONTEXT_MENU_OPEN = 11;

	private static final int CONTEXT_MENU_OPEN_IN_NEW_TAB = 12;

	private static final int CONTEXT_MENU_DOWNLOAD = 13;

	public static final int FLIP_PIXEL_THRESHOLD = 100;

	public static final int FLIP_TIME_THRESHOLD = 400;

	/**
	 * These values are both the message codes for mLoadHandler and the merge mode stored in type
	 * for mergeList. An INIT message carries the bundled asset list, a LOAD message carries the
	 * network list and merges it in REFRUSH mode, and a REFRUSH message replaces listAll outright.
	 */
	public static final int INIT = 1;
	public static final int LOAD = 2;
	public static final int REFRUSH = 3;

	private static final int CONTEXT_MENU_COPY = 14;

	private static final int CONTEXT_MENU_SEND_MAIL = 15;

	private static final int CONTEXT_MENU_SHARE = 16;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;

	private static final int OPEN_DOWNLOADS_ACTIVITY = 1;

	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;

	/**
	 * WeatherMessage shares the value 3 with OPEN_QRCODE but goes to a different handler. handler
	 * re-posts itself with the literal 3, so that loop only keeps working while WeatherMessage
	 * equals 3.
	 */
	private static final int OPEN_QRCODE = 3;
	private static final int WeatherMessage = 3;
	/**
	 * CardMessageNonet is sent only after the connectivity receiver reloads the cards. Its
	 * handling differs from CardMessage only in that it always passes bean.data.cards to
	 * notifyDataNodata.
	 */
	private static final int CardMessage = 4;
	private static final int CardMessageNonet = 5;
	private ImageView download_point_tip;
	public LinearLayout topBarLayout;
	public int type;
	public ImageView openMenuBtn;
	/**
	 * Used both to add the fullscreen custom view to its holder and to add the holder to the decor
	 * view, so each fills its parent.
	 */
	protected FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	protected LayoutInflater mInflater = null;
	public LinearLayout bottomBarLayout;
	public LinearLayout downCompleteBar;
	/**
	 * Set by setToolbarsVisibility. hideToolbars and onPageFinished read it to decide whether
	 * there are bars left to hide or a hide timer to restart.
	 */
	public boolean mUrlBarVisible;
	/**
	 * The tab currently displayed. addTab, removeCurrentTab, showSkipTab and updateUI reassign it;
	 * several methods shadow it with a local of the same name read from mTabHosts.
	 */
	public TabMain mTab;
	/**
	 * Captured by showOrhideTab(false) just before the page is cleared. After a back navigation,
	 * onKeyUp compares the webview's URL with it to decide whether to return to the home page.
	 */
	public String mCurrentUrl = "";
	/**
	 * The webview of mTab as set by updateUI or showSkipTab. It is null until the first updateUI,
	 * so showBottomBar and showOrhideTab check it before use.
	 */
	public CustomWebView mCurrentWebView;
	private RelativeLayout edittext_layout;
	private boolean mFindDialogVisible = false;
	private EditText mFindText;
	private ImageButton mFindPreviousButton;
	private ImageButton mFindNextButton;
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
	/**
	 * Created when the activity is constructed, so it binds to the main looper. Its handleMessage
	 * updates listAll and the grid database on that thread.
	 */
	public LoadHandler mLoadHandler = new LoadHandler();
	// 单击两次退出
	private long waitTime = 2000;
	/**
	 * Time of the previous back press on the home page. onKeyUp exits only when a second press
	 * comes within waitTime milliseconds of it.
	 */
	private long touchTime = 0;
	/**
	 * Set to 1 when a URL is opened from an ad popup while the home page is shown, or from the
	 * context menu's open item.
	 */
	public int openurl = 0;
	private View mMainMenu;
	private View menu_layout;
	private ImageView menu_point_tip;
	private View menu_bg;
	private Button mBtnCancel;
	private Button mBtnOk;
	private View mDownComplete;
	private TextView mAppName;
	public ImageView mAppIcon;
	private TextView mAppContent;
	private TextView menu_add_bookmark;
	private TextView menu_refresh;
	private TextView menu_share;
	private TextView menu_no_pic_mode;
	/**
	 * httpRequest serves only getFasticonTime; every other request in this class goes through
	 * httpUtil.
	 */
	private HttpUtils httpRequest = new HttpUtils();
	/** FrameLayout 用于全屏显示自定义视图 */
	private FrameLayout mFullscreenContainer;
	/** 当自定义View不为空时，表示全屏 */
	public View mCustomView;
	/** 自定义视图回调 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private CustomWebChromeClient mCustomWebChromeClient;
	HttpUtils httpUtil = new HttpUtils();
	private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;
	private ViewFlipper mViewFlipper;
	/**
	 * Each element is a TabMain stored as a FrameLayout. The same list object is handed to
	 * Controller in buildComponents, so it must be changed in place, never replaced, while tabs
	 * exist.
	 */
	public List<FrameLayout> mTabHosts;
	/**
	 * One thumbnail and title per tab, in the same order as mTabHosts. The recents overview
	 * adapter reads this list directly.
	 */
	private List<WebListItem> mBitmaps;
	/**
	 * When a bookmark broadcast arrives, snapshots the current webview on the main thread and then
	 * builds the favicon record on a new thread.
	 */
	public Handler mBookmarkHandler;	
	/**
	 * Hands one snapshot of the current page to the listener registered through
	 * setOnSaveBitmapListener, then drops the listener, so each registration gets at most one
	 * bitmap.
	 */
	public Handler mSaveWebBitmapHandler;
	private OnSaveBitmapListener listener;
	private PopupWindow pw;
	/**
	 * ACache named "SPLASH". It holds the last InfoBean under the key "SPLASH", and search-engine
	 * icon drawables keyed by their image URL.
	 */
	private ACache cache;
	public LinearLayout ll_cardmanager;
	private BroadcastReceiver cardManagerReciver;
	public GridView gridView;
	public GridAdapter gridAdapter;
	/**
	 * Filled by the GridAdapter constructor. It belongs to the activity rather than the adapter,
	 * so each new adapter replaces the list the previous one showed.
	 */
	private List<InfoBean.CardsItem> cards;
	private Drawable mCircularProgress;
	private int currentPosition;

	/**
	 * Adapter for the card-manager grid. Each card is a tag whose colour and click toggle a
	 * per-card "closed" flag kept in shared preferences.
	 */
	public class GridAdapter extends BaseAdapter{
		/**
		 * Keeps only cards with a nonzero posid. If any kept card's posid is above the full list's
		 * size minus one, the whole list is dropped and the grid shows nothing. Example: four
		 * cards with posids 0, 1, 2 and 5 keep three cards, but 5 > 3 makes cards null and
		 * getCount return 0. A null bean, data or card list leaves cards as it was.
		 */
		public GridAdapter(InfoBean bean){
			super();
			if(bean!=null && bean.data!=null && bean.data.cards!=null){
				cards = new ArrayList<InfoBean.CardsItem>();
				boolean isError = false;
				for (int i = 0; i < bean.data.cards.size(); i++) {
					if(bean.data.cards.get(i).posid!=0){
						if(bean.data.cards.get(i).posid>bean.data.cards.size()-1)
							isError = true;
						cards.add(bean.data.cards.get(i));
					}
				}
				if(isError)
					cards = null;
			}
		}

		@Override
		public int getCount() {
			// A null card list, from bad posids or no data, shows an empty grid rather than
			// failing.
			return cards==null?0:cards.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row and its cached TextView, so findViewById runs only when a
			// new row is inflated.
			ViewHolder holder ;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(MainActivity.this, R.layout.card_manager_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(cards.get(position).title);
			// The flag is stored under the card id followed by "isClosed". It defaults to false,
			// so a card never toggled is drawn as open with the white-on-tag style.
			boolean isClosed = SharedPreferenceUtil.getBooleanData(MainActivity.this,cards.get(position).id+"isClosed",false);
			if (isClosed){
				holder.tv_title.setBackground(getResources().getDrawable(R.drawable.tag_bg_gray));
				holder.tv_title.setTextColor(getResources().getColor(R.color.gray));
			}else{
				holder.tv_title.setBackground(getResources().getDrawable(R.drawable.tag_bg));
				holder.tv_title.setTextColor(getResources().getColor(R.color.white));
			}
			holder.tv_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the stored flag again at click time rather than using the value from
					// getView, so the toggle always flips the current state. The second read only
					// feeds the log line.
					boolean isClosed = SharedPreferenceUtil.getBooleanData(MainActivity.this,cards.get(position).id+"isClosed",false);
					SharedPreferenceUtil.saveBooleanData(MainActivity.this,cards.get(position).id+"isClosed",!isClosed);
					Logger.i(Tag, "getItemViewType:cards.get(position).id:"+cards.get(position).id+"    _"+isClosed);
					boolean isClosed2 = SharedPreferenceUtil.getBooleanData(MainActivity.this,cards.get(position).id+"isClosed",false);
					Logger.i(Tag, "getItemViewType:cards.get(position).id2:"+cards.get(position).id+"    _"+isClosed2);
					// Re-running getView for every visible row redraws the clicked tag with its
					// new colours.
					if(gridAdapter!=null){
						gridAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		class ViewHolder{
			TextView tv_title;
		}
	}

 	/**
 	 * Called by the recents overview when a thumbnail card is swiped away. The selection is synced
 	 * back to the displayed child because removing a tab may move it.
 	 */
 	@Override
 	public void onCardDismissed(int position) {
 		deleteWebPage(position);
 		mRecentsAdapter.setCurPosition(mViewFlipper.getDisplayedChild());
 		mRecentsView.notifyDataSetChanged();
 	}

 	/**
 	 * Dismissing all cards at once has no handling here; tabs are removed only one at a time
 	 * through onCardDismissed.
 	 */
 	@Override
 	public void onAllCardsDismissed() {
 		
 	}

	/**
	 * Registered in onCreate only when the SDK was not yet initialised; nothing needs to happen
	 * when it finishes.
	 */
	@Override
	public void sdkInitComplete() {
	}
	
	private LinearLayout mShadeBar;
	private RelativeLayout mShadeBargallery;
	private FrameLayout mQuickButton;
	private ImageButton mHomeButton;
	private View mNewTabBtn;
	private ImageButton mPreviousButton;
	private ImageButton mNextButton;
	public TextView mWebCount;
	private Overview mRecentsView;
	private RecentsViewAdapter mRecentsAdapter;
	private TranslateAnimation gallyHideAnimation;
	private TranslateAnimation bottomBarAnimation;
	private LinearLayout topBg;
	/**
	 * Real display height minus usable height, i.e. the system bar space. For example 1920 − 1794
	 * gives 126 px. If getTotalScreenHeight fails it returns 0 and the value comes out negative.
	 */
	public int bottomStateHeight;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Gives WebView's static config callback the application's WindowManager. onDestroy calls
		// this again with null.
		setConfigCallback((WindowManager) getApplicationContext() .getSystemService(Context.WINDOW_SERVICE));
		modifyNotificationBarColor(R.color.common_title_color);
		
		// The InfoBean cached by the last run lets cards and weather render before any network
		// response arrives.
		cache = ACache.get(this, "SPLASH");
		bean = (InfoBean) cache.getAsObject("SPLASH");
		// Fetches the search-engine list. Its callback sets the search icon on mTab, which addTab
		// assigns further down in this method.
		initSousuoYinQing();
		
		// 初始化百度定位
		mMyLocationListener = new MyLocationListener();
		// The client is only configured here. It first starts when handler processes
		// WeatherMessage, and MyLocationListener stops it after a fix.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mMyLocationListener);
		
		// getHeight gives the usable height excluding system bars, while getTotalScreenHeight
		// gives the real height, so the difference is the bar space.
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		bottomStateHeight = getTotalScreenHeight()-screenHeight;
		
		initLocation();
		// Weather is requested at once with the stored city code (a fixed default when none is
		// stored) and a default city label. MyLocationListener requests it again with the located
		// city.
		initWeather(SharedPreferenceUtil.getStringData(this, Constants.CITYCODE, "101010100"),"北京");
        // Starts location and schedules the same message every 2*60*60*1000 = 7,200,000 ms, i.e.
        // every two hours.
        handler.sendEmptyMessage(WeatherMessage);
		/** 统计打开浏览器 */
		StatisticsUtil.addOpenBrowser();
		
		// Reads mCurrentWebView when the message is handled, not when the broadcast was sent, so
		// the favicon belongs to whatever tab is current then.
		mBookmarkHandler = new Handler()
		{

			@Override
			public void handleMessage(final Message msg)
			{
				new Thread(new FaviconUpdaterRunnable(MainActivity.this, mCurrentWebView.getUrl(), mCurrentWebView.getOriginalUrl(), getBitmap(mCurrentWebView))).start();
			}
		};
		// listener must have been set before this message. onPageFinished sends the message only
		// while listener is non-null, and it is cleared here after one use.
		mSaveWebBitmapHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bitmap bitmap = getBitmap(mCurrentWebView);
				listener.saveBitmap(bitmap);
				listener = null;

			}
		};
		long time = System.currentTimeMillis();
		// Starts the database and asset threads; their joined result comes back as an INIT message
		// on mLoadHandler.
		initData();
		// Controller's preferences must be set before navigateToHome, showToastOnTabSwitch or
		// onPageFinished read them.
		Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		// Unfinished downloads from the provider are put back into Controller's list, and their
		// stored progress is refreshed. Finished downloads go into a separate list.
		List<DownloadItem> downlist = DownloadProviderWrapper.queryUnfinishDownload(getContentResolver(), this);
		List<DownloadItem> finishDownlist = DownloadProviderWrapper.queryDownload(getContentResolver());
		if (downlist != null && downlist.size() > 0)
		{

			Controller.getInstance().setDownloadList(downlist);
			for (DownloadItem di : downlist)
			{
				DownloadProviderWrapper.updateUnfinishDownloadProgress(getContentResolver(), di);
			}

		}
		if (finishDownlist != null && finishDownlist.size() > 0)
		{
			Controller.getInstance().setFinishDownloadList(finishDownlist);
		}
		// Progress bar visibility is a window feature, so it is requested before setContentView.
		setProgressBarVisibility(true);
		setContentView(R.layout.main);
		getSharedPreferences("browser_spref", 0);
		mCircularProgress = getResources().getDrawable(R.drawable.spinner);
		// This activity receives download start and finish events from now on; exitSystem removes
		// the listener.
		EventController.getInstance().addDownloadListener(this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before any addTab, since it creates mTabHosts, mBitmaps, mViewFlipper and the
		// bottom-bar buttons that addTab and updateUI use.
		buildComponents();
		setMenuAnimotion();
		setBottomBarAnimotion();
		// Starting with an empty flipper makes flipper index 0 correspond to the first entry added
		// to mTabHosts.
		mViewFlipper.removeAllViews();
		updateSwitchTabsMethod();
		updateBookmarksDatabaseSource();
		registerPreferenceChangeListener();
		// The "ad" extra wins over the intent data URI; the "type" extra is read and discarded.
		Intent intent = getIntent();
		String url = null;
		String pck = null;
		if(intent!=null){
			url = intent.getStringExtra("ad");
			intent.getStringExtra("type");
			pck = intent.getStringExtra("pck");
			if (TextUtils.isEmpty(url)&&intent.getData()!=null){
				url = intent.getDataString();
			}
		}
		
		// A URL ending in .apk opens a tab and asks to download the package. Any other URL opens
		// in the new tab and sets isSplashAD, which delays card loading until the user returns to
		// the home page.
		if (!TextUtils.isEmpty(url))
		{
			addTab(false);
			if (url.endsWith(".apk") || url.endsWith(".APK"))
			{
				showAlertDialog(url, pck);
			}
			else
			{
				isSplashAD = true;
				mTab.navigateToUrl(url);
				mTab.setSearchIconWhenShowHot();
			}
			
		}
		
		// With a URL opened at launch the cards are not fetched yet; showOrhideTab(false) does it
		// the first time the home page is shown.
		if(!isSplashAD)
			initContentData(CardMessage);
		/* 记录当前版本号 */
		int currentVersionCode = ApplicationUtils.getApplicationVersionCode(this);
		// The running version code is stored under "LastVersionCode" whenever it differs from the
		// stored value; this method reads the old value only for that comparison.
		int proVersionCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("LastVersionCode", -1);
		if (currentVersionCode != proVersionCode)
		{
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putInt("LastVersionCode", currentVersionCode);
			editor.commit();
		}
		// The last page is restored only when the preference is on, no URL arrived with the
		// intent, and saved state exists. The URL comes from onSaveInstanceState.
		boolean lastPageRestored = false;
		if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREFERENCES_BROWSER_RESTORE_LAST_PAGE", false)) 
		&& TextUtils.isEmpty(url) && savedInstanceState != null)
		{
			String savedUrl = savedInstanceState.getString("EXTRA_SAVED_URL");
			if (savedUrl != null)
			{
				addTab(false);
				Logger.i(Tag, "onCreate url2:"+savedUrl);
				mTab.navigateToUrl(savedUrl);
				lastPageRestored = true;
			}
		}
		// Guarantees at least one tab. Example: with no URL and nothing restored mTabHosts is
		// empty and a home tab is added; after the URL path it already holds one tab and this is
		// skipped.
		if ((!lastPageRestored && mTabHosts.size() == 0)){
			addTab(false);
		}

		// The favicon database is opened under the private "icons" directory; onDestroy and
		// exitSystem close it.
		initializeWebIconDatabase();
		//监听Home键广播
		receiver = new HomeKeyEventBroadCastReceiver();
        // One receiver instance is registered for both actions. The single unregisterReceiver call
        // in onDestroy removes both registrations.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        IntentFilter intentFilter1 = new IntentFilter(Intent.ACTION_SHUTDOWN);
        registerReceiver(receiver, intentFilter);
        registerReceiver(receiver,intentFilter1);

        // Runs the update check in the background when more than 5*60*60*1000 = 18,000,000 ms have
        // passed since "applastupdatetime"; this method never writes that stamp. Otherwise it only
        // looks for an already-downloaded package.
        if(System.currentTimeMillis() -  (Long)SPUtil.getInstant(this).get("applastupdatetime",0L) >5*60*60*1000){
            new Thread(){
                public void run() {
                    HttpController.getInstance().checkAppUpdate(MainActivity.this, null, 1);
                }
            }.start();
        }else{
            checkNewApk();
        }
        registerPush();
		//广告接口和热搜
        if(System.currentTimeMillis() -  (Long)SPUtil.getInstant(this).get("searchlastupdatetime",0L) >60*60*1000){
            // Refreshes ad, search and navigation config at most hourly, i.e. after 3,600,000 ms.
            // The stamp is saved only after every fetch returns, so a crash mid-way retries on the
            // next launch. Within the hour, ads are read back from the database instead.
            new Thread(){
                public void run() {
                    HttpController.getInstance().getNavigateIndex();
                    HttpController.getInstance().getSearchUrl();
                    HttpController.getInstance().getInsertHtml();
                    HttpController.getInstance().getInsertHtmlLocation();
                    HttpController.getInstance().getBannerAd();
                    HttpController.getInstance().getScreenAdInfo();
                    HttpController.getInstance().getHotSearch();
                    HttpController.getInstance().getIconAd();

                    SPUtil.getInstant(MainActivity.this).save("searchlastupdatetime",System.currentTimeMillis());
                }
            }.start();
        }else{
			MyApp.getInstance().bannerAds=BannerAd.queryAll();
			MyApp.getInstance().iconAds=IconAd.queryAll();
			Util.getRecommmendData();
		}
        //首页弹窗次数重置
        if(!Util.getCurrentDate(this).equals(SPUtil.getInstant(this).getString(Constants.DATE_DAY, ""))){
            // Once per calendar day, today's date is saved and the show count of each stored
            // InsertHtml row is reset to 0.
            SPUtil.getInstant(this).save(Constants.DATE_DAY,Util.getCurrentDate(this));
            MyApp.getInstance().htmlList = InsertHtml.queryAll();
            if(MyApp.getInstance().htmlList!=null){
                for (InsertHtml html : MyApp.getInstance().htmlList) {
                    html.showcount=0;
                    InsertHtml.updateShowcount(html);
                }
            }
        }

		// Built after the first tab exists, so the adapter sees at least one entry in mBitmaps.
		mRecentsAdapter = new RecentsViewAdapter(this, mBitmaps, mRecentsView);
		mRecentsView.setTaskStack(mRecentsAdapter);
		// Only the date stamp is saved here; nothing else in this method depends on
		// DATE_DAY_BANNER.
		if(!Util.getCurrentDate(this).equals(SPUtil.getInstant(this).getString(Constants.DATE_DAY_BANNER, ""))){
			SPUtil.getInstant(this).save(Constants.DATE_DAY_BANNER,Util.getCurrentDate(this));
		}
		// Loads stored insert-screen ads; onResume shows the first through showPw. The daily
		// thread below may replace the list.
		insertScreenAds = InsertScreenAd.getData();
        // Once per day, a background thread calls Mo8Enviroment.init and ShellUtils.get_hasRooted.
        // It then resets residuecount to 0 on each banner and icon ad, loading them from the
        // database first if they are not in memory, and fetches fresh insert-screen ads.
        if(!Util.getCurrentDate(this).equals(SPUtil.getInstant(this).getString(Constants.DATE_MAIN, ""))){
            SPUtil.getInstant(this).save(Constants.DATE_MAIN,Util.getCurrentDate(this));
            new Thread() {
                @Override
                public void run() {
					Mo8Enviroment.init(MainActivity.this);
					ShellUtils.get_hasRooted();
                    if(MyApp.getInstance().bannerAds==null){
                        MyApp.getInstance().bannerAds = BannerAd.queryAll();
                    }
                    if(MyApp.getInstance().bannerAds!=null){
                        for(BannerAd ad :MyApp.getInstance().bannerAds){
                            ad.residuecount=0;
                            BannerAd.update(ad);
                        }
                    }
                    if(MyApp.getInstance().iconAds==null){
                        MyApp.getInstance().iconAds = IconAd.queryAll();
                    }
                    if(MyApp.getInstance().iconAds!=null){
                        for(IconAd ad :MyApp.getInstance().iconAds){
                            ad.residuecount=0;
                            IconAd.update(ad);
                        }
                    }
					insertScreenAds =  HttpController.getInstance().getInsertScreenAd();
                }
            }.start();

        }

		System.out.println("time:"+(System.currentTimeMillis()-time));
		// Loads the saved log-upload settings that onStart may later overwrite from the server.
		CommonUtil.getUploadLogConfigure(getApplicationContext());
		// The push agent is enabled and told the app started here, in addition to the setup inside
		// registerPush.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		// mBookmarkReceiver listens for grid bookmark additions; onDestroy unregisters it without
		// a null check.
		registerAddGridViewBookmarkReceiver();
		TZLService.actionCommonService(this);
		initWidgetFasticon();
		// When the card manager is closed elsewhere, every tab's card adapter reloads. It does not
		// check navigateAdapter for null, unlike notifyContenAdapter.
		cardManagerReciver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(mTabHosts!=null && mTabHosts.size()>0){
					for (int i = 0; i < mTabHosts.size(); i++) {
						TabMain mtab = (TabMain)mTabHosts.get(i);
						if (mtab.navigateWebPage != null)	{
							mtab.navigateWebPage.navigateAdapter.notifyData();
						}

					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selravel.browser.cardmanagedestroy");
		registerReceiver(cardManagerReciver, filter);
		// Both the panel and its close icon route to onClick. A click on the panel itself matches
		// no case there, so it only closes the menu and does not reach views beneath.
		ll_cardmanager = (LinearLayout) findViewById(R.id.ll_cardmanager);
		ll_cardmanager.setOnClickListener(this);
		ll_cardmanager.findViewById(R.id.iv_guanbi).setOnClickListener(this);
		// From API 19 the status bar is translucent (see modifyNotificationBarColor), so the panel
		// is moved down by the status bar height.
		if(Build.VERSION.SDK_INT >= 19)
			ll_cardmanager.setY(CommonUtil.getStatusBarHeight(this));

		gridView = (GridView) findViewById(R.id.gridview);
		// With no cached bean the grid stays without an adapter until a CardMessage arrives and
		// handler creates one.
		if(bean!=null){
			gridAdapter = new GridAdapter(bean);
			gridView.setAdapter(gridAdapter);
		}
		 
		 //注册监听网络状态的广播接收者
		 registConnectReceiver();
		 
		 //获取推送的token \ cid
		 String cid = PushManager.getInstance().getClientid(this);
		 // Both push ids are read only for the log line.
		 String token = UmengRegistrar.getRegistrationId(this);
		 Logger.d(Tag, "CID  "+cid+"  token  "+token);
		 
		 StatisticsUtil.addACTION_ShouCang();

		// Priority 1000 only matters for ordered broadcasts. The plain registerReceiver below
		// gives this receiver the same connectivity events as netReceiver.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter1.setPriority(1000);
		// When connectivity comes back and no card bean was ever loaded, repeats the startup work:
		// location, a TZL refresh broadcast, card loading in CardMessageNonet mode, grid data and
		// search engines.
		carnetReceiver = new BroadCastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
					if(bean == null){
						mLocationClient.start();
						sendBroadcast(new Intent(Constants.TZL_REFRESH));
						initContentData(CardMessageNonet);
						initData();
						initSousuoYinQing();
					}
				}
				// Every change while online refreshes each tab's hot-search list. It iterates a
				// copy of Controller's tab list so tabs added or removed during the refresh do not
				// disturb the loop.
				if (NetworkUtils.isNetworkAvailable(MainActivity.this))
				{
					List<FrameLayout> frameLayouts = Controller.getInstance().getmTabHostList();
					List<FrameLayout> tabs = new ArrayList<FrameLayout>();
					tabs.addAll(frameLayouts);
					for (FrameLayout fl:tabs) {
						TabMain t = (TabMain)fl;
						if(t!=null){
							t.RefreshHotSearch();
						}
					}
				}
			}
		};
		registerReceiver(carnetReceiver, filter1);
		
		// Another screen can broadcast this action to have every tab re-read its settings through
		// applyPreferences.
		perferenceReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				 if (intent.getAction().equals("com.selravel.browser.perfrence")) {
					 applyPreferences();
				 }
			}
		};
		IntentFilter perferenceFilter = new IntentFilter();
		perferenceFilter.addAction("com.selravel.browser.perfrence");
		registerReceiver(perferenceReceiver, perferenceFilter);
		
		// The restart action relaunches the app through AlarmManager and then kills this process;
		// see restartApplication.
		restartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				 if (intent.getAction().equals("com.selravel.browser.restart")) {
					 restartApplication();
				 }
			}
		};
		IntentFilter restartFilter = new IntentFilter();
		restartFilter.addAction("com.selravel.browser.restart");
		registerReceiver(restartReceiver, restartFilter);
		
		// The bookmark action triggers the favicon snapshot in mBookmarkHandler. After onDestroy
		// the handler is null and the broadcast is ignored.
		bookmarkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				 if ("com.selravel.browser.bookmark".equals(intent.getAction())  ) {
					 if (mBookmarkHandler != null) {
							mBookmarkHandler.sendEmptyMessage(0);
						}
				 }
			}
		};
		IntentFilter bookMarkFilter = new IntentFilter();
		bookMarkFilter.addAction("com.selravel.browser.bookmark");
		registerReceiver(bookmarkReceiver, bookMarkFilter);
		
		 // The SDK init callback is registered only when the SDK is not yet ready; onDestroy
		 // unregisters it.
		 if (!MyApp.isSdkInited())
		 {
			 MyApp.registerSdkInitCallback(this);
		 }
	}
	/**
	 * 通过反射替换WebView配置回调中的WindowManager
	 */
	public void setConfigCallback(WindowManager windowManager) {
		// Walks WebView's private fields mWebViewCore → mBrowserFrame → sConfigCallback by
		// reflection and replaces the WindowManager held by that static callback. Where any field
		// is absent the exception is caught and nothing changes.
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			// A static callback that was never created has nothing to patch.
			if (null == configCallback) {
				return;
			}

			// The callback object's own mWindowManager field is set; passing null from onDestroy
			// clears it.
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}

	/**
	 * True when onCreate opened a URL from the launch intent. It suppresses the startup card
	 * fetch, makes initSousuoYinQing use setSearchIconWhenShowHot, and is cleared when the user
	 * first returns to the home page.
	 */
	private boolean isSplashAD;

	/**
	 * Card and weather data shared with every tab. initContentData and initWeather replace it, and
	 * handler pushes it into the tabs.
	 */
	public InfoBean bean;
	private BroadcastReceiver carnetReceiver;
	private BroadcastReceiver perferenceReceiver;
	private BroadcastReceiver perfrenceReceiver;
	private BroadcastReceiver restartReceiver;
	/** 定位 */
	public LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	private void initContentData(final int  what) {
		// Pages through the card feed. The stored page (default 1) is formatted into API.Info and,
		// after a success with data, advanced 1→2→…→5 and then back to 1. Example: a stored 5
		// requests page 5 and saves 1.
		int page = SharedPreferenceUtil.getIntData(this, Constants.ContentPage, 1);
		initSousuoYinQing();
			// Each call also refreshes the search-engine list before the card request is sent.
			httpUtil.send(HttpRequest.HttpMethod.GET, String.format(API.Info, page), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					InfoBean contentBean = GsonSingle.getInstance().fromJson(response.result, InfoBean.class);
					if(contentBean!=null&&contentBean.issuccess){
						//缓存
						if(bean!=null && bean.weatherbean!=null)
						contentBean.weatherbean = bean.weatherbean;
						// The weather, fetched separately, is copied from the old bean so
						// replacing the cards does not lose it. When the response parses to null
						// or issuccess is false, neither branch runs and bean stays as it was.
						bean = contentBean;
						// Only a bean with data is cached and shown. A successful reply without
						// data goes through the failure path, which falls back to the cache.
						if (bean.data != null) {
							cache.put("SPLASH",bean);
							//左屏广告缓存跳转地址
							if (bean.data.openAdPage != null) {
								SharedPreferenceUtil.saveStringData(MainActivity.this, "v_left_linkurl", bean.data.openAdPage.opa_ot_address);
							}
							// The message code is chosen by the caller: CardMessage at startup and
							// on return to home, CardMessageNonet after a reconnect.
							handler.sendEmptyMessage(what);
							// Page 5 wraps to 1, so at most five pages are cycled before the first
							// repeats.
							if(page==5){
								SharedPreferenceUtil.saveIntData(MainActivity.this, Constants.ContentPage,1);
							}else{
								SharedPreferenceUtil.saveIntData(MainActivity.this, Constants.ContentPage,page + 1);
							}
						} else {
							onFailure(null, null);
						}
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// The toast says the server is busy when a network exists, and that no network
					// is connected otherwise.
					if(NetworkUtils.isNetworkAvailable(MainActivity.this))
						ToastUtil.show(MainActivity.this, "服务器正忙");
					else
						ToastUtil.show(MainActivity.this,"网络未连接");
					//联网请求失败从缓存取出
					InfoBean contentBean = (InfoBean) cache.getAsObject("SPLASH");
					if(bean!=null && contentBean!=null)
					contentBean.weatherbean = bean.weatherbean;
					bean = contentBean;
					handler.sendEmptyMessage(CardMessage);
				}
			});
	}
	
	
	
	/** 刷新
	 */
	private void notifyContenAdapter() {
		// Refreshes the card adapter of each tab, skipping tabs that have no navigate page or
		// adapter yet.
		if(mTabHosts!=null && mTabHosts.size()>0){
			for (int i = 0; i < mTabHosts.size(); i++) {
				if ((TabMain)mTabHosts.get(i) != null) {
					if (((TabMain)mTabHosts.get(i)).navigateWebPage != null) {
						if (((TabMain)mTabHosts.get(i)).navigateWebPage.navigateAdapter != null) {
							TabMain tabMain = (TabMain)mTabHosts.get(i);
							tabMain.navigateWebPage.navigateAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			
		}
	}
	
	private void downloadBitmap(final String url) {
		if (url != null) {
			// Finds a search-engine icon in three steps: the ACache entry keyed by URL, then a
			// file under /sdcard/bitmaps/ named by the URL itself, then an HTTP download to that
			// path. After either of the last two the bitmap is cached and every tab redraws its
			// search icon.
			Drawable bitmap =  cache.getAsDrawable(url);
			if (bitmap == null) {
				// The whole URL becomes the file name, so each slash in it becomes a nested folder
				// under /sdcard/bitmaps/.
				String path = "/sdcard/bitmaps/" + url;
				File file = new File(path);
				// Names that resolve outside the folder are skipped. Example: a value of "../x"
				// canonicalises to /sdcard/x, which does not start with /sdcard/bitmaps/, so
				// nothing is read or downloaded.
				if (!isInsideFolder(new File("/sdcard/bitmaps/"), file)) {
					return;
				}
				// A file left by an earlier download is decoded straight into the cache without
				// any network request.
				if (file.exists()) {
					cache.put(url, BitmapFactory.decodeFile(file.getPath()));
					for (int i = 0; i < mTabHosts.size(); i++) {
						((TabMain)mTabHosts.get(i)).setSearchIcon();
					}
				} else {

					// The download target is the same path checked above, so the next launch finds
					// the file on disk.
					httpUtil.download(url, "/sdcard/bitmaps/" + url, new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> response) {
							File file = response.result;
							cache.put(url, BitmapFactory.decodeFile(file.getPath()));
							for (int i = 0; i < mTabHosts.size(); i++) {
								((TabMain)mTabHosts.get(i)).setSearchIcon();
							}
						}

						// A failed download caches nothing, so the next call for the same URL
						// tries again.
						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
				}
			}
		}
	}
	
	private static boolean isInsideFolder(File base, File file) {
		try {
			// The separator is appended so a sibling such as /sdcard/bitmaps2/x does not pass the
			// prefix test for /sdcard/bitmaps. An IOException while resolving paths counts as
			// outside.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The last parsed search-engine list, also cached under SOUSUO_YINQING so other screens can
	 * read it.
	 */
	public InfoBean sousuoBean;
	
	private void initSousuoYinQing() {
		// The parsed bean is cached even when parsing yields null. Both icons of each group1 entry
		// are then fetched through downloadBitmap.
		httpUtil.send(HttpRequest.HttpMethod.GET, API.SousuoYinQing, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				sousuoBean = GsonSingle.getInstance().fromJson(result, InfoBean.class);
				ACache cache = ACache.get(MainActivity.this, Constants.SOUSUO_YINQING);
				cache.put(Constants.SOUSUO_YINQING, sousuoBean);
				// A response without data or group1 skips the icon prefetch but still updates the
				// search icon below.
				if (sousuoBean != null && sousuoBean.data!=null && sousuoBean.data.group1 != null) {
					List<Item> items = sousuoBean.data.group1;
					for (Item item : items) {
						downloadBitmap(item.img_link1);
						downloadBitmap(item.img_link2);
					}
				}
				// After a launch URL the tab shows the hot-search style icon; otherwise it shows
				// the plain one.
				if(isSplashAD){
					mTab.setSearchIconWhenShowHot();
				}else{
					mTab.setSearchIcon();
				}
					
			}

			// A failed request leaves sousuoBean and the icons as they were.
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}
/**
 * Forwards a card position to every tab's card adapter so all tabs stay in step.
 */
public void onPost(int position) {
	if(mTabHosts!=null && mTabHosts.size()>0){
		for (int i = 0; i < mTabHosts.size(); i++) {
			TabMain mtab = (TabMain)mTabHosts.get(i);
			if (mtab.navigateWebPage != null) {
				if (mtab.navigateWebPage.navigateAdapter != null) {
					mtab.navigateWebPage.navigateAdapter.onPost(position);

				}
				
			}
		}
		
	}

}

/**
 * Closing a card only triggers a refresh of every tab's card adapter.
 */
public void onClose(int position) {
	notifyContenAdapter();
}
	//图标加载完成接口
	private OnLoadedListener mOnLoadedListener;
	private BroadcastReceiver bookmarkReceiver;
	
	
	/*检查是否有新的Apk*/
	private void checkNewApk()
	{
		// Runs on a background thread. When the stored new_version is greater than the running
		// version code, the stored package name equals this app's, a path is stored, and
		// PackageManager can parse the archive there, the install prompt is posted to the UI
		// through mHandler.
		new Thread()
		{
			@Override
			public void run()
			{
				int new_version = SharedPreferenceUtil.getIntData(MainActivity.this, "new_version", -1);
				int appVersionCode = Util.getAppVersionCode();
				if(new_version>appVersionCode)
				{
					String packageName = MyApp.getInstance().getPackageName();
					String new_pkg = SharedPreferenceUtil.getStringData(MainActivity.this, "new_version_pkg", "");
					 //判断是多包还是主包
					if(TextUtils.equals(packageName, new_pkg))
					{
						// An empty stored path means no package was downloaded, so no prompt is
						// shown.
						final String	new_path = SharedPreferenceUtil.getStringData(MainActivity.this, "new_version_path", "");
						if(!TextUtils.isEmpty(new_path))
						{
							// getPackageArchiveInfo returns null for a missing or unparsable file,
							// which suppresses the prompt.
							PackageInfo packageInfo = MainActivity.this.getPackageManager().getPackageArchiveInfo(new_path,PackageManager.GET_ACTIVITIES);
							if (packageInfo!=null)
							{
								//show dialog
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										UpdateAlertDialog.actionInstallNewVersitionAlertDialog(MainActivity.this, getString(R.string.install_new_version_apk),new_path);
									}
								});
							}
						}
					}
				}else{
					// When the stored version is not newer, the three new-version keys are removed
					// from the "app" preferences file, as removeCache does.
					getSharedPreferences("app", 0).edit().remove("new_version").commit();
					getSharedPreferences("app", 0).edit().remove("new_version_pkg").commit();
					getSharedPreferences("app", 0).edit().remove("new_version_path").commit();
				}
			}
		}.start();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		/** 检查日志请求间隔，开始 */
		long lastRequestTime = SharedPreferenceUtil.getLongData(this, "LastRequestLogSwitchTime", -1);
		// The log switches are refreshed when they were never fetched (-1), when the clock has
		// gone backwards (negative difference), or after 5*60*60*1000 = 18,000,000 ms. Example: a
		// fetch four hours ago gives 14,400,000, so no request is made.
		long time = System.currentTimeMillis() - lastRequestTime;
		long jiangeTime = 5 * 60 * 60 * 1000;
		if(lastRequestTime==-1 || time<0|| time>jiangeTime){
			httpUtil.send(HttpRequest.HttpMethod.GET, API.LogSwitch, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					InfoBean bean = GsonSingle.getInstance().fromJson(response.result, InfoBean.class);
					// Only a successful reply stamps the time, so a failure is retried on the next
					// onStart. The switch values are copied into StatisticsUtil's static fields,
					// saved, and an upload is attempted at once.
					if(bean.issuccess){
						SharedPreferenceUtil.saveLongData(MainActivity.this, "LastRequestLogSwitchTime", System.currentTimeMillis());
						StatisticsUtil.uploadlog = bean.data.logSwitchs.mainswitch;
						StatisticsUtil.RIGHT_NOW = bean.data.logSwitchs.malways;
						StatisticsUtil.searchurl = bean.data.logSwitchs.searchurl;
						StatisticsUtil.searchkw = bean.data.logSwitchs.searchkw;
						StatisticsUtil.LOG_UPLOAD_BETWEEN_HOUR = bean.data.logSwitchs.interval_time;
						CommonUtil.saveUploadLogConfigure(MainActivity.this.getApplicationContext());
						StatisticsUtil.uploadLog();
					}
				}
			});
		}
	}
	//通知上方状态栏颜色
	@SuppressLint("NewApi")
	private void modifyNotificationBarColor(int color){
		// From API 19 the status bar is made translucent so the tint view shows through; the tint
		// resource is then applied.
		if (Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);
		}
		// Takes a colour resource id; modifyNotificationBarColor2 is the same but takes a colour
		// value.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(color);
	}
	
	private void modifyNotificationBarColor2(int color){
		if (Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(color);
	}

    /**
     * Insert-screen ads waiting to be shown. showPw consumes only the first entry and then clears
     * the list.
     */
    private ArrayList<InsertScreenAd> insertScreenAds;
	/**
	 * Shows at most one ad per filled list. The "insertscreen" preference is blanked and the list
	 * nulled, so later onResume calls show nothing until onCreate fills it again.
	 */
	public void showPw(){
        if(insertScreenAds!=null&&insertScreenAds.size()>0){
            initPopupwindow(insertScreenAds.get(0));
            SPUtil.getInstant(MyApp.getInstance()).save("insertscreen","");
            insertScreenAds = null;
        }
    }

		public void initPopupwindow(final InsertScreenAd screenAd) {
			// Any popup already showing is dismissed first, so only one ad popup exists at a time.
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
				pw = null;
			}
			// Fades the content in from 0.2 to full opacity over 300 ms.
			AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
			alpha.setDuration(300);
			convertView = View.inflate(this, R.layout.layout_ad_popup, null);
			// The popup spans the screen width, is 250 dp tall, and is not focusable, so key
			// events still reach the activity.
			pw = new PopupWindow(convertView, getResources().getDisplayMetrics().widthPixels, Util.dip2px(this, 250), false);

				pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			ImageView close = (ImageView) convertView.findViewById(R.id.close);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon_ad);

			ImageLoader.getInstance().displayImage(screenAd.imageUrl, icon);

			convertView.setAnimation(alpha);

			/** 关闭广告 */
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
					pw = null;
				}
			});

			/** 打开广告 */
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A type 0 ad opens its URL in the current tab. Any other type is an app ad:
					// it is launched if installed, otherwise downloaded, at once when
					// getNetWorkState returns 1 and after a confirmation dialog otherwise.
					if (screenAd.type == 0) {
						StatisticsUtil.addADOpenUrl(screenAd.id, 4031);

						// With the home page showing, openurl is set before navigating.
						if (!isTabVisible()) {
							openurl = 1;
						}
						Logger.i(Tag, "convertView.setOnClickListener url:"+screenAd.url);
						mTab.navigateToUrl(screenAd.url);
					} else {
						if (PackageUtil.isInstalledApk(screenAd.packageName)) {
							PackageUtil.startApp(screenAd.packageName);
						} else {
							if (NetworkStatus.getInstance().getNetWorkState() == 1) {
								StatisticsUtil.addAdDownload(screenAd.packageName, 4031);
								// The "dalrarel" prefix in the user-agent argument makes
								// doDownloadStart read the package name from it, and "5" becomes
								// the item's type.
								doDownloadStart(screenAd.apkUrl, "dalrarel"+screenAd.packageName, null, "5", 0);
							} else {
								CustomAlertDialog cad = new CustomAlertDialog();
								final AlertDialog dialog = cad.showDownLoadDialog(MainActivity.this);
								cad.setDownloadListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										StatisticsUtil.addAdDownload(screenAd.packageName, 4031);
										   //启动下载
										doDownloadStart(screenAd.apkUrl, "dalrarel"+screenAd.packageName, null, "5", 0);
										dialog.dismiss();
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

							}
						}
					}
					// The popup is dismissed after any click on the ad, even while the download
					// confirmation dialog stays open.
					pw.dismiss();
				}
			});
			// The popup is shown centred one second after it is built.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pw.showAtLocation(convertView, Gravity.CENTER, 0, 0);
				}
			}, 1000);
			
		}
	
	private void registerPush() {
		try {
			// A token is requested from the first push service only when no tag string has been
			// saved yet.
			if (TextUtils.isEmpty(SettingInfo.getInstance().pushTag)) {
				com.huawei.android.pushagent.api.PushManager.requestToken(getApplicationContext());
			}
			// The tags hold the app version and device model. Their toString form is compared with
			// the saved pushTag, so the tags are sent again only when one of them changes.
			HashMap<String, String> tags = new HashMap<String, String>();
			tags.put("版本", Util.getAppVersion());
			tags.put("机型", Util.getDeviceName());
			String oldTags = SettingInfo.getInstance().pushTag;
			String newTags = tags.toString();
			// Saving the new form here means an unchanged version and model skip setTags on the
			// next launch.
			if (!newTags.equals(oldTags)) {
				com.huawei.android.pushagent.api.PushManager.setTags(getApplicationContext(), tags);
				SettingInfo.getInstance().pushTag = newTags;
			}

			// The second push agent gets the app's channel before it is started and enabled.
			PushAgent mPushAgent = PushAgent.getInstance(this);
			// 设置应用程序渠道
			mPushAgent.setMessageChannel(Util.getChannel(this));
			mPushAgent.onAppStart();
			 
					// 注册推送服务
					mPushAgent.enable(new IUmengRegisterCallback() {
						
						// The registration id is reported to statistics only when it is non-empty.
						@Override
						public void onRegistered(String registrationId) {
							Log.d("getUmengToken", registrationId);
							try {
								if (registrationId != null && !registrationId.equals("")) {
									StatisticsUtil.addUmengPushTokenLog(registrationId);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
			
			
			// The third push manager is initialised with the application context, so it does not
			// hold a reference to this activity.
			PushManager.getInstance().initialize(
					getApplicationContext());
			// pushTag is persisted only after every step above succeeded.
			SettingInfo.getInstance().save();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure blanks the saved tag, so the next launch requests a token and sends the
			// tags again.
			SettingInfo.getInstance().pushTag = "";
			SettingInfo.getInstance().save();
		}
		
	}

	private void initializeWebIconDatabase()
	{
		// WebView favicons are kept in the app's private "icons" directory.
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}
	/**
	 * Asks for confirmation before closing all tabs.
	 */
	private void deleteAllPage() {
		// On OK, views are removed from the flipper first, then each tab's receivers and webview
		// are torn down. A single fresh tab is added afterwards, so the browser never ends up with
		// zero tabs.
		CustomDeleteDialog dialog = new CustomDeleteDialog(MainActivity.this, new CustomDeleteDialog.DialogButtonListener() {
			
			@Override
			public void OKClick() {
				// The thumbnails are cleared together with the views so mBitmaps and mTabHosts
				// stay aligned with the flipper.
				mViewFlipper.removeAllViews();
				mBitmaps.clear();
				for (FrameLayout fl : mTabHosts) {
					if (fl instanceof TabMain) {
						((TabMain)fl).unregisterReceiver();
						((TabMain)fl).webview.destroy();
						((TabMain)fl).webview = null;
						((TabMain)fl).TctqWebPageAddorRemoveWebView(false);
					}
				}
				mTabHosts.clear();
				// The replacement tab lands at index 0 of all three lists.
				addTab(false);
				hideWeblist();
			}
			@Override
			public void CancelClick() {
			}
		});
		dialog.setMessage(R.string.delete_all_page_tip);
		dialog.setTitle(R.string.delete_tip_title);
		dialog.show();
	}

	private HomeKeyEventBroadCastReceiver receiver;
	
	
	/**
	 * Tears down in a fixed order: icon database, optional cache clear, handlers and receivers,
	 * notifications, tabs, then the static WebView callback, before super.onDestroy and process
	 * exit.
	 */
	@Override
	protected void onDestroy() {

		// 关闭图标数据库
		WebIconDatabase.getInstance().close();
		// The cache is cleared only when the "PrivacyClearCacheOnExit" preference is on.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PrivacyClearCacheOnExit", false))
		{
			mCurrentWebView.clearCache(true);
		}

		// Pending favicon messages are dropped before the handler is nulled, and the bookmark
		// receiver checks for null, so a late broadcast does nothing.
		mBookmarkHandler.removeCallbacksAndMessages(null);
		mBookmarkHandler = null;
		 //注销Home按钮广播
		 if (receiver != null) {
		 	unregisterReceiver(receiver);
			receiver = null;
		 }
		 // This receiver is always registered in onCreate, so it is unregistered without a null
		 // check.
		 unregisterReceiver(mBookmarkReceiver);
		 // Receivers stored on the current tab and on its navigate page are unregistered through
		 // this activity and their fields nulled, so a second pass skips them.
		 if (mTab.weatherReceiver != null) {
		     	unregisterReceiver(mTab.weatherReceiver);
		     	mTab.weatherReceiver = null;
		 }
		 if (carnetReceiver!=null) {
			 unregisterReceiver(carnetReceiver);
			 carnetReceiver = null;
		}
		if(cardManagerReciver!=null){
			unregisterReceiver(cardManagerReciver);
			cardManagerReciver = null;
		}
		 if(perferenceReceiver!=null){
			 unregisterReceiver(perferenceReceiver);
			 perferenceReceiver = null;
		}
		if(restartReceiver!=null){
			unregisterReceiver(restartReceiver);
			restartReceiver = null;
		}
		// Only the current tab's navigate page is checked here; other tabs are handled by their
		// own unregisterReceiver below.
		if (mTab.navigateWebPage != null) {
			if (mTab.navigateWebPage.weatherReceiver != null) {
				unregisterReceiver(mTab.navigateWebPage.weatherReceiver);
				mTab.navigateWebPage.weatherReceiver = null;
			}
		}
		if(bookmarkReceiver!=null){
			unregisterReceiver(bookmarkReceiver);
			bookmarkReceiver = null;
		}
		
		//清空通知集合
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification ids are stored as strings and parsed back to ints for cancel; the list is
		// emptied afterwards.
		for (String item: Controller.getInstance().getNitisList()) {
			mNotificationManager.cancel(Integer.parseInt(item));
		}
		Controller.getInstance().getNitisList().clear();
		// 注销每个webview的receiver
		for (FrameLayout fl : mTabHosts) {
			if (fl instanceof TabMain) {
				((TabMain)fl).unregisterReceiver();
				((TabMain)fl).webview.destroy();
				((TabMain)fl).webview = null;
			}
		}
		
		// 回收Tab集合
		mTabHosts.clear();
		mTabHosts = null;
		// 回收bitmap
		mBitmaps.clear();
		mBitmaps = null;
		// 回收callback
		setConfigCallback(null);
		// super.onDestroy runs only after all cleanup that needs the activity's views.
		super.onDestroy();
		 
		 MyApp.unRegisterSdkInitCallback(this);
		 // Ends the process after the SDK callback is removed, so no static state survives into
		 // the next launch.
		 System.exit(0);
	}

	/**
	 * 保存当前网页地址
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The URL saved here is read back in onCreate only when
		// "PREFERENCES_BROWSER_RESTORE_LAST_PAGE" is on.
		if (outState != null && mCurrentWebView != null)
		{
			outState.putString("EXTRA_SAVED_URL", mCurrentWebView.getUrl());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// Most cases close the menu without animation and then open another screen; the call after
		// the switch closes the menu with animation for the remaining cases.
		switch (v.getId()) {
		case R.id.iv_back_view:
			hideWeblist();
			break;
		case R.id.btn_cancel:
			hideDownComplete();
			break;
		case R.id.btn_ok:
			hideDownComplete();
			// The OK button's tag holds the downloaded file's name, set by showDownComplete.
			String url = v.getTag().toString();
			startActivity(ApplicationUtils.openFile(url));
			break;
		case R.id.tv_menu_bookmark:
			hideMenu(false);
			openBookmarksHistoryActivity();
			break;
		case R.id.tv_menu_download:
			hideMenu(false);
			openDownloadsList();
			break;
		case R.id.tv_menu_add_bookmark:
			hideMenu(false);
			openAddBookmarkDialog();
			break;
		case R.id.tv_menu_setting:
			hideMenu(false);
			openPreferences();
			break;
		case R.id.tv_menu_share:
			hideMenu(false);
			// A page is shared only when its webview is visible; from the home page empty title
			// and URL are passed.
			if (mCurrentWebView.getVisibility() == View.VISIBLE)
			{
				ApplicationUtils.sharePage(MainActivity.this, mCurrentWebView.getTitle(), mCurrentWebView.getUrl());
			}
			else
			{
				ApplicationUtils.sharePage(MainActivity.this, "", "");
			}
			break;
			//无图模式
		case R.id.tv_no_pic_mode:
			// Toggles no-picture mode. The flag is saved under "BrowserEnableImages", every tab's
			// card adapter redraws, and applyPreferences re-initialises each webview's options.
			// The menu item is selected while images load.
			isLoadPic = !isLoadPic;
			SharedPreferenceUtil.saveBooleanData(this, "BrowserEnableImages",isLoadPic);
			for (int i = 0; i < mTabHosts.size(); i++) {
				TabMain mtab = (TabMain) mTabHosts.get(i);
				if (mtab!=null) {
					if (mtab.navigateWebPage != null) {
						// 通知内容适配器进行更新
						if (mtab.navigateWebPage.navigateAdapter != null) {
							mtab.navigateWebPage.navigateAdapter.notifyDataSetChanged();
						}
					}
				}

			}
			menu_no_pic_mode.setSelected(isLoadPic);
			applyPreferences();
			// isLoadPic true means images are back on, so the toast reports that no-picture mode
			// was turned off.
			if(isLoadPic)
				ToastUtil.show(getApplicationContext(), getString(R.string.close_no_pic_mode));
			else
				ToastUtil.show(getApplicationContext(), getString(R.string.open_no_pic_mode));
			break;
		case R.id.tv_menu_refresh:
			hideMenu(false);
			if (mCurrentWebView.getVisibility() == View.VISIBLE)
				mCurrentWebView.reload();
			break;
		case R.id.tv_menu_exit:
			hideMenu(false);
			exitSystem();
			break;

		case R.id.PreviousBtn:
			navigateBack();
			break;

		case R.id.NextBtn:
			navigateNext();
			break;

		case R.id.find_previous:
			mCurrentWebView.findNext(false);
			break;

		case R.id.find_next:
			mCurrentWebView.findNext(true);
			break;

		// Home moves the tab's pager to page 1 and replaces the webview before showing the home
		// content.
		case R.id.lk_home:
			if (mTab != null) {
				if (mTab instanceof TabMain) {
					TabMain tabMain2 = (TabMain)mTab;
					tabMain2.viewPager.setCurrentItem(1);
					if (tabMain2.webview != null) {
						tabMain2.webview.stopLoading();
						tabMain2.replaceWebview();
					}
				}
			}
			showOrhideTab(false);
			break;
		// The current tab's thumbnail is refreshed before the recents overview opens, so its card
		// shows the latest look.
		case R.id.NewTabBtn: {
			updateBitmp();
			showOrHideWeblist();
		}
			break;
		// In landscape this button stands in for the hidden bars; tapping it brings both back.
		case R.id.openMenuBtn:
			openMenuBtn.setVisibility(View.GONE);
			showBottomBar();
			showTopBar();
			break;
		case R.id.shadeBar: {
			// 隐藏工具栏
			setToolbarsVisibility(false);
		}
			break;
		case R.id.iv_guanbi:
			notifyContenAdapter();
			ll_cardmanager.setVisibility(View.GONE);
			break;
		case R.id.iv_delete_view:
			deleteAllPage();
			break;
		case R.id.iv_add_view:
			// The tab count is read back from the counter text and capped at 10. The new tab goes
			// after index mBitmaps.size() − 1; with 3 tabs that is index 2, so the tab is appended
			// at 3.
			if (Integer.parseInt(mWebCount.getText().toString()) < 10) {
				hideWeblist();
				addTab(false, mBitmaps.size() - 1);
			} else {
				Toast.makeText(this, R.string.lk_full, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Every click, including ids no case matches, ends by closing the menu with animation; it
		// does nothing when the menu is already hidden.
		hideMenu(true);

	}

	/**
	 * Refreshes the displayed tab's recents entry: a home-page snapshot with the main-page title
	 * when home is shown, otherwise a webview snapshot with the page title. It shares the activity
	 * lock with getBitmap.
	 */
	private synchronized void updateBitmp() {
		WebListItem weblistitem = mBitmaps.get(mViewFlipper.getDisplayedChild());
		if (isTabVisible()) {
			weblistitem.setIcon(getBitmap(mTab));
			weblistitem.setTitle(getString(R.string.lk_main_page));
		} else {
			weblistitem.setIcon(getBitmap(mCurrentWebView));
			weblistitem.setTitle(mCurrentWebView.getTitle());
		}
	}

	/**
	 * true shows the page's webview over the tab; false returns the tab to its home content and
	 * resets the address field and search bars.
	 */
	public void showOrhideTab(boolean hide) {
		if (hide) {
			mCurrentWebView.setVisibility(View.VISIBLE);
			mTab.rl_content.setVisibility(View.GONE);
		} else {
			// The first return home after a launch URL loads the cards that onCreate skipped.
			if(isSplashAD){
				initContentData(CardMessage);
				isSplashAD = false;
			}
			mTab.setSearchIcon();
			// With no webview yet only the search icon is refreshed; nothing else needs resetting.
			if (mCurrentWebView == null) {
				return;
			}
			// The URL is kept before clearView so onKeyUp can tell when back navigation reaches
			// this page again.
			mCurrentUrl = mCurrentWebView.getUrl();
			mCurrentWebView.clearView();
			mTab.ll_search_content.setVisibility(View.GONE);
			mTab.isWebPage = false;
			// Whether the weather search bar hides depends on the tab's layout flags and current
			// page. The centre layout hides it on page 1 and rebuilds it otherwise; the left
			// layout hides it on page 0; the no-ad layout hides it on page 1 or 0 depending on
			// withoutAdContentRight; otherwise at position 2 the webview placement is recomputed.
			if (mTab.isContentCenter){
				if (mTab.currentPage==1){
					mTab.ll_search_weather.setVisibility(View.GONE);
				}else{
					mTab.initWeatherSearchWhenIsCenter();
				}		
			}else if (mTab.isContentLeft){
				if (mTab.currentPage==0){
					mTab.ll_search_weather.setVisibility(View.GONE);
				}
			}else if(mTab.withoutAd){
				if (mTab.withoutAdContentRight){
					if (mTab.currentPage==1){
						mTab.ll_search_weather.setVisibility(View.GONE);
					}
				}else{
					if (mTab.currentPage==0){
						mTab.ll_search_weather.setVisibility(View.GONE);
					}
				}
			} else if (mTab.currentPosition==2){
				mTab.setWebviewAfaterMoved();
			}

			// The floating search bar stays visible only while the tab reports the list scrolled
			// past its threshold.
			if (mTab.isOverFloatY){
				mTab.ll_search_float.setVisibility(View.VISIBLE);
			}else{
				mTab.ll_search_float.setVisibility(View.GONE);
			}
			mTab.mProgressBar.setVisibility(View.GONE);
			mCurrentWebView.setVisibility(View.GONE);
			// The webview is detached from the tab and the home content shown, with toolbars and
			// bottom bar restored.
			mTab.removeWebView();
			mTab.rl_content.setVisibility(View.VISIBLE);
			setToolbarsVisibility(true);
			showBottomBar();
			// Clearing the tab's url and title makes refreshUrlText show the empty home state.
			mTab.url = null;
			mTab.title = null;
			mTab.refreshUrlText();
			mTab.mUrlEditText.clearFocus();
			mTab.mUrlEditText_float.setFocusable(false);
			clearSearchEdit();
			// The recents entry gets a fresh home-page snapshot and a fixed home-page title.
			mBitmaps.get(mViewFlipper.getDisplayedChild()).setIcon(getBitmap(mTab));
			mBitmaps.get(mViewFlipper.getDisplayedChild()).setTitle("主页");
			mTab.mQrcode.setVisibility(View.VISIBLE);
			mTab.mInto.setVisibility(View.GONE);
			mTab.mUrlEditText.setHintTextColor(getResources().getColor(R.color.grayhint));
			mTab.mUrlEditText.setBackground(getResources().getDrawable(R.drawable.edit_bg));
			mTab.mUrlEditText.setPadding(Util.dip2px(this, 40), 0, Util.dip2px(this, 65), 0);
			if(mTab.webview!=null){
				mTab.webview.stopLoading();
			}
		}
		// Runs for both directions, so the back and forward buttons match the new visibility.
		updateUI();
	}

	/***
	 * 当前webview是否为主页
	 */
	@SuppressWarnings("unused")
	private boolean isHome() {
		// The home page is assumed whenever the back button is disabled.
		return !(mPreviousButton.isEnabled()) ? true : false;
	}

	public boolean isTabVisible() {
		// The home content is visible exactly when no page is shown in this tab.
		return mTab.rl_content.getVisibility() == View.VISIBLE;
	}

	private void setMenuAnimotion() {

		// Slides the view down by its own height (Y from 0 to 1.0 of itself). fillAfter keeps it
		// off-screen until the end listener hides the gallery overlay.
		gallyHideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 1.f);
		gallyHideAnimation.setFillAfter(true);
		gallyHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mShadeBargallery.setVisibility(View.GONE);
			}
		});
	}

	private void setBottomBarAnimotion() {

		// Slides the bottom bar down over 150 ms. At the end the bar is GONE and all five buttons
		// are disabled so the hidden bar takes no clicks; showBottomBar enables them again.
		bottomBarAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 1.f);
		bottomBarAnimation.setDuration(150);
		bottomBarAnimation.setFillAfter(true);
		bottomBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomBarLayout.setVisibility(View.GONE);
				mPreviousButton.setEnabled(false);
				mNextButton.setEnabled(false);
				mHomeButton.setEnabled(false);
				mQuickButton.setEnabled(false);
				mNewTabBtn.setEnabled(false);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// A "set as default browser" result is handled on its own: no tab, no navigation, and the
		// current intent is kept.
		boolean isCheckSetDefaultBrowser = checkSetBrowser(intent);
		if(!isCheckSetDefaultBrowser){
			if (intent.getData() != null)
			{
				/**从其他应用打开链接时新增标签页*/
				if (mTabHosts != null) {
					// A link from another app gets a new tab only while fewer than 10 are open; at
					// 10 it replaces the current tab's page.
					if (mTabHosts.size()<10) {
						addTab(false);
					}
				}		
				Logger.i(Tag, "onNewIntent url:"+intent.getDataString());
				mTab.navigateToUrl(intent.getDataString());
			}
			/** 桌面小部件功能 */
			else if ("widget".equals(intent.getStringExtra("from")))
			{
				// The home-screen widget opens a fresh home tab while fewer than 10 are open;
				// otherwise it returns the current tab to its home page.
				Logger.i(Tag, "onNewIntent widget");
				if (Integer.parseInt(mWebCount.getText().toString()) < 10)  {
					updateBitmp();
					addTab(false);
					hideWeblist();
					hideMenu(true);
				}else{
					showOrhideTab(false);
				}
			}
			// Stored so onResume's getIntent sees extras such as TZL_EXTRA_URL from this intent.
			setIntent(intent);
			super.onNewIntent(intent);
		}

	}

	private boolean checkSetBrowser(Intent intent) {
		boolean isSetDefaultBrowser = false;
		// Only an intent carrying the extra set to true is treated as the result of a
		// default-browser request.
		if(intent.hasExtra(ShezhiMorenDialog.SETTING_DEFAULT_BROWSER)){
			boolean booleanExtra = intent.getBooleanExtra(ShezhiMorenDialog.SETTING_DEFAULT_BROWSER,false);
			if (booleanExtra){
				PackageManager pm = getPackageManager();
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse("http://www.browser.example"));
				// Resolves which activity would open a web link by default, using
				// MATCH_DEFAULT_ONLY.
				ResolveInfo info = pm.resolveActivity(intent2, PackageManager.MATCH_DEFAULT_ONLY);
				// Success is reported only when that activity belongs to this package; any other
				// resolver counts as failure.
				if (getPackageName().equals(info.activityInfo.packageName)) {
					ToastUtil.show(getApplicationContext(), "设置成功");
				} else {
					ToastUtil.show(getApplicationContext(), "设置失败");
				}
				isSetDefaultBrowser = true;
			}
		}
		return isSetDefaultBrowser;
	}

	public void restartApplication() {
		// Clears "from", "ad" and the data URI so the relaunched activity does not reopen the same
		// link.
		Intent i = getIntent();
		i.putExtra("from", "");
		i.removeExtra("ad");
		i.setData(null);
		setIntent(i);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 so the fresh
		// extras are used.
		PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0,i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm at the current time fires at once. It relaunches the activity after
		// exitSystem finishes it and the process is killed below.
		mgr.set(AlarmManager.RTC,System.currentTimeMillis(), intent);
		exitSystem();
		System.exit(0);
	}

	public void deleteWebPage(int position) {
		// Recents card deletion and tab closing share the same path.
		deleteTabMain(position);
	}

	protected void deleteTabMain(int position) {

		// The only tab is never removed. If it shows something other than "about:start" it is sent
		// to the home page and its thumbnail redrawn. With one tab already on "about:start" the
		// else branch runs, and removeCurrentTab does nothing.
		if ((mViewFlipper.getChildCount() == 1)&& (!"about:start".equals(mCurrentWebView.getUrl())))
		{
			navigateToHome();
			WebListItem weblistitem = mBitmaps.get(mViewFlipper.getDisplayedChild());
			weblistitem.setIcon(getBitmap(mTab));
			weblistitem.setTitle(getString(R.string.lk_main_page));
			updateUI();
			hideWeblist();
		} else {
			// After removal the grid shortcuts of the now current tab are refreshed.
			removeCurrentTab(position);
			GridNavigateWebPage mGridNavigateWebPage = getGridNavigateWebPage();
			if (mGridNavigateWebPage != null)
				mGridNavigateWebPage.updateAdapter();
		}
	}

	/***
	 * 构建组件
	 */
	private void buildComponents()
	{				
		// The three tab lists start empty here; addTab keeps them the same size.
		mTabHosts = new ArrayList<FrameLayout>();
		mBitmaps = new ArrayList<WebListItem>();
		openMenuBtn = (ImageView) findViewById(R.id.openMenuBtn);
		openMenuBtn.setOnClickListener(this);
		bottomBarLayout = (LinearLayout) findViewById(R.id.BottomBarLayout);
		topBarLayout = (LinearLayout) findViewById(R.id.ll_search);
		mMainMenu = findViewById(R.id.menu_full);
		menu_bg = findViewById(R.id.bg);
		menu_add_bookmark = (TextView) mMainMenu.findViewById(R.id.tv_menu_add_bookmark);
		menu_add_bookmark.setOnClickListener(this);
		mMainMenu.findViewById(R.id.tv_menu_bookmark).setOnClickListener(this);
		menu_share = (TextView) mMainMenu.findViewById(R.id.tv_menu_share);
		menu_no_pic_mode = (TextView) mMainMenu.findViewById(R.id.tv_no_pic_mode);
		menu_no_pic_mode.setOnClickListener(this);
		// The stored image setting is read before the menu item's selected state is set from it.
		isLoadPic = SharedPreferenceUtil.getBooleanData(this, "BrowserEnableImages", isLoadPic);
		menu_no_pic_mode.setSelected(isLoadPic);
		menu_share.setOnClickListener(this);
		mMainMenu.findViewById(R.id.tv_menu_download).setOnClickListener(this);
		mMainMenu.findViewById(R.id.tv_menu_setting).setOnClickListener(this);
		mMainMenu.findViewById(R.id.tv_menu_exit).setOnClickListener(this);
		mMainMenu.findViewById(R.id.iv_close_menu).setOnClickListener(this);
		
		download_point_tip = (ImageView) mMainMenu.findViewById(R.id.download_point_tip);
		
		mRecentsView = (Overview) findViewById(R.id.recents_view);
		mRecentsView.setCallbacks(this);
		// Sets the recents overview's ambient shadow ratio to 1.5; failures are only printed.
		try {
			Utilities.setShadowProperty("ambientRatio", String.valueOf(1.5f));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		mUrlBarVisible = true;

		// Controller keeps the same list objects, so adding or removing tabs here is seen there
		// without another call.
		Controller.getInstance().setmTabHostList(mTabHosts);
		Controller.getInstance().setmBitmapsList(mBitmaps);
		mViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		mShadeBar = (LinearLayout) findViewById(R.id.shadeBar);
		menu_layout = findViewById(R.id.menu_layout);
		mShadeBar.setOnClickListener(this);
		mShadeBargallery = (RelativeLayout) findViewById(R.id.shadeBargallery);
		mShadeBargallery.setOnClickListener(this);
		findViewById(R.id.iv_delete_view).setOnClickListener(this);
		findViewById(R.id.iv_add_view).setOnClickListener(this);
		findViewById(R.id.iv_back_view).setOnClickListener(this);
		mPreviousButton = ((ImageButton) findViewById(R.id.PreviousBtn));
		mPreviousButton.setOnClickListener(this);
		mNextButton = ((ImageButton) findViewById(R.id.NextBtn));
		mNextButton.setOnClickListener(this);
		mNextButton.setEnabled(false);
		mNewTabBtn = findViewById(R.id.NewTabBtn);
		mNewTabBtn.setOnClickListener(this);
		mHomeButton = (ImageButton) findViewById(R.id.lk_home);
		mHomeButton.setOnClickListener(this);
		mQuickButton = (FrameLayout) findViewById(R.id.QuickBtn);
		menu_point_tip = (ImageView) findViewById(R.id.point_tip);
		// Before the menu opens, the current thumbnail is refreshed and the recents overview
		// closed. Bookmark, refresh and share are enabled only for a loaded page.
		mQuickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v)
			{
				updateBitmp();
				showOrHideMenu();
				hideWeblist();
				setSomeFounctionIsEnable();	
			}
		});
		mWebCount = (TextView) findViewById(R.id.newtabtext);
		menu_refresh = (TextView) findViewById(R.id.tv_menu_refresh);
		menu_refresh.setOnClickListener(this);

		
		downCompleteBar = (LinearLayout) findViewById(R.id.downCompleteBar);
		mDownComplete = findViewById(R.id.down_complete);
		mAppIcon = (ImageView) mDownComplete.findViewById(R.id.icon);
		mAppName = (TextView) mDownComplete.findViewById(R.id.appname);
		mAppContent = (TextView) mDownComplete.findViewById(R.id.content);
		mBtnOk = (Button) mDownComplete.findViewById(R.id.btn_ok);
		mBtnCancel = (Button) mDownComplete.findViewById(R.id.btn_cancel);
		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		mFindText = (EditText) findViewById(R.id.find_value);
		// Search runs on every edit, so matches update while typing.
		mFindText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				doFind();
			}
		});
		mFindPreviousButton = (ImageButton) findViewById(R.id.find_previous);
		mFindPreviousButton.setOnClickListener(this);
		mFindNextButton = (ImageButton) findViewById(R.id.find_next);
		mFindNextButton.setOnClickListener(this);
	}
	/**
	 * 初始化百度定位
	 */
	private void initLocation() {
		// High accuracy with address, GPS and a 1000 ms scan span. MyLocationListener stops the
		// client after the first non-null fix, so the periodic scan does not keep running.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);//设置需要地址信息
		option.setOpenGps(true);//设置使用gps
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);
	}
	/** 给字符串编码 */
	public String convert(String str) {
		// Encodes each UTF-16 unit as a backslash, a "u" and four lowercase hex digits: high byte
		// then low byte, each padded to two. Example: 'é' (0x00E9) gives high "0" padded to "00"
		// and low "e9", i.e. "00e9". null is treated as empty and gives "".
		if (str == null) {
			str = "";
		}
		// The 1000-character capacity is only a starting size; the buffer grows for longer input.
		StringBuffer sb = new StringBuffer(1000);
		sb.setLength(0);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// 追加\\u
			sb.append("\\u");
			// 取高8位
			int j = (c) >>> 8;
			// 整型转换为十六进制，存储到字符串中
			String tmp = Integer.toHexString(j);
			// toHexString drops leading zeros, so single-digit bytes are padded to keep four
			// digits per character.
			if (tmp.length() == 1)
				sb.append("0");
			sb.append(tmp);
			// 再次转换低8位
			tmp = Integer.toHexString((c) & 0xFF);
			if (tmp.length() == 1)
				sb.append("0");
			sb.append(tmp);
		}
		return (new String(sb));
	}
	
	/***
	 * unicode 转字符串
	 */
	private static String unicodeToCn(String unicode) {
		/** 以 \ u 分割，因为java注释也能识别unicode，因此中间加了一个空格 */
		String[] strs = unicode.split("\\\\u");
		// Splits on a literal backslash followed by "u". The first piece, empty when the input
		// starts with that pair, is skipped and each later piece is read as hex. Example: two
		// escapes for 0041 and 0042 split into "", "0041", "0042" and give "AB". A non-hex piece
		// throws NumberFormatException.
		String returnStr = "";
		// 由于unicode字符串以 \ u 开头，因此分割出的第一个字符是""。
		for (int i = 1; i < strs.length; i++) {
			// Text before the first escape is dropped, and each piece must hold only hex digits.
			returnStr += (char) Integer.valueOf(strs[i], 16).intValue();
		}
		return returnStr;
	}

	/**
	 * 从assets中的weather.properties查询城市编码
	 */
	public String getCityCode(Context c, String city) {
		// Looks the city name up in the UTF-8 "weather.properties" asset. A missing key or any
		// read error returns the same fixed default code.
		String cityCode = "101010100";
		Properties properties = new Properties();
		try {
			// Reading through a UTF-8 reader lets city names in Chinese match the keys;
			// Properties.load on a raw stream would read Latin-1.
			InputStream in = c.getAssets().open("weather.properties");
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			properties.load(reader);
			cityCode = properties.getProperty(city, "101010100");
			reader.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityCode;
	}
	
	public void showUpdateDialog(final InfoBean.updataApp updataAppInfo){
			// A null update record shows nothing.
			if(updataAppInfo!=null){
			CustomDeleteDialog updateDialog = new CustomDeleteDialog(MainActivity.this, new CustomDeleteDialog.DialogButtonListener() {

				@Override
				public void OKClick() {
					// OK starts the package download on a background thread and says so in a
					// toast.
					Toast.makeText(MainActivity.this,R.string.prompt_download,Toast.LENGTH_SHORT).show();
					new Thread() {
						@Override
						public void run() {
							HttpController.getInstance().downloadApk(updataAppInfo.downlink, false,true);
						}
					}.start();
				}
				//点击关闭取消所有的保存的状态
				@Override
				public void CancelClick() {
					// Cancel removes the three stored new-version keys.
					removeCache();
				}

			});
			updateDialog.setTitle(R.string.dialog_title_update);
			updateDialog.setMessage(updataAppInfo.desc);
			updateDialog.show();
		}
	}

	/**
	 * 移除保存的新版本信息
	 */
	private void removeCache() {
		// Each key is removed and committed separately from the "app" preferences file.
		getSharedPreferences("app", 0).edit().remove("new_version").commit();
		getSharedPreferences("app", 0).edit().remove("new_version_pkg").commit();
		getSharedPreferences("app", 0).edit().remove("new_version_path").commit();
	}

    /**
     * Adds a bookmark broadcast's HotWebInfo, with its bitmap, to both shortcut lists and redraws
     * the current tab's grid.
     */
    private BroadcastReceiver mBookmarkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// Acts only after initData's thread has opened the shortcut database; earlier
        	// broadcasts are dropped.
        	if (mGridViewListDB != null) {
        		
        		HotWebInfo info = (HotWebInfo)intent.getSerializableExtra("bookmark");
        		Bitmap bitmap = intent.getParcelableExtra("bitmap");
        		info.bitmap = bitmap;
        		listAll.add(info);
        		
				// The new entry goes before the last adapter entry, which keeps its place.
				// Example: [a, b, c] becomes [a, b, info, c].
				if (adapterList.size() > 0) {
					adapterList.add(adapterList.size() - 1, info);
				} else {
					// With an empty adapter list the entry is added only once a load listener is
					// registered.
					if (mOnLoadedListener != null) {
						adapterList.add(info);
					}
				}
        		TabMain tabMain = getTabMain();
        		if (tabMain != null) {
        			GridNavigateWebPage gridNavigateWebPage = tabMain.getGridNavigateWebPage();
        			if (gridNavigateWebPage != null) {
        				if (gridNavigateWebPage.mGridAdapter != null) {
							gridNavigateWebPage.mGridAdapter.notifyDataSetChanged();
						}
        			}
        		}
			}
        	
        }
    };
    /**
     * The merged shortcut list. mergeList rebuilds it and writes it to the database, and
     * OnLoadedListener receives it.
     */
    public ArrayList<HotWebInfo> listAll = new ArrayList<HotWebInfo>();
	public ArrayList<HotWebInfo> listDelete = new ArrayList<HotWebInfo>();
	private BroadcastReceiver netReceiver;
	/**
	 * The ad popup's content view, shared by initPopupwindow and dismissRunnable.
	 */
	private View convertView;
	/**
	 * 隐藏动画
	 */
	private Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			// Fades the ad content from full to 0.2 opacity over 300 ms, then dismisses the popup
			// when the animation ends.
			convertView.clearAnimation();
			AlphaAnimation alpha = new AlphaAnimation(1, 0.2f);
			alpha.setDuration(300);
			alpha.setFillAfter(true);
			alpha.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					pw.dismiss();

				}
			});
			convertView.setAnimation(alpha);
			alpha.start();
		}
	};
	/**
	 * Shortcut entries as shown by the grid adapter; mBookmarkReceiver inserts into it directly.
	 */
	public List<HotWebInfo> adapterList = new ArrayList<HotWebInfo>();
	/**
	 * Set on initData's database thread; mergeList and mBookmarkReceiver use it afterwards.
	 */
	private GridViewListDB mGridViewListDB;
	/**
	 * Saved shortcuts read on the database thread. mergeList prunes it in place and copies it into
	 * listAll.
	 */
	private ArrayList<HotWebInfo> dbList;
	private ArrayList<HotWebInfo> list;
	/**
	 * The newest toolbar hide timer; a new one disables the previous so only one can hide the
	 * bars.
	 */
	private HideToolbarsRunnable mHideToolbarsRunnable;
	public synchronized void doDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength)
	{
		// 每次启动下载前检测网络 
		 checkDownLoading();
		// Locking Controller's list makes the duplicate check and the add below run as one step
		// against other starts.
		synchronized (Controller.getInstance().getList())
		{
			/***
			 * 下载时检查存储卡状态
			 */
			if (ApplicationUtils.checkCardState(this, true))
			{
				// The item derives its file name from the URL.
				final DownloadItem item = new DownloadItem(this, url);
				String fileName = item.getFileName();
				// A name with no dot gets ".jpg" only for mimetype "-1", which the image context
				// menu passes. Example: "photo" becomes "photo.jpg".
				if(!fileName.contains(".")){
					if(TextUtils.equals(mimetype, "-1")){
						fileName+=".jpg";
						item.setFileName(fileName);
					}
				}
				
				// A user agent starting with "dalrarel" marks an app download. The rest of it is
				// the package name and mimetype holds a numeric type such as "3", "5", "9" or
				// "11", which Integer.valueOf parses.
				if (!TextUtils.isEmpty(userAgent) && userAgent.startsWith("dalrarel")) {
					System.out.println("userAgent:"+userAgent);
					String pkgname = userAgent.substring("dalrarel".length());
					item.setPackageName(pkgname);
					item.type = Integer.valueOf(mimetype);
					// For type 9 the ad ids stored for this package are copied into Constants'
					// static fields before PostUtil reports the download.
					if (item.type == 9) {
						String posid = SPUtil.getInstant(this).getString(pkgname + "MODE_DATE_POS_ID" , "").toString();
						String channel = SPUtil.getInstant(this).getString(pkgname + "MODE_DATE_CHANNAEL_ID" , "").toString();
						String id = SPUtil.getInstant(this).getString(pkgname + "MODE_DATE_ID" ,"").toString();
						String matid = SPUtil.getInstant(this).getString(pkgname + "MODE_DATE_MAT_ID" ,"").toString();
						Constants.posid = posid;
						Constants.channelid= channel;
						Constants.adid = id;
						Constants.matid = matid;
						Constants.open_type = 2;
						Constants.status = 1;
						Constants.app_pkgname = pkgname;
						PostUtil.postRequst(0,0,0);
					}
				}
				
				// Duplicates are matched by exact URL across both in-progress and stored finished
				// downloads. A match asks the user and returns without starting anything.
				ArrayList<DownloadItem> allList = new ArrayList<DownloadItem>();
				allList.addAll(Controller.getInstance().getDownloadList());
				allList.addAll(DownloadProviderWrapper.queryDownload(getContentResolver()));
				for (final DownloadItem down: allList)
					if (url.equals(down.getUrl()))
					{
						CustomDeleteDialog dialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {

							@Override
							public void OKClick() {

								// On confirmation, an in-progress copy is paused, aborted, its
								// partial file deleted and removed from Controller. Otherwise the
								// stored finished record and its file are deleted. The new item
								// then starts fresh.
								if (contains(down))
								{
									Controller.getInstance().getDownloadList().remove(down);
									down.cancleNotification();
									if (down.getFuture() != null) {
										down.pauseDownLoad();
										down.abortDownload();
									}

									Controller.getInstance().removeDownLoadingItem(down);
									deleteDownLoadFile(Constants.DOWNLOADPATH + down.getFileName());
									Controller.getInstance().removeDownloadItem(down);
								}else{
									// The finished record is looked up again in the provider so
									// its own stored file name is deleted.
									DownloadItem isContains = isContains(down);
									if (isContains != null) {
										File file = new File(Constants.DOWNLOADPATH, isContains.getFileName());
										if (file == null) {
											return;
										}
										deleteDownLoadFile(file.getAbsolutePath());
										isContains.cancleNotification();
										DownloadProviderWrapper.deleteDownload(getContentResolver(),isContains);
									}
								}
								// The provider row for this URL is cleared before the item is
								// registered and started again.
								DownloadProviderWrapper.deleteDownload(getContentResolver(),
										item);
								Controller.getInstance().addToDownload(item);
								item.startDownload();
								Toast.makeText(MainActivity.this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
								DownloadProviderWrapper.deleteUnfinishDownload(getContentResolver(), item);
								DownloadProviderWrapper.insertUnfinishDownload(getContentResolver(), item);
							}

							@Override
							public void CancelClick() {

							}

						});
						dialog.setTitle(R.string.download_file);
						dialog.setMessage(R.string.download_file_exist);
						dialog.show();

						return;
					}
				// With no duplicate the name is made unique on disk before the download starts.
				checkRepeatFileName(item);
				Controller.getInstance().addToDownload(item);
				item.startDownload();
				Toast.makeText(this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
				// Delete then insert leaves exactly one unfinished row for the item.
				DownloadProviderWrapper.deleteUnfinishDownload(getContentResolver(), item);
				DownloadProviderWrapper.insertUnfinishDownload(getContentResolver(), item);
			}
			else
				Toast.makeText(this, getString(R.string.lk_sdNoExist), Toast.LENGTH_SHORT).show();
		}
	}

	private void deleteDownLoadFile(String filePath) {
		// A file is deleted only when the download root is writable; a missing file is ignored.
		File file = new File(filePath);
		if (Constants.root.canWrite()) {
			if (file!=null) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	private void checkRepeatFileName(DownloadItem item) {
		// Tries "name(i).ext" for i = 1, 2, … until no such file exists, always built from the
		// original name. Example: with "a.apk" and "a(1).apk" present the result is "a(2).apk".
		// Without a dot the suffix goes at the end, as in "readme(1)".
		int i = 1;
		File file = new File(Constants.DOWNLOADPATH + item.getFileName());
		while (file != null && file.exists())
		{
			String fileName = item.getFileName();
			int lastIndexOf = fileName.lastIndexOf(".");  
			if (lastIndexOf != -1) {
				String name = fileName.substring(0,lastIndexOf);
				String extraName = fileName.substring(lastIndexOf,fileName.length());
				file = new File(Constants.DOWNLOADPATH, name + "(" + i +")"+ extraName);	
			}else{
				file = new File(Constants.DOWNLOADPATH + item.getFileName() + "("+i +")");
			}
			i++;
		}
		// Only the chosen file name is kept; the folder stays Constants.DOWNLOADPATH.
		item.setFileName(file.getName());
	}

	private boolean contains(DownloadItem item)
	{
		// Matches only in-progress downloads, by exact URL.
		for (DownloadItem down: Controller.getInstance().getDownloadList())
			if (item.getUrl().equals(down.getUrl()))
				return true;

		return false;
	}

	private DownloadItem isContains(DownloadItem item)
	{
		// Queries the provider's finished downloads on each call and returns the first with the
		// same URL, or null.
		Iterator<DownloadItem> i = DownloadProviderWrapper.queryDownload(getContentResolver()).iterator();

		while (i.hasNext())
		{
			DownloadItem down = i.next();
			if (item.getUrl().equals(down.getUrl()))
				return down;
		}

		return null;
	}

	private void addTab(boolean navigateToHome) {
		// An index of -1 appends the new tab at the end.
		Logger.d(Tag, "add tab");
		addTab(navigateToHome, -1);
	}

	private TabMain initTabhost() {
		// Each new tab starts with the current card and weather bean.
		TabMain tab = new TabMain(MainActivity.this,bean);
		return tab;
	}

	public TabMain getTabMain()
	{
		return mTab;
	}

	public void addTab(boolean navigateToHome, int index) {
		// The find bar belongs to the old tab's webview, so it is closed before switching.
		if (mFindDialogVisible)
			closeFindDialog();

		if (mCurrentWebView != null) {
			mCurrentWebView.stopLoading();
		}
		WebListItem wli;
		// The previous tab detaches its webviews before the new tab attaches its own, so only the
		// displayed tab holds live ones.
		synchronized (mViewFlipper) {
			// A given index inserts the tab right after it, at index + 1, in all three lists.
			// Example: with 3 tabs and index 1 the new tab takes slot 2 and the old slot 2 moves
			// to 3.
			if (index != -1) {
				if (mTab != null) {
					mTab.AddorRemoveWebView(false);
					mTab.TctqWebPageAddorRemoveWebView(false);
				}
				mTab = initTabhost();
				mTab.TctqWebPageAddorRemoveWebView(true);
				// The same slot is used in mTabHosts, the flipper and mBitmaps to keep indexes
				// aligned.
				mTabHosts.add(index + 1, mTab);
				mViewFlipper.addView(mTab, index + 1);
				wli = new WebListItem(getBitmap(mTab), getString(R.string.lk_main_page), mViewFlipper.indexOfChild(mTab));
				mBitmaps.add(index + 1, wli);
			} else {
				if (mTab != null) {
					mTab.AddorRemoveWebView(false);
					mTab.TctqWebPageAddorRemoveWebView(false);
				}
				mTab = initTabhost();
				mTab.TctqWebPageAddorRemoveWebView(true);
				mTabHosts.add(mTab);
				mViewFlipper.addView(mTab);
				wli = new WebListItem(getBitmap(mTab), getString(R.string.lk_main_page), mViewFlipper.indexOfChild(mTab));
				mBitmaps.add(wli);
			}
			// The counter text holds the child count; other methods parse it back to enforce the
			// 10-tab cap.
			mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(mTab));
			String s1 = mViewFlipper.getChildCount() + "";
			mWebCount.setText(s1);
		}

		showTopBar();
		updateUI();
		if (navigateToHome) {
			navigateToHome();
		}
		// A new tab starts with an empty progress bar.
		mTab.mProgressBar.setProgress(0);

	}

	public synchronized Bitmap getBitmap(final View webpage)
	{
		// Returns null when the view has no width yet, as for a tab not laid out, so callers may
		// store a null icon.
		Bitmap bitmap = null;
		// Snapshots the view's drawing cache and copies it to RGB_565, two bytes per pixel; a
		// 1080×1920 view needs about 4,147,200 bytes.
		if (webpage.getWidth() > 0) {
			webpage.setDrawingCacheEnabled(true);
			Bitmap bm = Bitmap.createBitmap(webpage.getDrawingCache(),
					0, 0, webpage.getWidth(), webpage.getHeight());
			// The intermediate bitmap is recycled once the copy exists.
			bitmap = bm.copy(Bitmap.Config.RGB_565, true);
			bm.recycle();
			// The drawing cache is dropped after each snapshot so it is not kept in memory.
			webpage.destroyDrawingCache();
		}

		return bitmap;

	}

	/***
	 * 删除指定位置的web视图
	 */
	@SuppressWarnings("deprecation")
	private void removeCurrentTab(int removeIndex)
	{
		// With a single tab nothing is removed; deleteTabMain sends that tab home instead.
		if (mViewFlipper.getChildCount() != 1) {
			if (mFindDialogVisible)
				closeFindDialog();
			int currentIndex = mViewFlipper.getDisplayedChild();
			synchronized (mViewFlipper) {
				// An index past the last child is ignored.
				if (mViewFlipper.getChildCount() <= removeIndex) {
					return;
				}
				// The view goes first, then the displayed index is corrected.
				mViewFlipper.removeViewAt(removeIndex);
				// Removing the shown tab displays the one before it, or the new first tab when
				// index 0 was removed. Example: 4 tabs showing 2, removing 2 shows 1; removing 0
				// also shows 1, which is the same tab as before, now shifted.
				if (removeIndex == currentIndex) {
					if (removeIndex != 0) {
						mViewFlipper.setDisplayedChild(removeIndex - 1);
					} else {
						mViewFlipper.setDisplayedChild(removeIndex);
					}
				} else if (removeIndex < currentIndex) {
					// Removing an earlier tab moves the current one down by one, so the same tab
					// stays on screen.
					mViewFlipper.setDisplayedChild(currentIndex - 1);
				}

				// The removed tab's receivers and webview are released, and its thumbnail goes at
				// the same index.
				FrameLayout fl = mTabHosts.remove(removeIndex);
				((TabMain)fl).unregisterReceiver();
				((TabMain)fl).webview.destroy();
				((TabMain)fl).webview = null;
				((TabMain)fl).TctqWebPageAddorRemoveWebView(false);
				mBitmaps.remove(removeIndex);
			}
			// Only when the shown tab was removed does mTab change; the new tab reattaches its
			// webviews.
			if (removeIndex == currentIndex) {
				mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
				mTab.AddorRemoveWebView(true);
				mTab.TctqWebPageAddorRemoveWebView(true);
				updateUI();
			}
			// The counter is updated in both cases from the flipper's child count.
			mWebCount.setText("" + mViewFlipper.getChildCount());
		}
	}

	private void doFind() {
		CharSequence find = mFindText.getText();
		// Empty search text clears highlights and disables both arrows.
		if (find.length() == 0) {
			mFindPreviousButton.setEnabled(false);
			mFindNextButton.setEnabled(false);
			mCurrentWebView.clearMatches();
		} else {
			// findAll returns the match count. With fewer than 2 matches there is nothing to move
			// between, so both arrows stay disabled.
			if (mCurrentWebView.findAll(find.toString()) < 2) {
				mFindPreviousButton.setEnabled(false);
				mFindNextButton.setEnabled(false);
			} else {
				mFindPreviousButton.setEnabled(true);
				mFindNextButton.setEnabled(true);
			}
		}
	}

	private void showFindDialog() {
		// The find bar is shown and the webview told it is up before any search runs.
		setFindBarVisibility(true);
		mCurrentWebView.doSetFindIsUp(true);

		// Existing text is selected and searched again, so reopening shows the previous matches.
		String text = mFindText.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			mFindText.setSelection(0, text.length());
			doFind();
		} else {
			mFindPreviousButton.setEnabled(false);
			mFindNextButton.setEnabled(false);
		}
		mFindText.requestFocus();
		showKeyboardForFindDialog();
	}

	private void closeFindDialog() {
		// Keyboard first, then the webview is told, then the bar is hidden.
		hideKeyboardFromFindDialog();
		mCurrentWebView.doNotifyFindDialogDismissed();
		setFindBarVisibility(false);
	}

	private void setFindBarVisibility(boolean visible) {
		// The visibility flag is kept in step with the view's visibility.
		findViewById(R.id.findControls).setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			mFindDialogVisible = true;
		} else {
			mFindDialogVisible = false;
		}
	}

	public void setToolbarsVisibility(boolean visible) {
		// Showing only sets the flag; no bar is animated here.
		if (visible) {
			if (!mUrlBarVisible && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}

			mUrlBarVisible = true;
		} else {
			// Hiding applies only while the bar is shown and a page, not the home content, is
			// displayed. In landscape the floating open-menu button appears and the bottom bar
			// slides away.
			if (mUrlBarVisible && !isTabVisible()) {
				AnimationManager.getInstance().getTopBarHideAnimation().setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				

				// In portrait nothing moves; only the flag is cleared.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					openMenuBtn.setVisibility(View.VISIBLE);
					hideBottomBar();
				}
			}
			mUrlBarVisible = false;
		}
	}

	private void showKeyboardForFindDialog() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mFindText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboardFromFindDialog() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mFindText.getWindowToken(), 0);
	}

	public void startToolbarsHideRunnable() {
		// Disabling the previous timer means only the newest one hides the bars.
		if (mHideToolbarsRunnable != null) {
			mHideToolbarsRunnable.setDisabled();
		}
		// The delay comes from "GeneralBarsDuration" in ms, default "6000".
		String value = SPUtil.getInstant(this).get("GeneralBarsDuration", "6000").toString();

		// An empty stored value falls back to 6000 ms.
		if (value.equals("")) {
			value = "6000";
		}
		// Zero or negative values are replaced by 5000 ms, so "0" hides the bars after five
		// seconds.
		int delay = Integer.parseInt(value);
		if (delay <= 0) {
			delay = 5000;
		}
		// The timer runs on its own thread.
		mHideToolbarsRunnable = new HideToolbarsRunnable(this, delay);
		new Thread(mHideToolbarsRunnable).start();
	}

	@Override
	public void hideToolbars() {
		// Bars already hidden are left as they are.
		if (mUrlBarVisible) {
			setToolbarsVisibility(false);
		}
	}


	public void setBitmapIcon(Bitmap bitmap) {
		// Ignored before the first tab exists.
		if (mTab != null)
			mTab.setBitmapIcon(bitmap);
	}

	/**
	 * Receives one page snapshot; mSaveWebBitmapHandler clears the listener after calling it.
	 */
	public static interface OnSaveBitmapListener {
		public void saveBitmap(Bitmap bitmap);
	}

	public void setOnSaveBitmapListener(OnSaveBitmapListener listener) {
		// Replaces any listener still waiting, so only the latest registration receives a bitmap.
		this.listener = listener;
	}

	private void navigateToHome()
	{
		// The home page URL comes from "GeneralHomePage", default "about:start".
		Logger.i(Tag, "navigateToHome url:"+Controller.getInstance().getPreferences().getString("GeneralHomePage", "about:start"));
		mTab.navigateToUrl(Controller.getInstance().getPreferences().getString("GeneralHomePage", "about:start"));
		mPreviousButton.setEnabled(false);
	}

	public void navigateBack() {
		// Back goes one page back when history allows it, otherwise returns to the home content;
		// the recents overview closes either way.
		clearSearchEdit();
		mTab.noNet_tv.setVisibility(View.GONE);
		// mCurrentWebView must be set, which updateUI does once a tab exists.
		if (mCurrentWebView.canGoBack()) {
			mCurrentWebView.goBack();
			showOrhideTab(true);
		} else {
			showOrhideTab(false);
		}
		hideWeblist();
	}

	private void navigateNext() {
		TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
		// With the home content in front the webview is only revealed again, with no history step,
		// which returns to the page that was left.
		if (mTab.webview.getVisibility() == View.GONE) {
			showOrhideTab(true);
		} else {
			mCurrentWebView.goForward();
			showOrhideTab(true);
		}
		hideWeblist();
		updateUI();

	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		// A long back press is consumed so it does not also act as a normal back.
		boolean result = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			result = true;
			break;
		}
		default:
			result = super.onKeyLongPress(keyCode, event);
		}
		return result;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			// The card-manager panel is closed first and the press ends there.
			if (ll_cardmanager.getVisibility()==View.VISIBLE){
				notifyContenAdapter();
				ll_cardmanager.setVisibility(View.GONE);
				break;
			}	
			this.mTab.noNet_tv.setVisibility(View.GONE);
			// The press is handled only after onKeyDown recorded it, and the flag is reset so one
			// press acts once.
			if (isPerformOnKeyDwon)
			{
				isPerformOnKeyDwon = false;
				// first: hide dialog or bar
				if (!hideMenu(true) && !hideWeblist())
				{
					// Back priority after the menu and recents: fullscreen video, find bar, page
					// history, grid edit mode, then double press to exit, then returning home.
					if (mCustomView != null)
					{
						hideCustomView();
						break;
					}

					if (mFindDialogVisible)
					{
						closeFindDialog();
						break;
					}

					// The shown tab is read from the flipper rather than mTab.
					TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
					if (mTab.webview.getVisibility() == View.VISIBLE && mTab.webview.canGoBack())
					{
						mTab.webview.goBack();
						// When the URL now equals mCurrentUrl, the tab goes to the home content
						// instead of staying on the page.
						if (mTab.webview.getUrl().equals(mCurrentUrl))
						{
							showOrhideTab(false);
							mTab.refreshUrlText();
						}
						break;
					}

					// On the home content a grid in edit mode leaves edit mode before any exit
					// prompt.
					if (isTabVisible())
					{
						GridNavigateWebPage view = getGridNavigateWebPage();
						if (view != null && view.getIsEditState())
						{
							view.deleteComplement();
							break;
						}
						// The first press, or one more than 2000 ms after the previous, shows a
						// toast and records the time; a second press within 2000 ms exits.
						// Example: presses at 0 and 1500 exit, presses at 0 and 2500 toast twice.
						long currentTime = System.currentTimeMillis();
						if (currentTime - touchTime >= waitTime)
						{
							Toast.makeText(MainActivity.this, R.string.click_again, Toast.LENGTH_SHORT).show();
							touchTime = currentTime;
							break;
						}
						exitSystem();
						break;
					}

					// A page with no history left goes back to the home content.
					if (!isTabVisible())
					{
						showOrhideTab(false);
						mTab.refreshUrlText();
					}
				}
			}
			break;
		}

		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		{
			 // Volume key-ups reach the system only under the "DEFAULT" behaviour. Other modes
			 // consume them, since onKeyDown already acted.
			 String volumeKeysBehaviour = SPUtil.getInstant(getApplicationContext()).get("GeneralVolumeKeysBehaviour","DEFAULT").toString();
			 if (volumeKeysBehaviour.equals(""))
			 {
				 volumeKeysBehaviour = "DEFAULT";
			 }

			 // An empty stored value counts as "DEFAULT", as in onKeyDown.
			 if (volumeKeysBehaviour.equals("DEFAULT"))
			 {
				 result = super.onKeyUp(keyCode, event);
			 }
			break;
		}

		case KeyEvent.KEYCODE_MENU:
			// The menu key toggles both bars unless the grid is in edit mode.
			if(!getGridNavigateWebPage().getIsEditState()){
				if (bottomBarLayout.getVisibility() == View.GONE)
				{
					showBottomBar();
					showTopBar();
					break;
				}
				hideBottomBar();
				hideTopBar();
				hideMenu(true);
				hideWeblist();
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			// The search key opens the find bar unless it is already open.
			if (!mFindDialogVisible)
				showFindDialog();
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	private boolean isPerformOnKeyDwon;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Back only records the press here; the action happens in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			isPerformOnKeyDwon = true;
		else
		{
			// Volume behaviour is read on every key press, so a changed setting applies at once.
			String volumeKeysBehaviour = SPUtil.getInstant(getApplicationContext()).get("GeneralVolumeKeysBehaviour","DEFAULT").toString();
			if (volumeKeysBehaviour.equals(""))
			{
				volumeKeysBehaviour = "DEFAULT";
			}

			// Under a non-default behaviour volume up/down map to next/previous tab
			// ("SWITCH_TABS"), page up/down ("SCROLL"), back/forward ("HISTORY"), and zoom out/in
			// for any other value.
			if (!volumeKeysBehaviour.equals("DEFAULT"))
			{
				TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());

				switch (keyCode)
				{
				case KeyEvent.KEYCODE_VOLUME_UP:
				{
					if (volumeKeysBehaviour.equals("SWITCH_TABS"))
					{
						showNextTab(false);
					}
					else if (volumeKeysBehaviour.equals("SCROLL"))
					{
						mTab.webview.pageUp(false);
					}
					else if (volumeKeysBehaviour.equals("HISTORY"))
					{
						// Without history the tab returns home and the back button is disabled.
						if (mTab.webview.canGoBack())
						{
							mTab.webview.goBack();
						}
						else
						{
							showOrhideTab(false);
							mPreviousButton.setEnabled(false);
						}
						hideWeblist();
					}
					else
					{
						mTab.webview.zoomOut();
					}
					break;
				}
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				{
					if (volumeKeysBehaviour.equals("SWITCH_TABS"))
					{
						showPreviousTab(false);
					}
					else if (volumeKeysBehaviour.equals("SCROLL"))
					{
						mTab.webview.pageDown(false);
					}
					else if (volumeKeysBehaviour.equals("HISTORY"))
					{
						navigateNext();
					}
					else
					{
						mTab.webview.zoomIn();
					}
					break;
				}
				default:
					result = super.onKeyDown(keyCode, event);
					break;
				}
			}
			else
			{
				result = super.onKeyDown(keyCode, event);
			}
		}

		return result;
	}

	public void clearSearchEdit() {
		// Finds the NavigateWebPage among the pager's first three children, checking child 0, then
		// 1, and casting child 2 otherwise.
		ViewPager vp = mTab.getViewPager();

		NavigateWebPage childAt;
		if (vp.getChildAt(0) instanceof NavigateWebPage) {
			childAt = (NavigateWebPage) vp.getChildAt(0);

		} else if (vp.getChildAt(1) instanceof NavigateWebPage) {
			childAt = (NavigateWebPage) vp.getChildAt(1);
		} else {
			childAt = (NavigateWebPage) vp.getChildAt(2);
		}
	}

	public GridNavigateWebPage getGridNavigateWebPage() {
		GridNavigateWebPage childAt = null;
		
		// Returns null while the activity is not resumed.
		if (!this.isResume()) {
			return childAt;
		}
		ViewPager vp = mTab.getViewPager();

		// Checks child 1 first, then 0, and casts child 2 otherwise.
		if (vp.getChildAt(1) instanceof GridNavigateWebPage)
			childAt = (GridNavigateWebPage) vp.getChildAt(1);
		else if (vp.getChildAt(0) instanceof GridNavigateWebPage)
			childAt = (GridNavigateWebPage) vp.getChildAt(0);
		else
			childAt = (GridNavigateWebPage) vp.getChildAt(2);
		return childAt;
	}

	private void cangoback() {
		// Steps back one page and calls itself until no history remains, then shows home;
		// recursion depth equals the history length.
		TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
		if (mTab.webview.canGoBack()) {
			mTab.webview.goBack();
			cangoback();
		} else {
			showOrhideTab(false);
			mTab.refreshUrlText();
			mPreviousButton.setEnabled(false);
		}
	}

	private void updateUI() {
		// Reloads mTab and mCurrentWebView from the flipper's shown child, so every tab change
		// should end with this call.
		mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
		mCurrentWebView = mTab.webview;
		if(mTab.webview != null){
			// Back is enabled whenever a page is visible, since it can at least return to the home
			// content.
			if (mTab.webview.getVisibility() == View.GONE) {
				mPreviousButton.setEnabled(false);
			} else {
				mPreviousButton.setEnabled(true);
			}

			// Forward is enabled only for a visible page with forward history; on the home content
			// it is always off.
			if (mTab.webview.getVisibility() == View.GONE) {
				if (bottomBarLayout.getVisibility()==View.GONE){
					mNextButton.setEnabled(false);
				}
				mNextButton.setEnabled(false);
			} else {
				mNextButton.setEnabled((mTab.webview.canGoForward()));
			}

			// The progress bar is set from the webview's current progress, so switching tabs shows
			// that tab's loading state.
			mTab.mProgressBar.setProgress(mTab.webview.getProgress());
		}
	}

	private void openAddBookmarkDialog()
	{
		CustomAddBookmarkDialog addBookmarkDialog = new CustomAddBookmarkDialog(this, mTab.webview.getTitle(), mTab.webview.getUrl());
		// A bookmark icon is offered only on the first page of history, where the tab's icon
		// belongs to the current page.
		if (!mTab.webview.canGoBack() && getTabMain().icon != null)
		{
			Bitmap bitmap = getTabMain().icon;
			if (bitmap != null)
			{
				addBookmarkDialog.setIcon(bitmap);
			}
		}
		addBookmarkDialog.show();
	}

	private void openBookmarksHistoryActivity()
	{
		StatisticsUtil.addACTION_ShouCang_enter_BookMarkActivity();
		// The result comes back in onActivityResult with OPEN_BOOKMARKS_HISTORY_ACTIVITY.
		Intent i = new Intent(this, BookmarksHistoryManagerActivity.class);
		startActivityForResult(i, OPEN_BOOKMARKS_HISTORY_ACTIVITY);
	}

	private void openDownloadsList()
	{
		Intent i = new Intent(this, DownLoadManagerActivity.class);
		startActivityForResult(i, OPEN_DOWNLOADS_ACTIVITY);
	}

	private void openPreferences()
	{
		Intent preferencesActivity = new Intent(this, ConfigureActivity.class);
		startActivity(preferencesActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A bookmark result needs both an intent and extras; otherwise nothing happens.
		if (requestCode == OPEN_BOOKMARKS_HISTORY_ACTIVITY) {
			if (intent == null) {
				return;
			}

			Bundle b = intent.getExtras();
			if (b == null) {
				return;
			}

			// "EXTRA_ID_NEW_TAB" opens the bookmark in a new tab within the 10-tab cap. At the cap
			// a toast is shown and nothing opens.
			if (b.getBoolean("EXTRA_ID_NEW_TAB")) {
				// Open bookmark in new tab
				if (Integer.parseInt(mWebCount.getText().toString()) < 10) {
					addTab(false);
				} else {
					Toast.makeText(this, R.string.lk_full, Toast.LENGTH_LONG).show();
					return;
				}
			}
			Logger.i(Tag, "onActivityResult url:"+b.getString("EXTRA_ID_URL"));
			mTab.navigateToUrl(b.getString("EXTRA_ID_URL"));
		} else if (requestCode == OPEN_FILE_CHOOSER_ACTIVITY) {
			// File chooser results go to the chrome client of the current tab's webview, which
			// started the chooser.
			mCustomWebChromeClient = (CustomWebChromeClient) mTab.webview.getWebChromeClient();
			mCustomWebChromeClient.onActivityResult(requestCode, resultCode, intent);
		} else if (requestCode == OPEN_QRCODE) {
			// A QR scan opens its data URI only when the result is RESULT_OK.
			if (Activity.RESULT_OK == resultCode) {
				Uri result = intent == null ? null : intent.getData();
				Logger.i(Tag, "onActivityResult RESULT_OK url:"+result.toString());
				mTab.navigateToUrl(result.toString());
			}
		}
	}

	@Override
	protected void onPause()
	{
		// The menu closes without animation, so it is hidden when the user comes back.
		super.onPause();
		TabMain main = (TabMain) mTabHosts.get(mViewFlipper.getDisplayedChild());
		hideMenu(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Act is told of the resume before tab state is restored.
		Act.onResume(this);
		TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
		// The image setting is re-applied and the shown tab's webview resumed, pairing with
		// onStop's pause.
		mTab.webview.setLoadsImagesAutomatically();
		mTab.webview.onResume();
		// The download dot shows while any download is in progress, or when a finished download
		// has not yet been viewed.
		if (Controller.getInstance().getDownloadList().size() > 0)
		{
			setPointVisible(true);
		}else{
			boolean hasNewDownLoad =  SharedPreferenceUtil.getBooleanData(getApplicationContext(), DownloadItem.HAS_NEW_DOWNLOADED_TASK, false);
			if (hasNewDownLoad) {			
				setPointVisible(true);
			}else{
				setPointVisible(false);
			}
		}
		// The first queued insert-screen ad, if any, is shown on resume.
		showPw();

		Intent intent = getIntent();
        // A "TZL_EXTRA_URL" extra is handled on resume because onNewIntent stores the intent with
        // setIntent.
        String tzl = intent.getStringExtra("TZL_EXTRA_URL");
        if(tzl!=null){
			// For a package URL its CRC value is stored under the package name, the download is
			// offered, and both extras are removed so later resumes do not ask again.
			if (tzl.endsWith(".apk") || tzl.endsWith(".APK")){
				String pck = intent.getStringExtra("TZL_EXTRA_PCK");
				String crc32 = intent.getStringExtra("TZL_EXTRA_CRC");
				SharedPreferences sp = MyApp.sp;
				sp.edit().putString(pck, crc32).commit();
				showTzlAlertDialog(tzl,pck);
				intent.removeExtra("TZL_EXTRA_URL");
				intent.removeExtra("TZL_EXTRA_PCK");
				setIntent(intent);
			}else{
				// Any other URL opens in the current tab, and the extra is replaced with an empty
				// string.
				mTab.navigateToUrl(tzl);
                intent.putExtra("TZL_EXTRA_URL","");
			}
        }
		hideWeblist();
	}

	private void showToastOnTabSwitch() {
		// Runs only while "GeneralShowToastOnTabSwitch" is on, default true.
		if (Controller.getInstance().getPreferences().getBoolean("GeneralShowToastOnTabSwitch", true)) {
			TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
			String text = null;
			if (mTab.webview.getTitle() != null) {
				// Tab numbers are shown 1-based: displayed child 0 appears as tab 1.
				text = String.format(getString(R.string.Main_ToastTabSwitchFullMessage), mViewFlipper.getDisplayedChild() + 1, mTab.webview.getTitle());
			} else {
				text = String.format(getString(R.string.Main_ToastTabSwitchMessage), mViewFlipper.getDisplayedChild() + 1);
			}
		}
	}

	private void showSkipTab(int index) {
		// Jumps directly to a tab chosen in the recents overview; with a single tab nothing
		// changes.
		if (mViewFlipper.getChildCount() > 1) {
			if (mFindDialogVisible)
			{
				closeFindDialog();
			}
			// The flipper switches first; the old tab then releases its webviews and the new tab
			// attaches them.
			mViewFlipper.setDisplayedChild(index);
			//老的页面
			if(mTab!=null){
				mTab.AddorRemoveWebView(false);
				mTab.TctqWebPageAddorRemoveWebView(false);
			}
			mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
			mTab.AddorRemoveWebView(true);
			mTab.TctqWebPageAddorRemoveWebView(true);
			mCurrentWebView = mTab.webview;
			// The grid shortcuts of the new tab are refreshed, when the activity is resumed and a
			// grid page exists.
			if(getGridNavigateWebPage()!=null)
			{
				getGridNavigateWebPage().updateAdapter();
			}
			// The hide timer restarts and the top bar shows, so the user sees the switch.
			startToolbarsHideRunnable();
			showTopBar();
			showToastOnTabSwitch();
			updateUI();
			mTab.mProgressBar.setProgress(0);
		}
	}

	private void showPreviousTab(boolean resetToolbarsRunnable) {
		// Steps to the previous tab with a left-to-right animation; ViewFlipper wraps from the
		// first tab to the last.
		if (mViewFlipper.getChildCount() > 1) {
			if (mFindDialogVisible)
				closeFindDialog();
			TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
			// The outgoing tab's webview is paused before the flip.
			mTab.webview.doOnPause();

			mViewFlipper.setInAnimation(AnimationManager.getInstance().getInFromLeftAnimation());
			mViewFlipper.setOutAnimation(AnimationManager.getInstance().getOutToRightAnimation());
			mViewFlipper.showPrevious();
			mTab.webview.doOnResume();
			if (resetToolbarsRunnable) {
				startToolbarsHideRunnable();
			}
			showToastOnTabSwitch();
			updateUI();
		}
	}

	public void showCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback) {
		try {
			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				// Only one fullscreen view may exist; a second one is ended at once through its
				// own callback.
				customViewCallback.onCustomViewHidden();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The holder is added to the decor view, so it covers the whole window including the bars.
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();

		// FullscreenHolder consumes every touch, so nothing under the video reacts.
		mFullscreenContainer = new FullscreenHolder(this);
		mFullscreenContainer.addView(customView, COVER_SCREEN_PARAMS);
		decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
		mCustomView = customView;

		// The status bar is hidden while the custom view shows; hideCustomView restores it.
		setStatusBarVisibility(false);
		mCustomViewCallback = customViewCallback;
	}

	private void setStatusBarVisibility(boolean visible) {
		// Using FLAG_FULLSCREEN as the mask changes only that bit and leaves other window flags
		// alone.
		int flag1 = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag1, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	public void hideCustomView() {
		// Nothing happens unless a custom view is showing.
		if (mCustomView == null) {
			return;
		}

		// Undoes showCustomView in reverse: status bar, holder, fields. The page's callback is
		// told last.
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		mCustomView = null;
		mCustomViewCallback.onCustomViewHidden();
	}

	private void showNextTab(boolean resetToolbarsRunnable) {
		if (mViewFlipper.getChildCount() > 1) {
			if (mFindDialogVisible)
				closeFindDialog();
			TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
			mTab.webview.doOnPause();
			// Steps to the next tab with a right-to-left animation; ViewFlipper wraps from the
			// last tab to the first.
			mViewFlipper.setInAnimation(AnimationManager.getInstance().getInFromRightAnimation());
			mViewFlipper.setOutAnimation(AnimationManager.getInstance().getOutToLeftAnimation());
			mViewFlipper.showNext();
			mTab.webview.doOnResume();
			if (resetToolbarsRunnable) {
				startToolbarsHideRunnable();
			}
			showToastOnTabSwitch();
			updateUI();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// In landscape any touch hides the visible bars and shows the open-menu button.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (bottomBarLayout.getVisibility() == View.VISIBLE) {
				hideBottomBar();
				hideTopBar();
				openMenuBtn.setVisibility(View.VISIBLE);
			}
		}
		// Returning false lets the touched view handle the event as well.
		return false;
	}

	private boolean checkInAdBlockWhiteList(String url) {
		boolean ret = false;

		// A null URL is never on the whitelist.
		if (url != null) {
			Iterator<String> iter = Controller.getInstance().getAdBlockWhiteList(this).iterator();
			// Substring match against each entry; the loop stops at the first hit. Example: a URL
			// containing "abc" anywhere matches the entry "abc".
			while (iter.hasNext() && !ret) {
				if (url.contains(iter.next())) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/***
	 * 当页面加载完毕后
	 */
	public void onPageFinished(String url) {
		// The finished page updates the shown tab: menu enable state, stored URL, progress bar and
		// buttons.
		TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());

		if (Controller.getInstance().getPreferences().getBoolean("AdBlockerEnable", false) && !checkInAdBlockWhiteList(mTab.webview.getUrl())) {
		}
		setSomeFounctionIsEnable();
		mTab.url = url;
		mTab.mProgressBar.setVisibility(View.GONE);
		updateUI();
		// The icon database keeps the favicon for this URL.
		WebIconDatabase.getInstance().retainIconForPageUrl(mTab.webview.getUrl());
		// The hide timer restarts only while the bars are shown.
		if (mUrlBarVisible) {
			startToolbarsHideRunnable();
		}
		
		// A snapshot is taken only for a real URL whose page has a favicon, and only while a
		// listener waits.
		if(url != null && mTab.webview.getFavicon()!=null && listener!=null){
		// Only one snapshot thread runs at a time. It just sends the message, so the capture
		// itself happens on the main thread in mSaveWebBitmapHandler.
		if(cutWebPictureThread == null || !cutWebPictureThread.isAlive()){
			cutWebPictureThread = new Thread() {
				@Override
			      public void run() {
					mSaveWebBitmapHandler.sendEmptyMessage(0);
				}
			};
			cutWebPictureThread.start();
		}
			
			}
	}
	private Thread cutWebPictureThread;

	public void onPageStarted(String url) {
		// The progress bar shows only while a page is visible; on the home content it stays
		// hidden.
		if (!isTabVisible())
		{
			mTab.mProgressBar.setVisibility(View.VISIBLE);
		}
		if (mFindDialogVisible)
		{
			closeFindDialog();
		}
		// From here on the shown tab is read again from the flipper.
		TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
		mTab.refreshUrlText(url);
		// A loading page always allows back; forward depends on the webview's history.
		mPreviousButton.setEnabled(true);
		mNextButton.setEnabled(mTab.webview.canGoForward());
		setToolbarsVisibility(true);
		showBottomBar();

	}

	public void onUrlLoading(String url) {
		setToolbarsVisibility(true);
	}

	public void onMailTo(String url) {
		// A mailto link is handed to whatever app handles ACTION_VIEW for it.
		Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(sendMail);
	}

	public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
		TabMain mTab = (TabMain)mTabHosts.get(mViewFlipper.getDisplayedChild());
		mTab.webview.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;
		// Menu items without an intent are left to the superclass.
		if (item == null || item.getIntent() == null) {
			return super.onContextItemSelected(item);
		}

		final Bundle b = item.getIntent().getExtras();
		// Each handled case returns true even when the extras are missing.
		switch (item.getItemId()) {
		case CONTEXT_MENU_OPEN:
			result = true;
			if (b != null) {
				openurl = 1;
				Logger.i(Tag, "onContextItemSelected CONTEXT_MENU_OPEN url:"+b.getString("EXTRA_ID_URL"));
				mTab.navigateToUrl(b.getString("EXTRA_ID_URL"));
			}
			break;

		case CONTEXT_MENU_OPEN_IN_NEW_TAB:
			result = true;
			// Open in new tab keeps the 10-tab cap. The current thumbnail is saved first and the
			// new tab goes right after the current one.
			if (Integer.parseInt(mWebCount.getText().toString()) < 10) {
				if (b != null) {
					mBitmaps.get(mViewFlipper.getDisplayedChild()).setIcon(getBitmap(mCurrentWebView));
					addTab(false, mViewFlipper.getDisplayedChild());

					Logger.i(Tag, "onContextItemSelected CONTEXT_MENU_OPEN_IN_NEW_TAB url:"+b.getString("EXTRA_ID_URL"));
					mTab.navigateToUrl(b.getString("EXTRA_ID_URL"));

				}
			} else {
				Toast.makeText(this, R.string.lk_full, Toast.LENGTH_LONG).show();
			}
			break;
		case CONTEXT_MENU_DOWNLOAD:
			result = true;
			if (b != null) {
				// A "type" of "image" passes mimetype "-1", which makes doDownloadStart add ".jpg"
				// to dot-less names.
				final String type = b.getString("type", "");
				// No network shows a toast, Wi-Fi starts the download at once, and any other
				// network asks first.
				if(!PostUtil.checkNet(MyApp.getInstance())){
					Toast.makeText(MyApp.getInstance(), "未连接网络", Toast.LENGTH_SHORT).show();
				}else{
					if(PostUtil.isWifiNetwork(MyApp.getInstance())){
						if (TextUtils.equals(type, "image")) {
							doDownloadStart(b.getString("EXTRA_ID_URL"), null, null, "-1", 0);
						}else{
							doDownloadStart(b.getString("EXTRA_ID_URL"), null, null,null, 0);
						}
					}else{
						CustomDialog.Builder builder = new CustomDialog.Builder(this);
						builder.setMessage("当前为非WIFI网络,下载会消耗流量,确定下载?");
						builder.setTitle("温馨提示");
						builder.setNegativeButton(
								"取消", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (TextUtils.equals(type, "image")) {
									doDownloadStart(b.getString("EXTRA_ID_URL"), null, null, "-1", 0);
								}else{
									doDownloadStart(b.getString("EXTRA_ID_URL"), null, null,null, 0);
								}
							}
						});
						builder.create().show();
					}
				}


			}
			break;

		case CONTEXT_MENU_COPY:
			result = true;
			if (b != null)
			{
				ApplicationUtils.copyTextToClipboard(this, b.getString("EXTRA_ID_URL"), getString(R.string.Commons_UrlCopyToastMessage));
			}
			break;

		case CONTEXT_MENU_SHARE:
			result = true;
			if (b != null)
			{
				ApplicationUtils.sharePage(this, "", b.getString("EXTRA_ID_URL"));
			}
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}
	@Override
	public void onDownloadEvent(String event, Object data)
	{

		// Finished events update the download dot: it stays visible while other downloads remain.
		if (event.equals("EVT_DOWNLOAD_ON_FINISHED"))
		{
			if (Controller.getInstance().getDownloadList().size() > 0)
				setPointVisible(true);
			else
			{
				setPointVisible(false);
			}
			DownloadItem item = (DownloadItem) data;
			// A null error message means success. The "new downloaded task" flag is saved and the
			// dot shown, so onResume keeps it visible.
			if (item.getErrorMessage() == null)
			{// 下载成功
				Toast.makeText(this, getString(R.string.Main_DownloadFinishedMsg), Toast.LENGTH_SHORT).show();
				SharedPreferenceUtil.saveBooleanData(getApplicationContext(), DownloadItem.HAS_NEW_DOWNLOADED_TASK,true);
				setPointVisible(true);
				
			}
			else
			{
				Toast.makeText(this, getString(R.string.Main_DownloadErrorMsg, item.getErrorMessage()), Toast.LENGTH_SHORT).show();
			}
		}
		else if (event.equals("EVT_DOWNLOAD_ON_START"))
		{
			// Any started download shows the dot.
			setPointVisible(true);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		// The whole body is wrapped so any exception during the orientation change is swallowed.
		try
		{
			super.onConfigurationChanged(config);
			// The share panel is dismissed on every rotation.
			ApplicationUtils.dismissSharePage();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				/** 切换方向，横屏显示*/
				mTab.iv_failed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				// In landscape the bars hide only while a non-empty page is visible; the recents
				// view switches to landscape margins.
				if (mCurrentWebView != null && mCurrentWebView.getUrl() != null && !mCurrentWebView.getUrl().equals("") && mCurrentWebView.getVisibility() == View.VISIBLE)
				{
					hideBottomBar();
					hideTopBar();
					openMenuBtn.setVisibility(View.VISIBLE);
				}
				// The margins change the existing layout params in place; the new values apply at
				// the next layout pass.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecentsView.getLayoutParams();
				layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.gallery_margin_bottom_land);
				layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.gallery_margin_top_land);
				hideWeblist();
			}
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				/** 切换方向，竖屏显示*/
				showBottomBar();
				showTopBar();
				hideWeblist();
				mTab.iv_failed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				openMenuBtn.setVisibility(View.GONE);
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecentsView.getLayoutParams();
				layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.gallery_margin_bottom_port);
				layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.gallery_margin_top_port);
			}
			// A grid in edit mode keeps the bottom bar hidden in either orientation.
			if(getGridNavigateWebPage().getIsEditState())
			{
				hideBottomBar();
			}

		}
		catch (Exception e)
		{

		}

	}
	/**
	 * 初始化数据库
	 */
	private void initData() {
		// Two threads: one opens the shortcut database and reads the saved list, the other reads
		// the bundled asset list.
		final Thread dbThread = new Thread() {
			public void run() {
				mGridViewListDB = new GridViewListDB(MainActivity.this);
				dbList = (ArrayList<HotWebInfo>) mGridViewListDB.getWebInfoList();
			}
		};
		dbThread.start();
		new Thread() {
			public void run() {
				// The asset list is read while the database thread runs.
				ArrayList<HotWebInfo> list = HttpController.getInstance().getHotWebListsFromAssets();
				try {
					// Joining guarantees dbList and mGridViewListDB are set before the INIT
					// message reaches mergeList; an interrupt drops the message.
					dbThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				// The asset list goes to the main thread as an INIT message.
				Message msg = Message.obtain();
				msg.what = INIT;
				msg.obj = list;
				mLoadHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 获取九宫格
	 */
	private void loadData() {
		// The shortcut list is fetched only with a network; otherwise the asset and saved lists
		// stay.
		if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			
			httpUtil.send(HttpRequest.HttpMethod.GET, API.NineGrid, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Logger.i(Tag, "getNineGridList HttpException:" + error.getExceptionCode() + "__" + error.getMessage() + "  arg1:" + msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Logger.i(Tag, "API.NineGrid response:"+response.result);
					InfoBean info = GsonSingle.getInstance().fromJson(response.result, InfoBean.class);
					// Only a successful reply with a non-empty group1 sends LOAD.
					if (info.issuccess) {
						if (info.data != null) {
							if (info.data.group1 != null && info.data.group1.size()>0) {
								ArrayList<HotWebInfo> list = conversToWebInfo(info.data.group1);
								Message msg = Message.obtain();
								msg.what = LOAD;
								msg.obj = list;
								mLoadHandler.sendMessage(msg);
							}

						}
					}
				}
			});
		}
	}

	protected ArrayList<HotWebInfo> conversToWebInfo(List<Item> group) {
		// Converts each server item to a HotWebInfo of type 1, the marker for network shortcuts.
		ArrayList<HotWebInfo> list = new ArrayList<HotWebInfo>();
		for (Item item : group) {
			HotWebInfo info = new HotWebInfo();
			// The first image link becomes the icon, and address becomes the URL.
			info.type = 1;
			info.icon = item.img_link1;
			info.title = item.title;
			info.id = item.id;
			info.url = item.address;
			list.add(info);
		}
		return list;
	}

	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// INIT: asset entries are marked type 3, merged with the saved list, and passed to the
			// listener. loadData then follows, so the network fetch always runs after the initial
			// merge.
			if (msg.what == INIT) {
				ArrayList<HotWebInfo> obj = null;
				if(msg.obj!=null)
				obj = (ArrayList<HotWebInfo>) msg.obj;
				if (obj != null) {
					type = INIT;
					list = (ArrayList<HotWebInfo>) obj;
					for (HotWebInfo item : list) {
						item.type = 3;
					}
					mergeList(obj,dbList);
					if(mOnLoadedListener!=null)
					mOnLoadedListener.onLoaded(listAll);
				}
				// Runs even when the asset list was null.
				loadData();
			} else if (msg.what == LOAD) {
				ArrayList<HotWebInfo> obj = null;
				if(msg.obj!=null)
				obj = (ArrayList<HotWebInfo>) msg.obj;
				if (obj != null) {
					// A network list is merged in REFRUSH mode, after its entries are marked type
					// 1.
					type = REFRUSH;
					list = (ArrayList<HotWebInfo>) obj;
					for (HotWebInfo item : list) {
						item.type = 1;
					}
					mergeList(obj,dbList);
					if(mOnLoadedListener!=null)
					mOnLoadedListener.onLoaded(listAll);
				}
			}else if (msg.what == REFRUSH)
            {
                // REFRUSH replaces listAll with the message's list without touching the database.
                List<HotWebInfo> webInfoList = (List<HotWebInfo>) msg.obj;
                listAll.clear();
                listAll.addAll(webInfoList);
                if(mOnLoadedListener!=null)
                	mOnLoadedListener.onLoaded(listAll);
            }
		}
	}

	/**
	 * 加载完成监听接口
	 * 
	 */

	public interface OnLoadedListener {
		public void onLoaded(ArrayList<HotWebInfo> list);
	}

	/**
	 * Only one listener is kept. mergeList and mBookmarkReceiver pass it listAll after each
	 * change.
	 */
	public void setOnLoadedListener(OnLoadedListener listener) {
		mOnLoadedListener = listener;
	}

	/**
	 * 数据合并
	 */

	public void mergeList(ArrayList<HotWebInfo> list, ArrayList<HotWebInfo> dbList) {
		// Entries that are new to the saved list collect here and are appended after it.
		ArrayList<HotWebInfo> temp = new ArrayList<HotWebInfo>();
		// listAll is rebuilt from scratch on every merge.
		listAll.clear();
		// REFRUSH mode: for each network entry, a saved type-1 entry with the same title gets the
		// new URL and the entry is not new; unmatched network entries are queued as type 1.
		if (type == REFRUSH) {
			for (HotWebInfo info : list) {
				boolean isNew = true;
				for (HotWebInfo hwi : dbList) {
					if (hwi.type == 1) {
						if (info.title.equals(hwi.title)) {
							hwi.url = (info.url);
							isNew = false;
						}
					}
				}
				if (isNew) {
					info.type = 1;
					temp.add(info);
				}
			}
			// Saved entries are then pruned: each is dropped unless it is marked isnotweb or its
			// title matches some network entry. Example: saved [A, C], network [A', D] keeps A
			// with A's URL, drops C and queues D.
			for (int i = 0; i < dbList.size(); i++) {
				HotWebInfo inf=dbList.get(i);
				boolean isdelete=true;
				for (HotWebInfo lis : list) {
					if(inf.isnotweb){
						isdelete=false;
						break;
					}else{
						if(inf.title.equals(lis.title)){
							isdelete=false;
							break;
						}
					}
				}
				if (isdelete) {
					Log.i("mergeList", dbList.get(i).title+"isnotweb---"+dbList.get(i).isnotweb);
					// Removing inside an index loop requires stepping i back so the next entry is
					// not skipped.
					dbList.remove(i);
					i--;
				}
			}
			// Once a network list has been merged, "isLoaded" is true and asset entries are no
			// longer merged.
			SPUtil.getInstant(this).save("isLoaded",true);
		} else if (type == INIT && !(Boolean) SPUtil.getInstant(this).get("isLoaded", false)) {
			// INIT mode applies only until "isLoaded" is set: asset entries whose title matches no
			// saved type-3 entry are appended as type 3.
			for (HotWebInfo info : list) {
				boolean isNew = true;
				for (HotWebInfo hwi : dbList) {
					if (hwi.type == 3) {
						if (info.title.equals(hwi.title)) {
							isNew = false;
						}
					}
				}
				if (isNew) {
					info.type = 3;
					temp.add(info);
				}
			}

		}
		// Saved entries come first, then the newly queued ones.
		listAll.addAll(dbList);
		listAll.addAll(temp);
		// After a network merge, every entry whose type equals REFRUSH's value 3, the asset
		// marker, is removed. Asset shortcuts that survived pruning, such as isnotweb ones, drop
		// out here.
		if (type == REFRUSH) {
			Iterator<HotWebInfo> it = listAll.iterator();
			while (it.hasNext()) {
				HotWebInfo info = it.next();
				if (info.type == type) {
					it.remove();
				}
			}
		}
		// The database is rewritten with exactly the merged list, on the main thread.
		mGridViewListDB.deleteAll();
		mGridViewListDB.addAll(listAll);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, which TargetApi marks; callers check
		// the version first.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	private void initWidgetFasticon() {
		// The first start time is saved only while the stored value is still 0, i.e. once.
		if ((Long) SPUtil.getInstant(this).get(Constants.FIRST_START_TIME, 0L) == 0L) {
			SPUtil.getInstant(this).save(Constants.FIRST_START_TIME, Constants.getTime());
		}
		// Creates the desktop shortcut icons.
		FastIconUtil.shortIconApp_list(this);
		FastIconUtil.shortIconApp_WJJ(this);
		FastIconUtil.shortIconNews(this);
		// Interval settings are fetched for media ids 2, 3 and 4.
		getFasticonTime(2);
		getFasticonTime(3);
		getFasticonTime(4);
	}

	private void getFasticonTime(final int medid) {
		// The id is appended to the URL and reused in the saved key names.
		String url = Constants.FASTICON_MEDIA_TIME + medid;
		httpRequest.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					// optString returns "" for a missing field, so an absent interval is saved as
					// an empty string.
					JSONObject jsonobj = new JSONObject(result).optJSONObject("verdetail");
					String new_interval = jsonobj.optString("new_interval");
					String again_interval = jsonobj.optString("again_interval");
					// Stored under the key name plus the id, one pair per id.
					SPUtil.getInstant(MainActivity.this).save("FASTICON_WJJ_NEW_INTERVAL" + medid, new_interval);
					SPUtil.getInstant(MainActivity.this).save("FASTICON_WJJ_AGAIN_INTERVAL" + medid, again_interval);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setSearchTitle(String title) {
		mTab.setSearchTitle(title);
	}

	private void registerAddGridViewBookmarkReceiver()
	{
		// The receiver is registered for AddBookmarkActivity's broadcast action.
		final IntentFilter filter = new IntentFilter(AddBookmarkActivity.addBookMarkAction);
		registerReceiver(mBookmarkReceiver, filter);

	}

	private void registerPreferenceChangeListener()
	{
		// Kept in a field because SharedPreferences holds change listeners weakly; exitSystem
		// unregisters it.
		mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{
			@Override
			public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
			{
				// Only the bookmarks source setting is acted on.
				if (key.equals("PREFERENCE_BOOKMARKS_DATABASE"))
				{
					updateBookmarksDatabaseSource();
				}
			}
		};
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
	}

	public void applyPreferences()
	{
		// Bars hide, the tab switch mode is re-read, and every tab's webview and tctq page reload
		// their settings.
		setToolbarsVisibility(false);
		updateSwitchTabsMethod();
		for (FrameLayout frameLayout: mTabHosts) {
			if (frameLayout instanceof TabMain) {
				if (((TabMain)frameLayout).webview!=null) {
					((TabMain)frameLayout).webview.initializeOptions();
				}
				if (((TabMain)frameLayout).tctqWebPage!=null) {
					((TabMain)frameLayout).tctqWebPage.initSetting();
				}
			}
		}
	}

	private void updateSwitchTabsMethod()
	{
		// "GeneralSwitchTabMethod" is read with default "buttons".
		String method = PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralSwitchTabMethod", "buttons");
		if (method.equals("buttons"))
		{
			mSwitchTabsMethod = SwitchTabsMethod.BUTTONS;
		}
		else if (method.equals("fling"))
		{
			mSwitchTabsMethod = SwitchTabsMethod.FLING;
		}
		else if (method.equals("both"))
		{
			mSwitchTabsMethod = SwitchTabsMethod.BOTH;
		}
		else
		{
			// Unknown values fall back to BUTTONS.
			mSwitchTabsMethod = SwitchTabsMethod.BUTTONS;
		}
	}

	private void updateBookmarksDatabaseSource()
	{
		// An unknown value leaves the current bookmarks source unchanged.
		String source = PreferenceManager.getDefaultSharedPreferences(this).getString("PREFERENCE_BOOKMARKS_DATABASE", "STOCK");
		if (source.equals("STOCK"))
		{
			BookmarksProviderWrapper.setBookmarksSource(BookmarksProviderWrapper.BookmarksSource.STOCK);
		}
		else if (source.equals("INTERNAL"))
		{
			BookmarksProviderWrapper.setBookmarksSource(BookmarksProviderWrapper.BookmarksSource.INTERNAL);
		}
	}

	public void swithToSelectAndCopyTextMode()
	{
		try
		{
			// A synthetic shift-down is dispatched to the current webview to start text selection.
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		}
		catch (Exception e)
		{
			// Any failure becomes an AssertionError, which reaches the caller unchecked.
			throw new AssertionError(e);
		}
	}
	
	public void checkDownLoading()
	{
		 // Acts only on the switch from Wi-Fi to another connected network. Paused downloads
		 // restart and the flag is cleared, so this happens once per switch.
		 if (Constants.preNetStateisWifi && NetworkUtils.isConnected(getApplicationContext())&&!NetworkUtils.isWifiConnected(getApplicationContext())) {
			    Map<String, DownloadItem> downLoadingMap =  Controller.getInstance().downLoadingMap;
			    Map<String, DownloadItem> map = new HashMap<String, DownloadItem>();
				// The map is copied before iterating, and each key is checked again, so
				// startDownload may change the live map safely during the loop.
				map.putAll(downLoadingMap);
			    for (Map.Entry<String,  DownloadItem> entry : map.entrySet()) {
			        if (downLoadingMap.containsKey(entry.getKey())) {
			        	DownloadItem downloadItem = downLoadingMap.get(entry.getKey());
			        	// Only paused items are restarted; running ones are left alone.
			        	if (downloadItem != null && downloadItem.staus == DownloadItem.STATUS_PAUSE) {
			        		downloadItem.startDownload();
			        		
			        	}
			        }
			    }
			    map.clear();
			  Constants.preNetStateisWifi = false;
			}
	}


	private static enum SwitchTabsMethod
	{
		/**
		 * How tabs are switched, set from the "GeneralSwitchTabMethod" preference.
		 */
		BUTTONS, FLING, BOTH
	}

	class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			// The black background hides the page behind fullscreen video.
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			// Consuming every touch keeps it from reaching views under the video.
			return true;
		}

	}

	/**
	 * 监听Home键与关机广播
	 */
	private class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		/**
		 * Extras of the close-system-dialogs broadcast: "reason" is "homekey" when the home key
		 * closed them.
		 */
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_REASON = "reason";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Only a home press while resumed triggers the log upload and leaves grid edit
				// mode.
				if (reason != null && reason.equals(SYSTEM_HOME_KEY) && isResume()) {
					StatisticsUtil.startUploadLogTask();
					GridNavigateWebPage page = getGridNavigateWebPage();
					if (page != null && page.getIsEditState()) {
						getGridNavigateWebPage().deleteComplement();
					}
				}
			} else if (action.equals(Intent.ACTION_SHUTDOWN)) {
				// On device shutdown the app saves downloads and finishes, as from the menu.
				exitSystem();
			}
		}
	}

	public void showTzlAlertDialog(final String link_url, final String pkgname) {
		// No network shows a toast. Wi-Fi starts the tab's download with type "11" at once; other
		// networks ask first.
		if(!PostUtil.checkNet(MyApp.getInstance())){
			Toast.makeText(MyApp.getInstance(), "未连接网络", Toast.LENGTH_SHORT).show();
		}else{
			if(PostUtil.isWifiNetwork(MyApp.getInstance())){
				// The tab's own doDownloadStart is used, with the "dalrarel" prefix carrying the
				// package name.
				mTab.doDownloadStart(link_url, "dalrarel"+pkgname, null, "11", 0);
			}else{
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("当前为非WIFI网络,下载会消耗流量,确定下载?");
				builder.setTitle("温馨提示");
				builder.setNegativeButton(
						"取消", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mTab.doDownloadStart(link_url, "dalrarel"+pkgname, null, "11", 0);
					}
				});
				builder.create().show();
			}
		}
	}
	public void showAlertDialog(final String link_url, final String pkgname) {
		// Same flow as showTzlAlertDialog but with type "3" and the noNet string.
		if(!PostUtil.checkNet(MyApp.getInstance())){
			Toast.makeText(MyApp.getInstance(), getString(R.string.noNet), Toast.LENGTH_SHORT).show();
		}else{
			if(PostUtil.isWifiNetwork(MyApp.getInstance())){
				mTab.doDownloadStart(link_url, "dalrarel"+pkgname, null, "3", 0);
			}else{
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("当前为非WIFI网络,下载会消耗流量,确定下载?");
				builder.setTitle("温馨提示");
				builder.setNegativeButton(
						"取消", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mTab.doDownloadStart(link_url, "dalrarel"+pkgname, null, "3", 0);
					}
				});
				builder.create().show();
			}
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}
	public void registConnectReceiver() {
		// Pauses and resumes downloads as connectivity changes.
		netReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Map<String, DownloadItem> downLoadingMap =  Controller.getInstance().downLoadingMap;
				
				// On disconnect with active downloads it waits 3000 ms and checks again, so a
				// brief drop does not pause anything.
				if (!NetworkUtils.isConnected(context)) {
					//断网时延迟3秒再检查并提示
					if (downLoadingMap != null && downLoadingMap.size()>0) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Map<String, DownloadItem> downLoadingMap =  Controller.getInstance().downLoadingMap;
								if (!NetworkUtils.isConnected(getApplicationContext())) {
									if (downLoadingMap != null && downLoadingMap.size()>0) {
										// Still offline: the Wi-Fi flag is cleared, every item
										// with a running future is paused, and a toast says so.
										Constants.preNetStateisWifi = false;
										for (DownloadItem item : Controller.getInstance().getDownloadList()) {
											if (item.getFuture() != null) {
												item.pause();
											}
										}
										//无网时弹出提示
										
										ToastUtil.show(getApplicationContext(), "网络连接已断开，暂停所有下载");
									}
								}
							}
						}, 3000);
					}
				}else if (!NetworkUtils.isWifiConnected(context)) {
						//wifi之外的网络，暂停所有任务
						List<DownloadItem> downloadList = Controller.getInstance().getDownloadList();
						// Non-Wi-Fi networks pause every running item, and the open download
						// manager screen refreshes.
						if (downloadList != null) {
							for (DownloadItem item: downloadList) {
								if (item.getFuture() != null) {
									item.pause();
									
								}
							}
						}
						
						if (DownLoadManagerActivity.instance!=null) {
							DownLoadManagerActivity.instance.checkDownloading();
						}
			        }
				else if (NetworkUtils.isWifiConnected(context)) {
					// On Wi-Fi the flag is set for checkDownLoading, and each still-listed item
					// restarts under Controller.lock.
					Constants.preNetStateisWifi = true;
					//wifi情况下，恢复下载中的任务
					if (downLoadingMap == null || downLoadingMap.size()<=0) {
						return;
					}
					synchronized(Controller.lock) {
						Map<String, DownloadItem> map = new HashMap<String, DownloadItem>();
						map.putAll(downLoadingMap);
						// Iterating a copy lets startDownload change the live map during the loop.
						for (Map.Entry<String,  DownloadItem> entry : map.entrySet()) {
						    if (downLoadingMap.containsKey(entry.getKey())) {
						       downLoadingMap.get(entry.getKey()).startDownload();
						    }
						}
						map.clear();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filter);
	}
	
	public void unRegistConnectReceiver() {
		// Safe to call twice; the receiver is unregistered only once.
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}
	}

	private void initWeather(String cityCode,final String city) {
		Logger.i(Tag, "initWeather:"+cityCode);
		// The weather URL comes from API.Weather. If formatting throws, the URL is built by hand
		// with the same city code.
		String httpUrl = "";
		try {
			httpUrl = String.format(API.Weather, cityCode);
		} catch (Exception e) {
			httpUrl = API.BaseWeather+ "/desktweather/?m=wte&areaid=" + cityCode + "&"+ API.commonRequest();
		}
		httpUtil.send(HttpRequest.HttpMethod.GET, httpUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				
				Logger.i(Tag, "initWeather:onFailure");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Logger.i(Tag, "initWeather:onSuccess");
				WeatherBean bean = GsonSingle.getInstance().fromJson(response.result, WeatherBean.class);
				// A missing bean is created so weather can be stored even before any cards load.
				if (MainActivity.this.bean == null) {
					MainActivity.this.bean = new InfoBean();
				}
				MainActivity.this.bean.weatherbean = bean;
				// The city name from the caller replaces the one in the response.
				MainActivity.this.bean.weatherbean.city = city;
				if (MainActivity.this.cache != null) {
					MainActivity.this.cache.put("SPLASH", MainActivity.this.bean);
				}else{
					MainActivity.this.cache = ACache.get(MainActivity.this, "SPLASH");
					MainActivity.this.cache.put("SPLASH", MainActivity.this.bean);
				}
				// A bean cached under GuDing_TZL also gets the new weather.
				ACache cache = ACache.get(MainActivity.this, Constants.GuDing_TZL);
				InfoBean gudingtzl_bean = (InfoBean) cache.getAsObject(Constants.GuDing_TZL);
				if (gudingtzl_bean!=null) {
					gudingtzl_bean.weatherbean = MainActivity.this.bean.weatherbean;
					cache.put(Constants.GuDing_TZL, gudingtzl_bean);
				}
				notifyWeather();
			}
		});
	}
	

	private void notifyWeather() {
		Logger.i(Tag, "notifyWeather");
		// The whole bean is broadcast under this action with the extra "bean".
		String action = "com.dalrarel.browser.weather";
		Intent intent = new Intent(action);
		intent.putExtra("bean", bean);
		sendBroadcast(intent);
	}
	// 百度地图定位刷新与卡片数据刷新
	private	Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				// Starts location, then sends itself again two hours later with the literal 3.
				if (msg.what==WeatherMessage){
					mLocationClient.start();
					handler.sendEmptyMessageDelayed(3, 2*60*60*1000);
				}
				if (msg.what==CardMessage){
					// A new GridAdapter rebuilds the card-manager grid, then every tab receives
					// the bean and refreshes its tags and card grid.
					gridAdapter = new GridAdapter(bean);
					gridView.setAdapter(gridAdapter);
					for (int i = 0; i < mTabHosts.size(); i++) {
						if (((TabMain)mTabHosts.get(i)) != null) {
							((TabMain)mTabHosts.get(i)).bean = bean;
							((TabMain)mTabHosts.get(i)).setTagAdapterData();
							if (((TabMain)mTabHosts.get(i)).navigateWebPage != null) {
								((TabMain)mTabHosts.get(i)).navigateWebPage.bean = bean;
								((TabMain)mTabHosts.get(i)).navigateWebPage.setTagGridData();
								if (((TabMain)mTabHosts.get(i)).navigateWebPage.navigateAdapter != null) {
									// Cards are passed to notifyDataNodata when the bean has data;
									// otherwise the adapter reloads with notifyData.
									if (bean != null && bean.data != null) {
										((TabMain)mTabHosts.get(i)).navigateWebPage.navigateAdapter.notifyDataNodata(bean.data.cards);
									} else {
										((TabMain)mTabHosts.get(i)).navigateWebPage.navigateAdapter.notifyData();
									}
								}
							}
						}
					}
				}
				// Same as CardMessage, but always passes bean.data.cards.
				if (msg.what==CardMessageNonet){
					gridAdapter = new GridAdapter(bean);
					gridView.setAdapter(gridAdapter);
					for (int i = 0; i < mTabHosts.size(); i++) {
						if (((TabMain)mTabHosts.get(i)) != null) {
							((TabMain)mTabHosts.get(i)).bean = bean;
							((TabMain)mTabHosts.get(i)).setTagAdapterData();
							if (((TabMain)mTabHosts.get(i)).navigateWebPage != null) {
								((TabMain)mTabHosts.get(i)).navigateWebPage.bean = bean;
								((TabMain)mTabHosts.get(i)).navigateWebPage.setTagGridData();
								if (((TabMain)mTabHosts.get(i)).navigateWebPage.navigateAdapter != null) {
									((TabMain)mTabHosts.get(i)).navigateWebPage.navigateAdapter.notifyDataNodata(bean.data.cards);
								}
							}
						}
					}
				 }

			}
	};

	private int getTotalScreenHeight() {
		// Calls Display.getRealMetrics by reflection to get the full height including system bars.
		Display display = getWindowManager().getDefaultDisplay();
		Class<?> c = null;
		DisplayMetrics dm = new DisplayMetrics();
		try {
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			return dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure returns 0, which makes bottomStateHeight in onCreate negative.
		return 0;
	}
	public void setTopBgVisible(boolean flag){
		if (flag){
			topBg.setVisibility(View.VISIBLE);
		}else{
			topBg.setVisibility(View.GONE);

		}
	}

	public void setPointVisible(final boolean flag) {
		// The change is posted through mHandler, not applied directly, so download events from
		// other threads update the views on that handler's thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(flag){
					download_point_tip.setVisibility(View.VISIBLE);
					menu_point_tip.setVisibility(View.VISIBLE);
				}else{
					download_point_tip.setVisibility(View.GONE);
					menu_point_tip.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Pauses the current webview, matching onResume's resume.
		if (mTab != null && mTab.webview!=null) {
			mTab.webview.onPause();
		}
	}
	private void exitSystem() {
		// 上传日志
		StatisticsUtil.startUploadLogTask();
		// Unfinished downloads are saved before anything is released.
		DownloadProviderWrapper.insertUnfinishDownload(getContentResolver(), Controller.getInstance().getDownloadList());
		WebIconDatabase.getInstance().close();
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PrivacyClearCacheOnExit", false))
		{
			mCurrentWebView.clearCache(true);
		}
		// Download events and preference changes stop reaching this activity.
		EventController.getInstance().removeDownloadListener(this);
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every recorded notification id is cancelled; unlike onDestroy, the list is kept.
		for (String item: Controller.getInstance().getNitisList()) {
			mNotificationManager.cancel(Integer.parseInt(item));
		}
		// Each active download is paused, iterating a copy so pausing can change the live map.
		Map<String, DownloadItem> downLoadingMap =  Controller.getInstance().downLoadingMap;
		Map<String, DownloadItem> map = new HashMap<String, DownloadItem>();
		map.putAll(downLoadingMap);
		for (Map.Entry<String,  DownloadItem> entry : map.entrySet()) {
		    if (downLoadingMap.containsKey(entry.getKey())) {
		    	DownloadItem downloadItem = downLoadingMap.get(entry.getKey());
		    	downloadItem.pauseDownLoad();
		    }
		}
		map.clear();
		// The connectivity receiver goes before the executor shuts down, so no reconnect restarts
		// a download.
		unRegistConnectReceiver();
		MyApp.getInstance().shutDownExecutor();
		// finish leads to onDestroy, which ends the process.
		finish();
	}
	
	private void showDownComplete(DownloadItem item) {
		// Shows the download-complete bar with the file name and download icon.
		mDownComplete.setVisibility(View.VISIBLE);
		downCompleteBar.setVisibility(View.VISIBLE);
		mAppName.setText(item.getFileName());
		mAppIcon.setImageResource(R.drawable.lk_download_icon);
		// The button label follows the file name: "安装" (install) for ".apk", "解压" (extract) for
		// ".rar" or ".zip", otherwise "打开" (open). The archive check runs last, so "x.apk.zip"
		// gets extract.
		String btnName="打开";
		if (item.getFileName().contains(".apk")) {
			btnName="安装";
			mAppIcon.setImageResource(R.drawable.lk_download_icon);
		}
		if (item.getFileName().contains(".rar") || item.getFileName().contains(".zip")) {
			btnName = "解压";
		}
		mBtnOk.setText(btnName);
		// onClick reads this tag to open the file.
		mBtnOk.setTag(item.getFileName());
	}

	private void hideDownComplete() {
		downCompleteBar.setVisibility(View.GONE);
		mDownComplete.setVisibility(View.GONE);
	}

	private void showOrHideMenu() {
		// Tapping again closes the menu with animation.
		if (mMainMenu.getVisibility() == View.VISIBLE) {
			hideMenu(true);
		} else {
			// Menu, shade and background show before the slide-in starts.
			mMainMenu.setVisibility(View.VISIBLE);
			mShadeBar.setVisibility(View.VISIBLE);
			menu_bg.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_bottom);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			menu_layout.startAnimation(animation);
		}
	}


	private boolean hideMenu(boolean isAnimation) {
		// Returns whether the menu was visible, so the back key can stop there.
		boolean flag = false;
		if (mMainMenu.getVisibility() == View.VISIBLE) {
			if (isAnimation) {
				// With animation the background hides at the start, while menu and shade hide at
				// the end.
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						menu_bg.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The bottom bar is shown again whenever the menu closes.
						bottomBarLayout.setVisibility(View.VISIBLE);
						mMainMenu.setVisibility(View.GONE);
						mShadeBar.setVisibility(View.GONE);
					}
				});
				menu_layout.startAnimation(animation);
			} else {
				mMainMenu.setVisibility(View.GONE);
				mShadeBar.setVisibility(View.GONE);
				bottomBarLayout.setVisibility(View.VISIBLE);
			}

			flag = true;
		}
		return flag;
	}
	/**
	 * Turns a location fix into a city name and code, saves the code, and fetches weather.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String city;
			// A null location uses the default city "北京" and does not stop the client.
			if (location!=null) {
				city = location.getCity();
				if (!TextUtils.isEmpty(city)) {
					// The last character of the city name is dropped before the lookup, e.g. "广州市"
					// becomes "广州".
					city = city.substring(0, city.length() - 1);
				}else{
					city = "北京";
				}
				// The client stops after the first non-null fix.
				if (mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
			}else{
				city  = "北京";
			}
			// The code is saved under CITYCODE so the next launch starts with it.
			String cityCode = getCityCode(MainActivity.this, city);
			SharedPreferenceUtil.saveStringData(MainActivity.this, Constants.CITYCODE, cityCode);
			initWeather(cityCode,city);

		}
	}


	private void showOrHideWeblist() {
		// Closing restores the status bar colour; opening tints it dark.
		if (mRecentsView.getVisibility() == View.VISIBLE) {
			mRecentsView.setVisibility(View.GONE);
			mShadeBargallery.setVisibility(View.GONE);
			modifyNotificationBarColor(R.color.common_title_color);
		} else {
			modifyNotificationBarColor(R.color.dark_black);
			// A fresh adapter is built over mBitmaps each time, marked at the shown tab.
			mRecentsAdapter = new RecentsViewAdapter(this, mBitmaps, mRecentsView);
			mRecentsAdapter.setCurPosition(mViewFlipper.getDisplayedChild());
			mRecentsAdapter.setOnItemClickListener(new RecentsViewAdapter.OnItemClickListener() {
				@Override
				public void OnItemClick(int position) {
					// The position one past the last tab is the add slot; it opens a new tab
					// within the 10-tab cap. Any other position switches tabs.
					if (position == mTabHosts.size()) {
						if (Integer.parseInt(mWebCount.getText().toString()) < 10) {
							addTab(false);
						} else {
							Toast.makeText(MainActivity.this, R.string.lk_full, Toast.LENGTH_LONG).show();
						}
					} else {
						showSkipTab(position);
					}
					// The overview closes 200 ms after the click.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideWeblist();
						}
					}, 200);
				}
			});
			// The overview shows the new adapter before it becomes visible.
			mRecentsView.setTaskStack(mRecentsAdapter);

			mRecentsView.setVisibility(View.VISIBLE);
			mShadeBargallery.setVisibility(View.VISIBLE);
		}

	}


	private boolean hideWeblist() {
		// Returns whether the overview was open, so the back key can stop there.
		boolean result = false;
		if (mRecentsView.getVisibility() == View.VISIBLE) {
			showOrHideWeblist();
			result = true;
		}
		return result;
	}

	private void showOrHideBottomBar() {

		// A visible bar slides away; a hidden bar plays the hide animation and is made visible
		// again.
		if (bottomBarLayout.getVisibility() == View.VISIBLE) {
			bottomBarLayout.startAnimation(bottomBarAnimation);
		} else {
			bottomBarLayout.startAnimation(AnimationManager.getInstance().getBottomBarHideAnimation());
			bottomBarLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideBottomBar() {
		// Only a visible bar is animated; the listener from setBottomBarAnimotion then hides and
		// disables it.
		if (bottomBarLayout.getVisibility() == View.VISIBLE) {
			bottomBarLayout.startAnimation(bottomBarAnimation);
		}
	}

	public void showBottomBar() {
		// Nothing happens before the first webview exists.
		if (mCurrentWebView == null) {
			return;
		}
		// Showing re-enables the buttons disabled by the hide animation; forward depends on
		// history.
		if (bottomBarLayout.getVisibility() == View.GONE) {
			bottomBarLayout.startAnimation(AnimationManager.getInstance().getBottomBarShowAnimation());
			bottomBarLayout.setVisibility(View.VISIBLE);
			mPreviousButton.setEnabled(true);
			mNextButton.setEnabled((mCurrentWebView.canGoForward()));
			mHomeButton.setEnabled(true);
			mQuickButton.setEnabled(true);
			mNewTabBtn.setEnabled(true);
			// updateUI may disable back and forward again when the home content is shown.
			updateUI();
		}

	}

	public boolean isBottomBarState() {
		return bottomBarLayout.getVisibility() == View.VISIBLE;
	}

	private void showTopBar() {

	}

	public void hideTopBar() {

	}

	private void setTextViewDrawable(TextView tv, int resid) {
		// setCompoundDrawables needs explicit bounds, so they are set to the drawable's minimum
		// size.
		Drawable drawable = getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
	}

	private void setSomeFounctionIsEnable() {
		// Reads the title and URL of the shown tab's webview.
		String title = mTab.webview.getTitle();
		String url = mTab.webview.getUrl();
		// Bookmark, refresh and share are disabled on the home content or when the page has no
		// title or URL.
		if (isTabVisible() || TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
			menu_add_bookmark.setEnabled(false);
			menu_refresh.setEnabled(false);
			menu_share.setEnabled(false);
		} else {
			menu_add_bookmark.setEnabled(true);
			menu_refresh.setEnabled(true);
			menu_share.setEnabled(true);
		}
	}
}
