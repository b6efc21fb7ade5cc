/*
 * Builds the browser's home tab as a FrameLayout: a web view, a search overlay with hot and
 * history pages, a weather-and-search header, and a pager whose page order (ad page, content page,
 * apps grid) comes from the cached InfoBean's openAdPage fields. Text from the URL box goes
 * through navigateToUrl, which classifies it as an IP address, URL or keyword and loads the result
 * after showWebview has switched the tab into page mode. initview measures the header parts,
 * initHeight derives start and end coordinates from them, and the pager adapter's scroll callback
 * interpolates between those coordinates using the shared currentPosition and doMove state.
 * Downloads from the web view pass through showAlertDialog and doDownloadStart, which check for an
 * existing entry with the same URL before starting. The weather receiver registered during
 * construction stays registered until unregisterReceiver is called.
 */
package com.selravel.browser.model.items;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.adapters.UrlSuggestionCursorAdapter;
import com.selravel.browser.model.adapters.tctq.GridViewImageAdapter0db;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.providers.SearchHistoryProviderWrapper;
import com.selravel.browser.receiver.WeatherReceiver;
import com.selravel.browser.tool.CustomDialog;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.activities.QrcodeActivity;
import com.selravel.browser.ui.components.CustomWebChromeClient;
import com.selravel.browser.ui.components.CustomWebView;
import com.selravel.browser.ui.components.CustomWebViewClient;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.ApplicationUtils;
import com.selravel.browser.utils.CommonUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.UrlUtils;
import com.selravel.browser.utils.Util;
import com.selravel.browser.utils.WeatherMapUtil;
import com.selravel.browser.view.SearchDialog;
import com.selravel.browser.view.tctq.WithScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TabMain extends FrameLayout implements View.OnClickListener {
	/**
	 * Log tag for every Logger call in this class, taken from the runtime class's simple name.
	 */
	private String Tag = this.getClass().getSimpleName();
	public boolean isOverFloatY;
	public static final int FLIP_TIME_THRESHOLD = 400;
	public static final int FLIP_PIXEL_THRESHOLD = 100;

	/**
	 * Set to true by showWebview; refreshUrlText reads it to hide the QR button and show the go
	 * button.
	 */
	public boolean isWebPage;
	public boolean isContentLeft;
	/**
	 * Set by afterTextChanged only when the box has focus and its text differs from url. The go
	 * button then navigates to the typed text instead of the stored url, and losing focus shows
	 * url instead of the page title.
	 */
	private boolean urlChanged;
	private boolean titleChanged;
	public Bitmap icon; // 网页图标

	public EditText UrlText_bg;

	/**
	 * Its label is "搜索" while the URL box has text and "取消" when it is empty; onClick compares
	 * against that label to choose between closing the search and navigating.
	 */
	public Button mInto;// 进入按钮

	private MainActivity mMainActivity;
	public CustomWebView webview;//主页面webview
	public GridView news_gridview; //热门tag数据
	private TextView temperatureTxt;//温度
	private TextView cityTxt;
	private TextView descTxt;
	private TextView nowTemperatureTxt; //现在的温度
	private ImageView iv_tianqi ; //天气图片
	private RelativeLayout edittext_layout;

	public RelativeLayout noNet_tv; //没有网络显示信息

	public RelativeLayout rl_content; //无网络页面
	/**
	 * Feeds news_gridview, with either the server's group1 items or the built-in fallback list
	 * from setTagAdapterData.
	 */
	GridViewImageAdapter0db tagAdapter; //热门tag Adapter
	public ImageView iv_search;// 搜索按钮
	private LinearLayout topBg; //顶部白色区域
	private ImageView mRefreshUrl; // 刷新按钮图标
	public LinearLayout ll_search_content;
	public AutoCompleteTextView mUrlEditText; // 输入栏
	public AutoCompleteTextView mUrlEditText_float; // 输入栏
	private TextView tv_reci;//热搜
	private TextView tv_history;//历史
	private ViewPager search_viewpager;
	private SearchHotItem searchHotItem;
	private SearchHistoryItem searchHistoryItem;
	/**
	 * Index 0 is the hot-search page and index 1 the history page; SearchPageAdapter and the
	 * search pager listener depend on this order and on there being exactly two pages.
	 */
	private List<BasePageItem> pagers = new ArrayList<>();
	public ViewPager viewPager;
	public ViewPagerAdapter mViewPagerAdapter;
	/**顶栏上方*/
	public FrameLayout ll_search_weather;
	/**天气栏*/
	private LinearLayout ll_weather;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;


	/** QR扫码页面 */
	private final int OPEN_QRCODE = 3;


	private LinearLayout ll_search;

	/**
	 * Filled in only when ViewPagerAdapter instantiates the grid page, so it is null until the
	 * pager has created that page.
	 */
	private GridNavigateWebPage mGridNavigateWebPage;
	/**
	 * Page indicator image, swapped in onPageSelected according to position and page count.
	 */
	private ImageView mIvPageIndex;
	/**
	 * 保存天气数据
	 */
	public InfoBean bean;

	/**
	 * 顶部滑出 可以搜索的位置y 以下几个保存
	 */
	public int ListHeaderY;
	/**
	 * Start coordinates of the header parts, set by initHeight; onPageScrolled moves each part
	 * from its start value toward the matching _TO value.
	 */
	private int WeatherY;
	private int SearchY;
	private int search_floatY;
	/**
	 * 顶部滑出 可以搜索的位置y 以下几个保存
	 */
	private int WeatherY_TO;
	/**
	 * End coordinates matching the start fields above.
	 */
	private int SearchY_TO;
	private int newsY_TO;
	private int search_floatY_TO;

	private int newsY;
	/**
	 * Header container's start Y in layouts where the content page is not in the centre;
	 * initHeight sets it to minus (total header height minus search bar height), so only the
	 * search bar strip shows.
	 */
	private int SearchWeatherY;
	public int SearchWeatherY_TO;
	/**
	 * Total header height, WeatherH + SearchH + newsH, computed in initTotalHeight.
	 */
	private int SearchWeatherH;
	public int WeatherH;
	private int SearchH;
	/**
	 * Measure specs (UNSPECIFIED, size 0) used in initview to read each header part's natural
	 * height before layout.
	 */
	private int w;
	private int h;
	private int newsH;
	/**
	 * Each of these holds "ad", "content" or "apps" for the pager slot of the same name. They come
	 * from openAdPage and default to ad/content/apps when all three are empty.
	 */
	private String center;
	private String left;
	private String right;

	/**
	 * Added to vertical positions on API 19 and above, where the layout extends under the status
	 * bar.
	 */
	private int StatusBarHeight;

	/**系统版本是否不低于19*/
	public boolean isBigThan19;

	/**
	 * 当前页卡位置
	 */
	public int currentPage = 1;
	/**
	 * 热门区域透明度渐变设置
	 */
	private float alpha_to;
	/**
	 * Start alpha of the hot-tag grid; alpha_to is its end value, and the scroll callback fades
	 * between the two.
	 */
	private float alpha;

	public NavigateWebPage navigateWebPage;
	public TctqWebPage tctqWebPage;

	/**
	 * 当前页卡是否为广告页
	 */
	public boolean isFirstPage;

	private LayoutInflater layoutinflater;
	/**
	 * Read by changDoMoveStatus, together with currentPosition, to decide whether scrolling
	 * animates the header.
	 */
	private int currentIndex;
	/**
	 * Index of the pager page last settled on. onPageScrolled and onPageSelected update it; it
	 * starts at 1 to match the three-page default.
	 */
	public int currentPosition=1;
	/**
	 * 是否滚动
	 */
	public boolean isScrolling;
	/**
	 * Last input passed to navigateToUrl, kept so the no-network views can retry it after a
	 * connection returns.
	 */
	public String customUrl;
	/**
	 * When false, onPageScrolled only tracks position and does not move the header;
	 * changDoMoveStatus recomputes it.
	 */
	private boolean doMove = false;//是否要执行动画

	public WeatherReceiver weatherReceiver;
	private CustomWebChromeClient mCustomWebChromeClient;
	private ViewGroup tabmain;
	public boolean isContentCenter;
	private boolean isScale0;

	/**
	 * True when none of left, center and right is "ad". The pager then holds only the content and
	 * apps pages and starts at page 0.
	 */
	public boolean withoutAd;
	/**
	 * True for the two-page layouts that place the apps grid first and the content page second; it
	 * flips the scroll offset direction and the settle-time visibility in onPageScrolled.
	 */
	public boolean withoutAdContentRight;
	public String title;
	public String url;
	/**
	 * Mirrors the URL box's focus state so the text watcher and setSearchTitle can act without
	 * querying the view.
	 */
	private boolean mhasFocus;
	public RelativeLayout rl_webview_wrapper;
	public ProgressBar mProgressBar;
	/**
	 * Count string from openAdPage; changeShowAds parses it, and a missing or non-numeric value
	 * counts as 0.
	 */
	private String show_count;
	public ImageView iv_failed;


	/**
	 * Both attribute-based constructors pass a null bean, so init falls back to the cached object.
	 */
	public TabMain(MainActivity context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, null);
	}

	public TabMain(MainActivity context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	/**
	 * Used when the caller already has the InfoBean; a null bean still triggers the cache fallback
	 * in init.
	 */
	public TabMain(MainActivity context, InfoBean bean) {
		super(context);
		init(context, bean);
	}

	public void setBitmapIcon(Bitmap bitmap) {
		icon = bitmap;
	}

	private void init(MainActivity context, InfoBean bean) {
		// The bean must be set before initview runs, because initview reads it for the weather
		// header, the tag grid and the pager page order.
		mMainActivity = context;
		layoutinflater = LayoutInflater.from(mMainActivity);
		this.bean = bean;
		if (this.bean == null) {
			// Loads the object cached under "SPLASH"; the result can still be null, and every
			// later reader of bean checks for that.
			this.bean = (InfoBean) ACache.get(mMainActivity, "SPLASH").getAsObject("SPLASH");
		}
		if (Build.VERSION.SDK_INT >= 19) {
			isBigThan19 = true;
		}
		// Status bar height is captured before initview, because initview and initHeight add it to
		// positions on API 19 and above.
		StatusBarHeight = CommonUtil.getStatusBarHeight(context);
		initview();
	}

	private void initview() {
		//底层布局，使用webview
		tabmain = (ViewGroup) layoutinflater.inflate(R.layout.indextabmainlayout, null);
		// The inflated tree is attached to this view here, so findViewById calls made on this view
		// can find its children.
		addView(tabmain);

		rl_webview_wrapper = (RelativeLayout) tabmain.findViewById(R.id.rl_webview_wrapper);
		mProgressBar = (ProgressBar) tabmain.findViewById(R.id.WebViewProgress);
		mProgressBar.setMax(100);
		// Looked up on this view rather than on tabmain; that works only because tabmain was added
		// just above.
		noNet_tv = (RelativeLayout) findViewById(R.id.tv_failed_msg);
		iv_failed = (ImageView) findViewById(R.id.iv_failed);
		ImageView iv_refresh_net = (ImageView) findViewById(R.id.iv_refresh_net);
		initNoNetView();
		// Tapping the no-network panel opens Wi-Fi settings while offline. Once online, it hides
		// the panel and retries customUrl if one is stored.
		noNet_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!PostUtil.checkNet(mMainActivity)) {
					noNet_tv.setVisibility(View.VISIBLE);
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					mMainActivity.startActivity(intent);
				} else {
					noNet_tv.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(customUrl)) {
						navigateToUrl(customUrl);
					}
				}
			}
		});
		// The refresh icon repeats the no-network panel's logic, so either view can retry.
		iv_refresh_net.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!PostUtil.checkNet(mMainActivity)) {
					noNet_tv.setVisibility(View.VISIBLE);
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					mMainActivity.startActivity(intent);
				} else {
					noNet_tv.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(customUrl)) {
						navigateToUrl(customUrl);
					}
				}
			}
		});
		rl_content = (RelativeLayout) tabmain.findViewById(R.id.rl_content);

		//默认webview
		webview = (CustomWebView) tabmain.findViewById(R.id.webview);
		// Zoom is enabled before initializeCurrentWebView attaches the clients; replaceWebview and
		// showWebview repeat both steps for every new web view.
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		initializeCurrentWebView();

		//搜索框所在父容器
		ll_search_content = (LinearLayout) tabmain.findViewById(R.id.ll_search_content);
		// Hides the keyboard with delayed toolbar hiding. The click listener set on this view a
		// few lines below replaces this one.
		ll_search_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(true);
            }
        });
		// Returns false so the touch still reaches child views and click handling after the
		// keyboard is hidden.
		ll_search_content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(true);
				return false;
			}
		});

		// 热搜，历史
		tv_reci = (TextView) tabmain.findViewById(R.id.tv_reci);
		// The hot tab starts selected to match the search pager's initial page 0.
		tv_history = (TextView) tabmain.findViewById(R.id.tv_history);
		tv_reci.setSelected(true);
		tv_reci.setOnClickListener(this);
		// This replaces the click listener set earlier on the same view; from here on, clicks
		// reach onClick, which only hides the keyboard.
		ll_search_content.setOnClickListener(this);
		tv_history.setOnClickListener(this);

		//最上面搜索的父容器
		ll_search_float = (LinearLayout) tabmain.findViewById(R.id.ll_search_float);
		// Taps anywhere on the floating bar, its icon, background text or input go to onClick.
		ll_search_float.setOnClickListener(this);
		//搜索
		iv_search_float = (ImageView) ll_search_float.findViewById(R.id.iv_search);
		iv_search_float.setOnClickListener(this);
		EditText UrlText_bg_float = (EditText) ll_search_float.findViewById(R.id.UrlText_bg);
		ll_search_float.findViewById(R.id.btn_qrcode).setOnClickListener(this);
		// Neither floating text field can take focus, so a tap is delivered as a click, which
		// opens the search overlay through showWebview.
		UrlText_bg_float.setFocusable(false);
		UrlText_bg_float.setOnClickListener(this);
		//搜索框连接
		mUrlEditText_float = (AutoCompleteTextView) ll_search_float.findViewById(R.id.UrlText);
		mUrlEditText_float.setOnClickListener(this);
		mUrlEditText_float.setFocusable(false);
		//天气 热门
		ll_search_weather = (FrameLayout) tabmain.findViewById(R.id.ll_search_weather);
		// Clicks on the header container reach onClick, whose default branch ignores them, which
		// keeps them from reaching views underneath.
		ll_search_weather.setOnClickListener(this);
		//天气栏
		ll_weather = (LinearLayout) ll_search_weather.findViewById(R.id.ll_weather);
		//输入框的view
		ll_search = (LinearLayout) tabmain.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);

		//热门
		news_gridview =  (GridView) tabmain.findViewById(R.id.tq_item_db_GridView);

		//当前温度
		nowTemperatureTxt = (TextView) ll_search_weather.findViewById(R.id.nowTemperatureTxt);
		//温度
		temperatureTxt = (TextView) ll_search_weather.findViewById(R.id.temperatureTxt);
		//城市
		cityTxt = (TextView) ll_search_weather.findViewById(R.id.cityTxt);
		//描述
		descTxt = (TextView) ll_search_weather.findViewById(R.id.descTxt);
		//天气图标
		iv_tianqi = (ImageView) ll_search_weather.findViewById(R.id.iv_tianqi);
		//搜索框文字
		UrlText_bg = (EditText) ll_search_weather.findViewById(R.id.UrlText_bg);
		// Not focusable, so it acts as a tap target that leads to onClick and showWebview instead
		// of accepting input.
		UrlText_bg.setFocusable(false);

		// Fills the header only when weather data exists at construction; later updates arrive
		// through weatherReceiver.
		if (bean != null) {
			setWeather(bean);
		}
		setTagAdapterData();

		// The suggestion adapter binds these two cursor columns to the title and URL views of each
		// dropdown row.
		String[] from = {
				"URL_SUGGESTION_TITLE",
				"URL_SUGGESTION_URL"
		};
		final UrlSuggestionCursorAdapter adapter = new UrlSuggestionCursorAdapter(
				mMainActivity,
				R.layout.url_autocomplete_line,
				null,
				from,
				new int[] {
						R.id.AutocompleteTitle,
						R.id.AutocompleteUrl
				}
		);

		// When a suggestion is chosen, the edit box receives the URL column, not the title.
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			public CharSequence convertToString(Cursor cur) {
				final String aColumnString = cur.getString(cur.getColumnIndex("URL_SUGGESTION_URL"));
				return aColumnString;
			}
		});

		// Filtering queries bookmark suggestions: an empty filter passes null, and the
		// PREFERENCE_USE_WEAVE setting is read on every query.
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence filter) {
				Cursor mCursor;
				if (!TextUtils.isEmpty(filter)) {
					mCursor = BookmarksProviderWrapper.getUrlSuggestions(mMainActivity.getContentResolver(), filter.toString(),
							PreferenceManager.getDefaultSharedPreferences(mMainActivity).getBoolean("PREFERENCE_USE_WEAVE", false)
					);
				} else {
					mCursor = BookmarksProviderWrapper.getUrlSuggestions(mMainActivity.getContentResolver(), null,
							PreferenceManager.getDefaultSharedPreferences(mMainActivity).getBoolean("PREFERENCE_USE_WEAVE", false)
					);
				}
				return mCursor;
			}
		});

		iv_search = (ImageView) tabmain.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		// 整个顶头区域
		topBg = (LinearLayout) tabmain.findViewById(R.id.top_bg);
		edittext_layout = (RelativeLayout) tabmain.findViewById(R.id.edittext_layout);

		mQrcode = (ImageButton) tabmain.findViewById(R.id.btn_qrcode);
		mQrcode.setOnClickListener(this);
		mInto = (Button) tabmain.findViewById(R.id.btn_into);
		mInto.setOnClickListener(this);

		// 清理URL图标
		mClearUrl = (ImageButton) tabmain.findViewById(R.id.btn_clear_url);
		mClearUrl.setOnClickListener(this);

		// 刷新URL图标
		mRefreshUrl = (ImageView) tabmain.findViewById(R.id.btn_refresh_url);
		mRefreshUrl.setOnClickListener(this);
		// URL输入框
		mUrlEditText = (AutoCompleteTextView) tabmain.findViewById(R.id.UrlText);

		// Suggestions start after the first typed character.
		mUrlEditText.setThreshold(1);
		mUrlEditText.setAdapter(adapter);
		// Choosing a suggestion navigates straight to its URL without going through the go button
		// or search history.
		mUrlEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MatrixCursor sMatrixCursor = (MatrixCursor) adapter.getItem(position);
				String url = sMatrixCursor.getString(sMatrixCursor.getColumnIndex("URL_SUGGESTION_URL"));
				navigateToUrl(url);
			}
		});

		// Only the key-down of Search or Enter navigates, so each press loads once, and the
		// trimmed text is stored in search history. Returning true consumes the event.
		mUrlEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;

				if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
					String url = mUrlEditText.getText().toString().trim();
					navigateToUrl(url);
					SearchHistoryProviderWrapper.addSearchHistoyText(mMainActivity.getContentResolver(), url);
					handled = true;
				}
				return handled;
			}
		});

		// Records focus, then handles two cases. While the tab list is hidden, gaining focus with
		// the web view not visible enters page mode and returns early; otherwise the clear and
		// refresh buttons are toggled. On focus the full url replaces the title; on blur the box
		// shows url if the user edited it, else the title.
		mUrlEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mhasFocus = hasFocus;

				if (webview != null) {
					if (!mMainActivity.isTabVisible()) {
						if (hasFocus) {
							if (webview.getVisibility() != View.VISIBLE) {
								showWebview(true);
								return;
							} else if (!mMainActivity.isTabVisible()) {
								mClearUrl.setVisibility(View.VISIBLE);
							}
							mRefreshUrl.setVisibility(View.GONE);
						} else {
							mClearUrl.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(mUrlEditText.getText().toString())) {
								mRefreshUrl.setVisibility(View.VISIBLE);
							} else {
								mRefreshUrl.setVisibility(View.GONE);
							}
						}

					}
					mUrlEditText.setHint("搜索或输入网址");
					if (hasFocus) {
						if (webview.getVisibility() != View.VISIBLE) {
							showWebview(true);
						} else {
							if (!TextUtils.isEmpty(url)) {
								mUrlEditText.setText(url);
								mClearUrl.setVisibility(View.VISIBLE);
								mRefreshUrl.setVisibility(View.GONE);
							}

						}
					} else {
						if (urlChanged) {
							setSearchTitle(url);
						} else {
							setSearchTitle(title);
						}
						mClearUrl.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(mUrlEditText.getText().toString())) {
							mRefreshUrl.setVisibility(View.VISIBLE);
						} else {
							mRefreshUrl.setVisibility(View.GONE);
						}

					}
				}
			}
		});

		mUrlEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String currText = mUrlEditText.getText().toString().trim();
				boolean isEmpty = TextUtils.isEmpty(currText);
				if (!isEmpty) {
					mInto.setText("搜索");
					if (mhasFocus) {
						mClearUrl.setVisibility(View.VISIBLE);
						mRefreshUrl.setVisibility(View.GONE);
					} else {
						mClearUrl.setVisibility(View.GONE);
						mRefreshUrl.setVisibility(View.VISIBLE);
					}
					setTopBgVisible(false);
				} else {
					mInto.setText("取消");

					mClearUrl.setVisibility(View.GONE);
					mRefreshUrl.setVisibility(View.GONE);
					setTopBgVisible(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Copies the text into url only while focused and different from url. Programmatic
				// changes while unfocused, or setting the text to url itself, reset urlChanged to
				// false.
				if (webview != null) {

					webview.getLoadedUrl();
					if (mhasFocus && !mUrlEditText.getText().toString().equals(url)) {
						url = mUrlEditText.getText().toString();
						urlChanged = true;
					} else {
						urlChanged = false;
					}
					boolean isEmpty = TextUtils.isEmpty(mUrlEditText.getText().toString().trim());
				}
			}
		});

		// While the web view is shown, a touch selects all non-empty text so typing replaces the
		// current address. Returning false keeps normal touch handling.
		mUrlEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (webview != null && webview.getVisibility() != GONE) {
					boolean isEmpty = TextUtils.isEmpty(mUrlEditText.getText().toString().trim());
					if (!isEmpty) {
						mUrlEditText.selectAll();
					}
				}
				return false;
			}
		});

		search_viewpager = (ViewPager) tabmain.findViewById(R.id.search_viewpager);
		// Both search pages receive the shared URL box. Only the hot page loads data now, after
		// its retry counter is reset; the history page loads when it is selected.
		searchHotItem = new SearchHotItem(mMainActivity, mUrlEditText);
		pagers.add(searchHotItem);
		searchHistoryItem = new SearchHistoryItem(mMainActivity, mUrlEditText);
		pagers.add(searchHistoryItem);
		search_viewpager.setAdapter(new SearchPageAdapter());
		searchHotItem.tryCount = 0;
		pagers.get(0).initData();
		search_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Switching pages hides the keyboard immediately and updates the tabs' selected
				// and clickable states so the active tab cannot be clicked again.
				hideKeyboard(false);
				if (position == 0) {
					tv_reci.setSelected(true);
					tv_history.setSelected(false);
					tv_reci.setClickable(false);
					tv_history.setClickable(true);
				}
				if (position == 1) {
					tv_reci.setSelected(false);
					tv_history.setSelected(true);
					tv_reci.setClickable(true);
					tv_history.setClickable(false);
					pagers.get(position).initData();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// With UNSPECIFIED specs each part reports its natural height. The three heights must be
		// known before initTotalHeight and initHeight derive positions from them.
		w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ll_weather.measure(w, h);
		int measuredHeight = ll_weather.getMeasuredHeight();
		Logger.i(Tag,"WeatherH measuredHeight:"+measuredHeight);
		WeatherH = measuredHeight;

		ll_search.measure(w, h);
		SearchH = ll_search.getMeasuredHeight();

		Logger.i(Tag, "WeatherH:" + WeatherH);

		news_gridview.measure(w, h);
		newsH = news_gridview.getMeasuredHeight();

		initTotalHeight();

		// Places the search overlay just under the search bar, shifted down by the status bar on
		// API 19 and above.
		ll_search_content.setY(SearchH);


		if (isBigThan19) {
			ll_search_content.setY(SearchH + StatusBarHeight);

			// Bottom padding keeps the overlay's content above the activity's bottom bar when that
			// bar has a height.
			if (mMainActivity.bottomStateHeight > 0) {
				ll_search_content.setPadding(0, 0, 0,
						mMainActivity.bottomStateHeight + StatusBarHeight);
			}
		} else {
			if (mMainActivity.bottomStateHeight > 0) {
				ll_search_content.setPadding(0, 0, 0,
						(int) getResources().getDimension(R.dimen.search_padding) + mMainActivity.bottomStateHeight + StatusBarHeight);
			}
		}
		mIvPageIndex = (ImageView) tabmain.findViewById(R.id.iv_page_index);
		viewPager = (ViewPager) tabmain.findViewById(R.id.lk_viewpager);
		mViewPagerAdapter = new ViewPagerAdapter(mMainActivity, viewPager);
		viewPager.setAdapter(mViewPagerAdapter);

		// Reads the slot layout from the bean's openAdPage, if the server supplied one.
		if (bean != null && bean.data != null) {
			InfoBean.openAdPage openAdPage = bean.data.openAdPage;
			if (openAdPage != null) {
				left = openAdPage.opa_ot_left;
				center = openAdPage.opa_ot_center;
				right = openAdPage.opa_ot_right;
				show_count = openAdPage.opa_ot_lcount;
			}
		}
		// With all three slots empty, the default layout is ad on the left, content in the centre
		// and apps on the right.
		if (TextUtils.isEmpty(left) && TextUtils.isEmpty(center) && TextUtils.isEmpty(right)) {
			left = "ad";
			center = "content";
			right = "apps";
		}

		// With no "ad" slot the pager gets two pages, ordered by where content sits relative to
		// apps. Example: left "apps" and center "content" adds grid then content and sets
		// withoutAdContentRight. The last else also adds grid then content but leaves the flag
		// false.
		if (!"ad".equalsIgnoreCase(left) && !"ad".equalsIgnoreCase(center) && !"ad".equalsIgnoreCase(right)) {
			withoutAd = true;
			if ("content".equalsIgnoreCase(left) && "apps".equalsIgnoreCase(center) ||
					"content".equalsIgnoreCase(left) && "apps".equalsIgnoreCase(right)) {
				mViewPagerAdapter.addItem(NavigateWebPage.class);
				mViewPagerAdapter.addItem(GridNavigateWebPage.class);
				withoutAdContentRight = false;
			} else if ("content".equalsIgnoreCase(center) && "apps".equalsIgnoreCase(left)) {
				mViewPagerAdapter.addItem(GridNavigateWebPage.class);
				mViewPagerAdapter.addItem(NavigateWebPage.class);
				withoutAdContentRight = true;
			} else if ("content".equalsIgnoreCase(center) && "apps".equalsIgnoreCase(right)) {
				mViewPagerAdapter.addItem(NavigateWebPage.class);
				mViewPagerAdapter.addItem(GridNavigateWebPage.class);
				withoutAdContentRight = false;
			} else if ("content".equalsIgnoreCase(right) && "apps".equalsIgnoreCase(left) || "content".equalsIgnoreCase(right) &&
					"apps".equalsIgnoreCase(center)) {
				mViewPagerAdapter.addItem(GridNavigateWebPage.class);
				mViewPagerAdapter.addItem(NavigateWebPage.class);
				withoutAdContentRight = true;
			} else {
				mViewPagerAdapter.addItem(GridNavigateWebPage.class);
				mViewPagerAdapter.addItem(NavigateWebPage.class);
			}
		}


		// Three-page layouts: each of the six ad/content/apps permutations sets isContentCenter
		// and isContentLeft and adds pages in slot order. An unmatched layout that still contains
		// "ad", such as ad/apps/ad, gets ad, content, apps with both flags false.
		if ("ad".equalsIgnoreCase(left) && "content".equalsIgnoreCase(center) && "apps".equalsIgnoreCase(right)) {
			isContentCenter=true;
			isContentLeft = false;
			mViewPagerAdapter.addItem(TctqWebPage.class);
			mViewPagerAdapter.addItem(NavigateWebPage.class);
			mViewPagerAdapter.addItem(GridNavigateWebPage.class);
		} else if ("ad".equalsIgnoreCase(left) && "apps".equalsIgnoreCase(center) && "content".equalsIgnoreCase(right)) {
			isContentCenter=false;
			isContentLeft = false;
			mViewPagerAdapter.addItem(TctqWebPage.class);
			mViewPagerAdapter.addItem(GridNavigateWebPage.class);
			mViewPagerAdapter.addItem(NavigateWebPage.class);
		} else if ("content".equalsIgnoreCase(left) && "ad".equalsIgnoreCase(center) && "apps".equalsIgnoreCase(right)) {
			isContentCenter=false;
			isContentLeft = true;
			mViewPagerAdapter.addItem(NavigateWebPage.class);
			mViewPagerAdapter.addItem(TctqWebPage.class);
			mViewPagerAdapter.addItem(GridNavigateWebPage.class);
		} else if ("content".equalsIgnoreCase(left) && "apps".equalsIgnoreCase(center) && "ad".equalsIgnoreCase(right)) {
			isContentCenter=false;
			isContentLeft = true;
			mViewPagerAdapter.addItem(NavigateWebPage.class);
			mViewPagerAdapter.addItem(GridNavigateWebPage.class);
			mViewPagerAdapter.addItem(TctqWebPage.class);
		} else if ("apps".equalsIgnoreCase(left) && "content".equalsIgnoreCase(center) && "ad".equalsIgnoreCase(right)) {
			isContentCenter=true;
			isContentLeft = false;
			mViewPagerAdapter.addItem(GridNavigateWebPage.class);
			mViewPagerAdapter.addItem(NavigateWebPage.class);
			mViewPagerAdapter.addItem(TctqWebPage.class);
		} else if ("apps".equalsIgnoreCase(left) && "ad".equalsIgnoreCase(center) && "content".equalsIgnoreCase(right)) {
			isContentCenter=false;
			isContentLeft = false;
			mViewPagerAdapter.addItem(GridNavigateWebPage.class);
			mViewPagerAdapter.addItem(TctqWebPage.class);
			mViewPagerAdapter.addItem(NavigateWebPage.class);
		} else if(!withoutAd) {
			mViewPagerAdapter.addItem(TctqWebPage.class);
			mViewPagerAdapter.addItem(NavigateWebPage.class);
			mViewPagerAdapter.addItem(GridNavigateWebPage.class);
		}

		// Order matters here: doMove first, then initHeight, which needs isContentCenter, and only
		// then placing the header at its start or end coordinates.
		changDoMoveStatus();
		initHeight();
		if (isContentCenter) {
			initWeatherSearchWhenIsCenter();
		} else {
			initWeatherSearch();
		}
		// Two-page layouts start on page 0 and three-page layouts on page 1. The offscreen limit
		// equals the page count, so every page stays instantiated.
		if (withoutAd) {
			currentPage = 0;
			viewPager.setCurrentItem(0);
			viewPager.setOffscreenPageLimit(2);
			mIvPageIndex.setImageResource(R.drawable.iv_tab_4);

		} else {
			currentPage = 1;
			viewPager.setCurrentItem(1);
			viewPager.setOffscreenPageLimit(3);

			mIvPageIndex.setImageResource(R.drawable.iv_tab_2);
		}

		// The ad page is only considered when the activity has no tabs yet, so later home tabs do
		// not jump to it.
		if (mMainActivity.mTabHosts.size() == 0) {
			changeShowAds();
		}

		// Applies incoming weather to the header, copies the new weatherbean into this tab's bean
		// when both exist, and forwards the data to the content page if it has been created.
		weatherReceiver = new WeatherReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				InfoBean bean = (InfoBean) intent.getSerializableExtra("bean");
				setWeather(bean);
				Logger.i(Tag, "weatherReceiver");
				if (TabMain.this.bean != null && bean!=null&&bean.weatherbean != null) {
					TabMain.this.bean.weatherbean=bean.weatherbean;
					Logger.i(Tag, "weatherReceiver11111111111111");
				}
				if (navigateWebPage != null) {
					Logger.i(Tag, "weatherReceiver2222222222");
					navigateWebPage.setWeather(bean);
				}
			}
		};
		mMainActivity.registerReceiver(weatherReceiver, new IntentFilter("com.dalrarel.browser.weather"));

		// Runs after the pager is set up; instantiating the content page calls setSearchIcon again
		// for that page's own icon.
		setSearchIcon();
	}


	public void setTagAdapterData() {
		// A successful bean with data fills the grid from group1; otherwise a fixed list of five
		// items with local icons is used.
		if (bean != null && bean.issuccess && bean.data != null) {
			if (bean.issuccess && bean.data != null) {

				tagAdapter = new GridViewImageAdapter0db(mMainActivity);
				tagAdapter.setData(bean.data.group1);
				news_gridview.setAdapter(tagAdapter);
			}
		} else {
			if (bean == null||!bean.issuccess || bean.data == null) {
				tagAdapter = new GridViewImageAdapter0db(mMainActivity);
				List<Item> list =new ArrayList<Item>();
				Item item = new Item();
				item.title="小说";
				item.address="http://s.iyd.cn/mobile/book/index/ningmeng/018100029";
				item.iconRes= R.drawable.icon_xiaoshuo;
				Item item2 = new Item();
				item2.title="应用";
				item2.address="http://apps.vendor.example/WebPage/index.html";
				item2.iconRes= R.drawable.icon_yingyong;
				Item item3 = new Item();
				item3.title="网址";
				item3.address="http://dh.portal.example:8085";
				item3.iconRes= R.drawable.icon_wangzhi;
				Item item4 = new Item();
				item4.title="新闻";
				item4.address="http://flow.portal.example/toutiao4/";
				item4.iconRes= R.drawable.icon_xinwen;
				Item item5 = new Item();
				item5.title="奇趣";
				item5.address="http://jok.ai8g.com/joke1/";
				item5.iconRes= R.drawable.icon_qiqu;
				list.add(item);
				list.add(item2);
				list.add(item3);
				list.add(item4);
				list.add(item5);
				tagAdapter.setData(list);
				news_gridview.setAdapter(tagAdapter);
			}

		}
	}

	/**
	 * Header height is the sum of the measured parts, with the status bar added on API 19 and
	 * above. Example: WeatherH 100, SearchH 50, newsH 200 and a 24px status bar give 374.
	 */
	public void initTotalHeight() {
		SearchWeatherH =  WeatherH + SearchH + newsH;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//初始化Layout
		param.height = SearchWeatherH;
		if (isBigThan19) {
			param.height =  SearchWeatherH + StatusBarHeight;
		}
		ll_search_weather.setLayoutParams(param);
	}

	public void initHeight() {
		// Content-centre layouts start expanded and end collapsed; other layouts start collapsed
		// and end expanded. Example on API 19 with WeatherH 100, SearchH 50, newsH 200 and status
		// bar 24: expanded places weather at 24, search at 124 and news at 174. Collapsed moves
		// the container to -300 and search to 324, so the search bar lands at 24 on screen.
		if (isContentCenter) {
			if (isBigThan19) {
				WeatherY = StatusBarHeight;
				SearchY = WeatherH + StatusBarHeight;
				newsY = WeatherH + SearchH + StatusBarHeight;
				search_floatY = StatusBarHeight;
				ListHeaderY = StatusBarHeight;
			} else {
				WeatherY = 0;
				SearchY = WeatherH;
				newsY = WeatherH + SearchH;
				search_floatY = 0;
				ListHeaderY = 0;
			}
			alpha = 1f;
			SearchWeatherY_TO= -(SearchWeatherH-SearchH);
			if (isBigThan19) {
				WeatherY_TO = StatusBarHeight;
				SearchY_TO = SearchWeatherH-SearchH+ StatusBarHeight;
				search_floatY_TO = -SearchH +StatusBarHeight;
				// The progress bar sits directly below the search bar: at 74 in the example above,
				// or at SearchH below API 19.
				mProgressBar.setY(StatusBarHeight+SearchH);

				newsY_TO = WeatherH + SearchH + StatusBarHeight;

			} else {
				SearchY_TO = SearchWeatherH-SearchH;
				search_floatY_TO = -SearchH ;
				mProgressBar.setY(SearchH);
				newsY_TO = WeatherH + SearchH;
			}
			ll_search_float.setY(search_floatY);
			alpha_to = 0f;
		} else {
			// Collapsed start: the weather part sits newsH below the container top, and news
			// begins at the container's bottom edge. With the example numbers that is 200 and 350,
			// and the news grid starts transparent.
			WeatherY = SearchWeatherH - SearchH - WeatherH ;
			newsY = SearchWeatherH ;
			if (isBigThan19) {
				SearchY = SearchWeatherH - SearchH + StatusBarHeight;
				search_floatY = -SearchH + StatusBarHeight ;
				mProgressBar.setY(StatusBarHeight+SearchH);
			} else {
				SearchY = SearchWeatherH - SearchH;
				search_floatY = -SearchH ;
				mProgressBar.setY(SearchH);
			}
			ll_search_float.setY(search_floatY);
			alpha = 0f;
			if (isBigThan19) {
				WeatherY_TO = StatusBarHeight;
				SearchY_TO = WeatherH + StatusBarHeight;
				newsY_TO = WeatherH + SearchH + StatusBarHeight;
				search_floatY_TO =  StatusBarHeight ;
			} else {
				WeatherY_TO = 0;
				SearchY_TO = WeatherH;
				newsY_TO = WeatherH + SearchH;
				search_floatY_TO = 0;
			}

			alpha_to = 1f;
			SearchWeatherY = -(SearchWeatherH-SearchH);
			// ListHeaderY starts at 0 here; setWeatherFromTo can change it, and it is the
			// container position used at one end of the scroll animation.
			ListHeaderY = 0;

		}
		Logger.i(Tag, "WeatherY_TO:" + WeatherY_TO + "  SearchY_TO:" + SearchY_TO+ "  newsY_TO:" + newsY_TO + "   search_floatY_TO:" + search_floatY_TO);
		Logger.i(Tag, "WeatherH:" + WeatherH + "  SearchY:" + SearchY + "  newsY:" + newsY + "   search_floatY:" + search_floatY + "  StatusBarHeight:" + StatusBarHeight);
	}

	/**
	 * 设置首页搜索引擎的图标
	 */
	public void setSearchIcon() {
		// Icon choice for the search engine comes from the cached list. The item with number 1 is
		// the default, with its img_link1 bitmap taken from the cache or loaded by URL. With no
		// saved choice (-1), the default's id is saved; -2 means no default was found and nothing
		// is saved. A saved choice overrides the default's icon. An empty cache shows the gray
		// icon.
		ACache cache = ACache.get(mMainActivity, Constants.SOUSUO_YINQING);
		InfoBean bean = (InfoBean) cache.getAsObject(Constants.SOUSUO_YINQING);
		if (bean != null) {
			if (bean.data != null && bean.data.group1 != null) {

				List<Item> items = bean.data.group1;
				int defaultid = -2;
				for (Item item : items) {
					if (item.number == 1) {
						defaultid = item.id;
						Bitmap bitmap = cache.getAsBitmap(item.img_link1);
						if (bitmap != null) {
							iv_search.setImageBitmap(bitmap);
							iv_search_float.setImageBitmap(bitmap);
							if (navigateWebPage != null && navigateWebPage.head_iv_search != null) {
								navigateWebPage.head_iv_search.setImageBitmap(bitmap);
							}
						} else {
							MyApp.imageLoader.displayImage(item.img_link1, iv_search);
							MyApp.imageLoader.displayImage(item.img_link1, iv_search_float);
							if (navigateWebPage != null && navigateWebPage.head_iv_search != null) {
								MyApp.imageLoader.displayImage(item.img_link1, navigateWebPage.head_iv_search);
							}
						}
					}
				}

				int id = SharedPreferenceUtil.getIntData(mMainActivity, Constants.SOUSUO_CHECKID, -1);
				if (id == -1) {
					if (defaultid != -2) {
						SharedPreferenceUtil.saveIntData(mMainActivity, Constants.SOUSUO_CHECKID, defaultid);
					}
				} else {
					for (Item item : items) {
						if (item.id == id) {
							Bitmap bitmap = cache.getAsBitmap(item.img_link1);
							if (bitmap != null) {
								iv_search.setImageBitmap(bitmap);
								iv_search_float.setImageBitmap(bitmap);
								if (navigateWebPage != null && navigateWebPage.head_iv_search != null) {
									navigateWebPage.head_iv_search.setImageBitmap(bitmap);
								}
							} else {
								MyApp.imageLoader.displayImage(item.img_link1, iv_search);
								MyApp.imageLoader.displayImage(item.img_link1, iv_search_float);
								if (navigateWebPage != null && navigateWebPage.head_iv_search != null) {
									MyApp.imageLoader.displayImage(item.img_link1, navigateWebPage.head_iv_search);
								}
							}
						}
					}
				}
			}
		} else {
			iv_search.setImageDrawable(mMainActivity.getResources().getDrawable(R.drawable.search_icon_gray));
			iv_search_float.setImageDrawable(mMainActivity.getResources().getDrawable(R.drawable.search_icon_gray));
			if (navigateWebPage != null && navigateWebPage.head_iv_search != null) {
				navigateWebPage.head_iv_search.setImageDrawable(mMainActivity.getResources().getDrawable(R.drawable.search_icon_gray));
			}
		}
	}

	/**
	 * 设置首页搜索引擎的图标，当显示热搜页卡
	 */
	public void setSearchIconWhenShowHot() {
		// Same selection rules as setSearchIcon, but it uses img_link2, updates only the main
		// search icon and falls back to the white icon; it is used while the search overlay is
		// shown.
		ACache cache = ACache.get(mMainActivity, Constants.SOUSUO_YINQING);
		InfoBean bean = (InfoBean) cache.getAsObject(Constants.SOUSUO_YINQING);
		if (bean != null) {
			if (bean.data != null && bean.data.group1 != null) {
				List<Item> items = bean.data.group1;
				int defaultid = -2;
				for (Item item : items) {
					if (item.number == 1) {
						defaultid = item.id;
						Bitmap bitmap = cache.getAsBitmap(item.img_link2);
						if (bitmap != null) {
							iv_search.setImageBitmap(bitmap);
						} else {
							MyApp.imageLoader.displayImage(item.img_link2, iv_search);
						}
					}
				}

				int id = SharedPreferenceUtil.getIntData(mMainActivity, Constants.SOUSUO_CHECKID, -1);
				if (id == -1) {
					if (defaultid != -2) {
						SharedPreferenceUtil.saveIntData(mMainActivity, Constants.SOUSUO_CHECKID, defaultid);
					}
				} else {
					for (Item item : items) {
						if (item.id == id) {
							Bitmap bitmap = cache.getAsBitmap(item.img_link2);
							if (bitmap != null) {
								iv_search.setImageBitmap(bitmap);
							} else {
								MyApp.imageLoader.displayImage(item.img_link2, iv_search);
							}
						}
					}
				}
			}
		} else {
			iv_search.setImageDrawable(mMainActivity.getResources().getDrawable(R.drawable.search_white));
		}
	}

	private void changeShowAds() {
		// Finds the ad page's index; without one there is nothing to show.
		ArrayList<TabInfo> tabs = mViewPagerAdapter.getTabs();
		int AdIndex = -1;
		for (int i = 0; i < tabs.size(); i++) {
			TabInfo tabInfo = tabs.get(i);
			if (tabInfo.sClass == TctqWebPage.class) {
				AdIndex = i;
				break;
			}
		}
		if (AdIndex != -1) {
			int needShowTime = 0;
			int hasShowTime = 0;
			try {
				 // A null or non-numeric count throws NumberFormatException, which is caught, so
				 // needShowTime stays 0 and the ad page is not shown.
				 needShowTime = Integer.valueOf(show_count);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Logger.i(Tag, "changeShowAds needShowTime:" + needShowTime);
			String ad_url = null;
			if (bean != null && bean.data != null && bean.data.openAdPage != null) {
				ad_url = bean.data.openAdPage.opa_ot_address;
			}
			Logger.i(Tag, "changeShowAds ad_url:" + ad_url);
			if (ad_url != null) {
				String hasshow = SharedPreferenceUtil.getStringData(mMainActivity, "show_ad_times", ad_url + "_" + 0);//存储每次展示url和次数
				Logger.i(Tag, "changeShowAds hasshow:" + hasshow);
				try {
					String adurl = hasshow.substring(0, hasshow.lastIndexOf("_"));
					Logger.i(Tag, "changeShowAds adurl111:" + adurl);
					if (TextUtils.equals(ad_url, adurl)) {
						String substring = hasshow.substring(hasshow.lastIndexOf("_") + 1);
						Logger.i(Tag, "changeShowAds substring:" + substring);
						 hasShowTime = Integer.valueOf(substring);
					} else {
						// A different stored URL removes the "show_ad_times" key from the "app"
						// preferences and leaves hasShowTime at 0, so counting starts over for the
						// new ad.
						SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("app", Context.MODE_PRIVATE);
						sharedPreferences.edit().remove("show_ad_times").commit();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				Logger.i(Tag, "changeShowAds hasShowTime:" + hasShowTime);
				if (needShowTime > hasShowTime) {
					viewPager.setCurrentItem(AdIndex, true);
					SharedPreferenceUtil.saveStringData(mMainActivity, "show_ad_times", ad_url + "_" + (++hasShowTime));
				}

			} else {

				// Without an ad URL, a plain integer counter limits the jumps. Once the limit is
				// reached it is set to the limit, so a raised count later allows more jumps.
				int Jrtthasshow = SharedPreferenceUtil.getIntData(mMainActivity, "jrtt_show_times", 0);//已展示次数
				Logger.i(Tag, "Jrtthasshow Jrtthasshow:" + Jrtthasshow);
				if (needShowTime > Jrtthasshow) {
					viewPager.setCurrentItem(AdIndex, true);
					SharedPreferenceUtil.saveIntData(mMainActivity, "jrtt_show_times", ++Jrtthasshow);
				} else {
					SharedPreferenceUtil.saveIntData(mMainActivity, "jrtt_show_times", needShowTime);
				}
			}
		}
	}

	//内容页不在中间时，天气搜索区域的初始位置
	public void initWeatherSearch() {
		// Shows the header unless the layout is two-page with content first, hides it when a
		// content-centre layout sits on page 1, and then puts every part at its start coordinates.
		if (withoutAd && !withoutAdContentRight) {
			ll_search_weather.setVisibility(GONE);
		} else {
			ll_search_weather.setVisibility(VISIBLE);
		}
		if (currentPage == 1 && isContentCenter) {
			ll_search_weather.setVisibility(GONE);
		}
		ll_search_weather.setY(SearchWeatherY);
		ll_weather.setY(WeatherY);
		ll_search.setY(SearchY);
		news_gridview.setY(newsY);
		news_gridview.setAlpha(alpha);
	}

	//内容页在中间时，天气搜索区域的初始位置
	public void initWeatherSearchWhenIsCenter() {
		// Same visibility rules as initWeatherSearch, but the parts go to their end coordinates,
		// which in content-centre layouts is where the header starts out.
		if (withoutAd && !withoutAdContentRight) {
			ll_search_weather.setVisibility(GONE);
		} else {
			ll_search_weather.setVisibility(VISIBLE);
		}
		if (currentPage == 1 && isContentCenter) {
			ll_search_weather.setVisibility(GONE);
		}
		ll_search_weather.setY(SearchWeatherY_TO);
		ll_weather.setY(WeatherY_TO);
		ll_search.setY(SearchY_TO);
		news_gridview.setY(newsY_TO);
		news_gridview.setAlpha(alpha_to);
	}

	private void setWeather(InfoBean infobean) {
		// Only the first forecast entry is used: fb as the current temperature, fd~fc as the
		// range, and fa mapped to a description string and an icon resource. The icon id is saved
		// to preferences and WeatherSetted is broadcast so other screens can pick it up. Missing
		// weather data shows the no-data text.
		Logger.i(Tag, "setWeather:" + (infobean != null && infobean.weatherbean != null ? infobean.weatherbean.c : null));

		if (infobean != null) {
			if (infobean.weatherbean != null) {
				if (infobean.weatherbean.c != null) {
					cityTxt.setText(infobean.weatherbean.c.c3);
				}
				if (infobean.weatherbean.f != null) {
					if (infobean.weatherbean.f.f1 != null && infobean.weatherbean.f.f1.get(0) != null) {
						Integer descId = WeatherMapUtil.weatherDescMap.get(infobean.weatherbean.f.f1.get(0).fa);
						if (descId != null) {
							descTxt.setText(descId);
						}
						nowTemperatureTxt.setText(infobean.weatherbean.f.f1.get(0).fb + "°");
						temperatureTxt.setText( infobean.weatherbean.f.f1.get(0).fd + "~" + infobean.weatherbean.f.f1.get(0).fc + "℃");
						Integer drawableId = WeatherMapUtil.weatherMap.get(infobean.weatherbean.f.f1.get(0).fa);
						if (drawableId != null) {
							SharedPreferenceUtil.saveIntData(mMainActivity, Constants.WeatherBitmapID, drawableId);
							iv_tianqi.setVisibility(View.VISIBLE);
							iv_tianqi.setImageResource(drawableId);

						} else {
							iv_tianqi.setVisibility(View.GONE);
						}

						Intent intent = new Intent(Constants.WeatherSetted);
						mMainActivity.sendBroadcast(intent);

					}
				}

			} else {
				nowTemperatureTxt.setText("暂无数据");
			}

		} else {
			nowTemperatureTxt.setText("暂无数据");
		}
	}

	/**
	 * 滑动到最上面的位置 隐藏最上面的tab
	 */
	public void setWebviewAfaterMoved() {
		// Hides the header and parks the container at ListHeaderY with its parts at their end
		// coordinates.
		ll_search_weather.setVisibility(GONE);
		ll_search_weather.setY(ListHeaderY);
		ll_weather.setY(WeatherY_TO);
		ll_search.setY(SearchY_TO);
		news_gridview.setY(newsY_TO);
		news_gridview.setAlpha(alpha_to);
	}
	private void changDoMoveStatus() {
		// Two-page layouts always animate. Otherwise currentIndex selects which positions animate:
		// case 0 allows 0 and 1, case 1 allows all, and other values allow 1 and 2. Example:
		// currentIndex 0 with currentPosition 2 leaves doMove false.
		doMove = false;
		if (withoutAd) {
			doMove = true;
		} else {
			switch (currentIndex) {
				case 0:
					if (currentPosition == 0 || currentPosition == 1) {
						doMove = true;
					}
					break;
				case 1:
					doMove = true;
					break;
				default:
					if (currentPosition == 1 || currentPosition == 2) {
						doMove = true;
					}
					break;
			}
		}
	}
	/**
	 * Stores the title and shows it on the search edit text when the edit
	 * text has no focus and the web view is visible.
	 *
	 * @param title
	 */
	public void setSearchTitle(String title) {

		// The title is stored even when it is not displayed, so a later loss of focus can still
		// show it.
		this.title = title;

		if (!TextUtils.isEmpty(title)) {
			if (!mhasFocus && webview.getVisibility() == View.VISIBLE) {
				mUrlEditText.setText(title);
			}
		}
	}
	public ViewPager getViewPager() {
		return viewPager;
	}
	public GridNavigateWebPage getGridNavigateWebPage() {
		return mGridNavigateWebPage;
	}

	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 33dp at density 1.5 gives 49.5
		// + 0.5 = 50.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	public void setWeatherFromTo(int y) {
		// ListHeaderY is the container position at one end of the scroll interpolation, so
		// changing it moves where the header rests.
		ListHeaderY = y;
	}


	/**
	 * Dispatches clicks for the search tabs, overlay background, QR button, go or cancel button,
	 * text fields, clear and refresh icons, and engine icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_history:
				tv_reci.setSelected(false);
				tv_history.setSelected(true);
				tv_reci.setClickable(true);
				tv_history.setClickable(false);
				search_viewpager.setCurrentItem(1,false);
				break;
			case R.id.ll_search_content:
				InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
				break;
			case R.id.tv_reci:
				tv_reci.setSelected(true);
				tv_history.setSelected(false);
				tv_reci.setClickable(false);
				tv_history.setClickable(true);
				search_viewpager.setCurrentItem(0,false);
				StatisticsUtil.addACTION_remen_click();
				break;
			case R.id.btn_qrcode:
				hideKeyboard(false);
				QrcodeActivity.actionQrcodeActivityForResult(mMainActivity, OPEN_QRCODE);
				break;
			case R.id.btn_into:
				//按钮为"取消"时关闭搜索
				if (mInto.getText().equals("取消")) {
					// When the label reads "取消" (empty box), the search closes and the text is
					// restored from the page.
					mMainActivity.showOrhideTab(false);
					refreshUrlText();
					hideKeyboard(true);
					break;
				}
				hideKeyboard(false);
				// Edited text is loaded and recorded in search history; unchanged text reloads the
				// stored url.
				if (urlChanged) {
					//如果URL/标题改变了 就按照输入的URL/标题进行浏览
					String text = mUrlEditText.getText().toString().trim();
					navigateToUrl(text);
					SearchHistoryProviderWrapper.addSearchHistoyText(mMainActivity.getContentResolver(), text);
				} else {
					//按照原来的url进行浏览
					navigateToUrl(url);
				}
				break;
			case R.id.UrlText_bg:
			case R.id.UrlText:
				// Taps on the text fields are ignored while isScrolling is set, so a drag does not
				// open the overlay.
				if (!isScrolling) {
					showWebview(true);
				}
				break;
			case R.id.btn_clear_url:
				// Clearing drops title and url before refreshUrlText(""), so the focus listener
				// has nothing to restore into the box.
				title = null;
				url = null;
				refreshUrlText("");
				break;
			case R.id.btn_refresh_url:
				webview.reload();
				break;
			case R.id.iv_search:
				hideKeyboard(false);
				ACache aCache = ACache.get(mMainActivity, Constants.SOUSUO_YINQING);
				// The engine picker opens only when a cached engine list with items exists.
				if (aCache != null) {
					InfoBean bean = (InfoBean) aCache.getAsObject(Constants.SOUSUO_YINQING);
					if (bean == null || bean.data == null || bean.data.group1 == null) {

					} else {
						SearchDialog dialog = new SearchDialog(mMainActivity);
						dialog.show();
					}
				}


				break;
			default:
				break;
		}
	}

	public void refreshUrlText() {
		refreshUrlText(null);
	}

	/**
	 * A null argument restores non-empty text from the page: the URL, selected, while focused,
	 * otherwise the title or, if that is empty, the loaded URL. A non-null argument is written as
	 * is, focus and keyboard are dropped, and refresh shows only for non-empty text. A hidden web
	 * view is detached and the box cleared.
	 */
	public void refreshUrlText(String setText) {

		if (webview != null) {
			if (webview.getVisibility() == VISIBLE) {
				if (setText == null) {
					boolean isEmpty = TextUtils.isEmpty(mUrlEditText.getText().toString().trim());
					if (mUrlEditText.hasFocus()) {
						if (webview.getVisibility() == GONE) {
							return;
						}
						if (!isEmpty) {
							mUrlEditText.setText(webview.getUrl());
							mUrlEditText.selectAll();
						}
					} else {
						if (!isEmpty) {
							if (TextUtils.isEmpty(webview.getTitle())) {
								mUrlEditText.setText(webview.getLoadedUrl());
							} else {
								mUrlEditText.setText(webview.getTitle());
							}
						}
					}
				} else {
					mUrlEditText.setText(setText);
					mUrlEditText.clearFocus();
					hideKeyboard(false);
					mClearUrl.setVisibility(GONE);
					if (!TextUtils.isEmpty(setText)) {
						mRefreshUrl.setVisibility(View.VISIBLE);
					} else {
						mRefreshUrl.setVisibility(GONE);
					}

				}
			} else {
				AddorRemoveWebView(false);
				mUrlEditText.setText("");
			}

			if (isWebPage) {
				mQrcode.setVisibility(GONE);
				mInto.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * 隐藏 显示白色蒙层和搜索引擎图标
	 *
	 * @param flag true 显示  false隐藏
	 */
	public void setTopBgVisible(boolean flag) {
		// Shows or hides the top white area; the text watcher hides it while the box has text.
		if (flag) {
			topBg.setVisibility(VISIBLE);

		} else {
			topBg.setVisibility(GONE);
		}
	}

	public ImageButton mQrcode;

	public void navigateToUrl(String url) {
		// Title and icon are cleared before a new load, and the raw input is kept in customUrl for
		// retries from the no-network views.
		title = null;
		icon = null;
		customUrl = url; //用于没网络时点击跳转用的
		if (!TextUtils.isEmpty(url)) {
			String strUrl = UrlUtils.urlEncode(url.trim());

			String urlToLoad = null;
			Pattern pattern = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
			Matcher matcher = pattern.matcher(strUrl);
			// if it's an ip address
			if (matcher.matches()) {
				//IP
				if (StatisticsUtil.searchurl == 1) {
					// URL and IP visits are recorded only when StatisticsUtil.searchurl is 1;
					// keywords are recorded with the chosen engine id only when searchkw is 1.
					StatisticsUtil.addURL(strUrl);
				}
				urlToLoad = "http://" + strUrl;
			} else if (UrlUtils.isUrl(strUrl)) {
				//URL
				if (StatisticsUtil.searchurl == 1) {
					StatisticsUtil.addURL(strUrl);
				}
				strUrl = UrlUtils.checkUrl(strUrl);
				urlToLoad = strUrl;
			} else {
				//关键词
				if (StatisticsUtil.searchkw == 1) {
					StatisticsUtil.addKeyWord(SharedPreferenceUtil.getIntData(mMainActivity, Constants.SOUSUO_CHECKID, -1), strUrl);
				}
				// Anything that is neither an IP nor a URL is treated as a keyword and turned into
				// a search URL using the activity's search-engine data.
				urlToLoad = UrlUtils.getSearchUrl(this.mMainActivity, strUrl, this.mMainActivity.sousuoBean);
			}
			// url is updated before loading so the focus listener and go button see the new
			// address.
			this.url = urlToLoad;
			// Enters page mode without the keyboard, then hides the search overlay that
			// showWebview made visible.
			showWebview(false);
			ll_search_content.setVisibility(GONE);
			mUrlEditText_float.setFocusable(false);
			//loadUrl
			if (urlToLoad.equals("about:start")) {
				mMainActivity.showOrhideTab(false);
			} else {
				// URLs on the mobile-view list are wrapped in the mobile-view proxy prefix, unless
				// they already start with it.
				if (!urlToLoad.startsWith("http://www.google.com/gwt/x?u=")) {
					// Check if the url should be shown in mobile view
					if (UrlUtils.checkInMobileViewUrlList(this.mMainActivity, urlToLoad))
						urlToLoad = String.format("http://www.google.com/gwt/x?u=%s", urlToLoad);
				}
				//load url
				try {
					// The activity's current URL is set before loading. In landscape the bottom
					// bar is hidden and the menu button is shown instead.
					mMainActivity.setToolbarsVisibility(true);
					mMainActivity.mCurrentUrl = urlToLoad;
					webview.loadUrl(urlToLoad);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mMainActivity.hideBottomBar();
						mMainActivity.openMenuBtn.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void replaceWebview() {
		// The old web view is detached, stopped, cleared and destroyed; any failure is only
		// logged, so a fresh view is still created.
		if (webview != null) {
			try {
				rl_webview_wrapper.removeView(webview);
				webview.stopLoading();
				webview.clearCache(true);
				webview.clearHistory();
				webview.clearView();
				webview.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		webview = null;
		webview = new CustomWebView(mMainActivity);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// The new view reuses the same id and gets the clients and listeners again through
		// initializeCurrentWebView.
		webview.setId(R.id.webview);
		initializeCurrentWebView();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		if (isBigThan19) {
			// The top margin leaves room for the 50dp search bar, plus the status bar on API 19
			// and above; at density 2 with a 24px status bar that is 124px.
			lp.topMargin = Util.dip2px(mMainActivity, 50) + StatusBarHeight;
		} else {
			lp.topMargin = Util.dip2px(mMainActivity, 50);
		}

		rl_webview_wrapper.addView(webview, lp);
		webview.setVisibility(View.VISIBLE);

		// Points the activity's current web view at mTab's web view, so its reference follows the
		// swap.
		if (mMainActivity.mTab != null) {
			mMainActivity.mCurrentWebView = mMainActivity.mTab.webview;
		}
	}

	public void removeWebView() {
		// Detaches and pauses the view and clears its cache and history, but does not destroy it,
		// so AddorRemoveWebView(true) can attach it again.
		if (webview != null) {
			rl_webview_wrapper.removeView(webview);
			webview.onPause();
			webview.stopLoading();
			webview.clearCache(true);
			webview.clearHistory();
			webview.clearView();
		}
	}

	private void hideKeyboard(boolean delayedHideToolbars) {
		// After the keyboard closes, visible toolbars are hidden either through the activity's
		// delayed runnable or at once.
		InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
		// Hide toolbars (if shown)
		if (mMainActivity.mUrlBarVisible) {
			if (delayedHideToolbars) {
				mMainActivity.startToolbarsHideRunnable();
			} else {
				mMainActivity.setToolbarsVisibility(false);
			}
		}
	}

	public void showWebview(boolean showKeyboard) {
		// Puts the tab into search mode: marks isWebPage, switches to the white engine icon, hides
		// the bottom bar, refreshes hot search, shows the overlay on its hot page, and places the
		// header at the end coordinates for content-centre layouts or the start coordinates for
		// the others.
		isWebPage = true;
		setSearchIconWhenShowHot();
		mMainActivity.bottomBarLayout.setVisibility(GONE);
		searchHotItem.scrollTo();
		RefreshHotSearch();
		ll_search_content.setVisibility(VISIBLE);
		search_viewpager.setCurrentItem(0);
		ll_search_float.setVisibility(GONE);
		ll_search_weather.setVisibility(VISIBLE);
		ll_search_weather.setY(SearchWeatherY);
		if (isContentCenter) {
			ll_search_weather.setY(SearchWeatherY_TO);
			ll_weather.setY(WeatherY_TO);
			ll_search.setY(SearchY_TO);
			news_gridview.setY(newsY_TO);
			news_gridview.setAlpha(alpha_to);
		} else {
			ll_search_weather.setY(SearchWeatherY);
			ll_weather.setY(WeatherY);
			ll_search.setY(SearchY);
			news_gridview.setY(newsY);
			news_gridview.setAlpha(alpha);
		}
		if (showKeyboard) {
			// Keyboard mode makes the floating field focusable again, focuses the main box and
			// forces the soft keyboard open.
			mUrlEditText_float.setFocusable(true);
			mUrlEditText_float.setFocusableInTouchMode(true);
			mUrlEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			//显示键盘
			imm.showSoftInput(mUrlEditText, InputMethodManager.SHOW_FORCED);
		}
		if (rl_content.getVisibility() != GONE) {
			rl_content.setVisibility(GONE);
		}

		// A missing web view is created hidden. A hidden web view always leads to the text being
		// cleared and replaceWebview installing a fresh view, so the page starts with empty
		// history.
		if (webview == null) {
			webview = new CustomWebView(mMainActivity);
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.setId(R.id.webview);
			webview.setVisibility(GONE);
			initializeCurrentWebView();
		}
		if (webview.getVisibility() != View.VISIBLE) {
			mUrlEditText.setText("");
			webview.setVisibility(View.VISIBLE);

			replaceWebview();
		}

		mQrcode.setVisibility(GONE);
		// In page mode the QR button makes way for the go button, and the box gets the title-bar
		// background with a half-transparent hint.
		mInto.setVisibility(VISIBLE);
		mUrlEditText.setHintTextColor(getResources().getColor(R.color.alpha_50_white_color));
		mUrlEditText.setBackgroundColor(getResources().getColor(R.color.common_title_color));
	}

	public ImageButton mClearUrl; // 清除URL图标
	public LinearLayout ll_search_float;
	public ImageView iv_search_float;

	/**
	 * Initializes a few settings of the current WebView.
	 */
	private void initializeCurrentWebView() {
		// Attaches a fresh web client, a chrome client bound to this tab's progress bar and the
		// activity's touch listener. The JavaScript bridge named "android" is only added on API 17
		// and above.
		final CustomWebViewClient sCustomWebViewClient = new CustomWebViewClient(mMainActivity);

		webview.setWebViewClient(sCustomWebViewClient);

		mCustomWebChromeClient = new CustomWebChromeClient(mMainActivity, webview, mProgressBar);

		webview.setWebChromeClient(mCustomWebChromeClient);
		webview.setOnTouchListener(mMainActivity);
		// below Android 4.2 a page's script reaches every public method of a bridge, so there is none
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(sCustomWebViewClient.new JavaScriptinterface(mMainActivity), "android");
		}

		// Builds a long-press menu from the hit-test result. Links and image links get open,
		// new-tab, copy and share items, plus download for image links. Plain images get view,
		// copy, download and share; email addresses get send, copy and share. Each item's intent
		// carries the target in EXTRA_ID_URL, and image targets also set "type" to "image".
		webview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final WebView webView = (WebView) v;
				final WebView.HitTestResult result = webView.getHitTestResult();
				final int aType = result.getType();

				if (aType == WebView.HitTestResult.SRC_ANCHOR_TYPE || aType == WebView.HitTestResult.ANCHOR_TYPE || aType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
						|| aType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

					final Intent i = new Intent();
					i.putExtra("EXTRA_ID_URL", result.getExtra());

					if (aType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || aType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						i.putExtra("type", "image");
					}

					MenuItem item;
					item = menu.add(Menu.NONE, CONTEXT_MENU_OPEN, Menu.NONE, R.string.Main_MenuOpen);
					item.setIntent(i);
					item = menu.add(Menu.NONE, CONTEXT_MENU_OPEN_IN_NEW_TAB, Menu.NONE, R.string.Main_MenuOpenNewTab);
					item.setIntent(i);

					item = menu.add(Menu.NONE, CONTEXT_MENU_COPY, Menu.NONE, R.string.Main_MenuCopyLinkUrl);
					item.setIntent(i);
					if (aType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || aType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
						item = menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD, Menu.NONE, R.string.Main_MenuDownload);
						item.setIntent(i);
					}

					item = menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, R.string.Main_MenuShareLinkUrl);
					item.setIntent(i);
					menu.setHeaderTitle(result.getExtra());
				} else if (aType == WebView.HitTestResult.IMAGE_TYPE) {
					// Menu options for an image.
					// Let the user download the image
					final Intent i = new Intent();
					i.putExtra("EXTRA_ID_URL", result.getExtra());
					if (aType == WebView.HitTestResult.IMAGE_TYPE) {
						i.putExtra("type", "image");
					}

					MenuItem item;
					item = menu.add(Menu.NONE, CONTEXT_MENU_OPEN, Menu.NONE, R.string.Main_MenuViewImage);
					item.setIntent(i);
					item = menu.add(Menu.NONE, CONTEXT_MENU_COPY, Menu.NONE, R.string.Main_MenuCopyImageUrl);
					item.setIntent(i);
					item = menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD, Menu.NONE, R.string.Main_MenuDownloadImage);
					item.setIntent(i);
					item = menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, R.string.Main_MenuShareImageUrl);
					item.setIntent(i);
					menu.setHeaderTitle(result.getExtra());
				} else if (aType == WebView.HitTestResult.EMAIL_TYPE) {
					// Let the user send email to that address
					final Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + result.getExtra()));
					MenuItem item;
					item = menu.add(Menu.NONE, CONTEXT_MENU_SEND_MAIL, Menu.NONE, R.string.Main_MenuSendEmail);
					item.setIntent(sendMail);
					final Intent i = new Intent();
					i.putExtra("EXTRA_ID_URL", result.getExtra());
					item = menu.add(Menu.NONE, CONTEXT_MENU_COPY, Menu.NONE, R.string.Main_MenuCopyEmailUrl);
					item.setIntent(i);
					item = menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, R.string.Main_MenuShareEmailUrl);
					item.setIntent(i);
					menu.setHeaderTitle(result.getExtra());
				}
			}
		});
		// Every download request from the page goes through the network check in showAlertDialog.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				showAlertDialog(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});

	}

	public void showAlertDialog(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		// Offline shows a toast. Wi-Fi downloads start directly, and other networks ask for
		// confirmation first. Either way the download runs through mMainActivity.mTab, not
		// necessarily this tab.
		if (!PostUtil.checkNet(MyApp.getInstance())) {
			Toast.makeText(MyApp.getInstance(), "未连接网络", Toast.LENGTH_SHORT).show();
		} else if (PostUtil.isWifiNetwork(MyApp.getInstance())) {
			mMainActivity.mTab.doDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(mMainActivity);
			builder.setMessage("当前为非WIFI网络,下载会消耗流量,确定下载?");
			builder.setTitle("温馨提示");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mMainActivity.mTab.doDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
				}
			});
			builder.create().show();

		}
	}

	public void checkDownLoading() {
		// Runs once per switch from Wi-Fi to another connection and restarts downloads that are
		// paused. It iterates over a copy so changes to the controller's map during startDownload
		// cannot break the loop, then clears the Wi-Fi flag.
		if (Constants.preNetStateisWifi && NetworkUtils.isConnected(getContext()) && !NetworkUtils.isWifiConnected(getContext())) {
			Map<String, DownloadItem> downLoadingMap = Controller.getInstance().downLoadingMap;
			Map<String, DownloadItem> newdownLoadingMap = new HashMap<String, DownloadItem>();
			newdownLoadingMap.putAll(downLoadingMap);
			for (Map.Entry<String, DownloadItem> entry : newdownLoadingMap.entrySet()) {
				if (downLoadingMap.containsKey(entry.getKey())) {
					DownloadItem downloadItem = downLoadingMap.get(entry.getKey());
					if (downloadItem != null) {
						if (downloadItem.staus == DownloadItem.STATUS_PAUSE) {
							downloadItem.startDownload();
						}
					}
				}
			}
			newdownLoadingMap.clear();
			Constants.preNetStateisWifi = false;
		}
	}

	public synchronized void doDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Locks this tab and then the controller's list, so two requests cannot both pass the
		// duplicate check. A missing or unwritable storage card stops the request with a toast.
		checkDownLoading();
		synchronized (Controller.getInstance().getList()) {
			if (!ApplicationUtils.checkCardState(mMainActivity, true)) {
				Toast.makeText(mMainActivity, mMainActivity.getString(R.string.lk_sdNoExist), Toast.LENGTH_SHORT).show();
				return;
			}
			final DownloadItem item = new DownloadItem(mMainActivity, url);
			// For user agents starting with "dalrarel", the remainder is taken as the package name
			// and mimetype is parsed as a numeric type. Types 9, 3, 10 and 11 each record a
			// different download statistic.
			if (!TextUtils.isEmpty(userAgent) && userAgent.startsWith("dalrarel")) {
				String pkgname = userAgent.substring("dalrarel".length());
				item.setPackageName(pkgname);
				item.type = Integer.valueOf(mimetype);
				if (item.type == 9) {
					StatisticsUtil.addDownLoadAPK(pkgname);
				}
				if (item.type == 3) {
					StatisticsUtil.addAdDownload(pkgname, 4030);
				}

				if (item.type == 10) {
					StatisticsUtil.addHotDownLoadAPK(pkgname);
				}
				if (item.type == 11) {
					StatisticsUtil.addGuDingDownLoadAPK(pkgname);
				}
			}

			// In-memory downloads and records from the download provider are searched together; a
			// URL match asks the user before replacing and returns without starting anything.
			List<DownloadItem> allList = new ArrayList<DownloadItem>();
			allList.addAll(Controller.getInstance().getDownloadList());
			Logger.i(Tag, "down allList size:" + allList.size());
			Logger.i(Tag, "down     url:" + url);
			allList.addAll(DownloadProviderWrapper.queryDownload(mMainActivity.getContentResolver()));
			for (final DownloadItem down : allList) {
				Logger.i(Tag, "downitem url:" + down.getUrl());
				if (url.equals(down.getUrl())) {

					CustomDeleteDialog dialog1 = new CustomDeleteDialog(mMainActivity, new CustomDeleteDialog.DialogButtonListener() {

						@Override
						public void OKClick() {
							//已在下载列表中的先停止并删除，否则删除下载记录中已有的同名文件
							if (contains(down)) {
								// On confirmation, an active download with the same URL is
								// removed, aborted if running and its file deleted. Otherwise the
								// stored record's file and row are deleted. The new item is then
								// registered, recorded as unfinished and started.
								Controller.getInstance().getDownloadList().remove(down);
								down.cancleNotification();
								if (down.getFuture() != null) {
									down.pauseDownLoad();
									down.abortDownload();
								}
								Controller.getInstance().removeDownLoadingItem(down);
								deleteDownLoadFile(Constants.DOWNLOADPATH + down.getFileName());

								Controller.getInstance().removeDownloadItem(down);
							} else {
								DownloadItem mItem = isContains(down);
								if (mItem != null) {
									File file = new File(Constants.DOWNLOADPATH, mItem.getFileName());
									if (file == null) {
										return;
									}
									deleteDownLoadFile(file.getAbsolutePath());
									mItem.cancleNotification();
									DownloadProviderWrapper.deleteDownload(mMainActivity.getContentResolver(), mItem);
								}
							}
							DownloadProviderWrapper.deleteDownload(mMainActivity.getContentResolver(), item);
							Controller.getInstance().addToDownload(item);
							DownloadProviderWrapper.deleteUnfinishDownload(mMainActivity.getContentResolver(), item);
							DownloadProviderWrapper.insertUnfinishDownload(mMainActivity.getContentResolver(), item);

							item.startDownload();
							Toast.makeText(mMainActivity, mMainActivity.getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void CancelClick() {

						}
					});
					dialog1.setTitle(R.string.download_file);
					dialog1.setMessage(R.string.download_file_exist);
					dialog1.show();
					return;
				}
			}
			// New downloads first get a free file name, then are registered, started and recorded
			// as unfinished, replacing any earlier unfinished row.
			checkRepeatFileName(item);
			Controller.getInstance().addToDownload(item);
			item.startDownload();
			DownloadProviderWrapper.deleteUnfinishDownload(mMainActivity.getContentResolver(), item);
			DownloadProviderWrapper.insertUnfinishDownload(mMainActivity.getContentResolver(), item);
			Toast.makeText(mMainActivity, mMainActivity.getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();

		}
	}

	private void checkRepeatFileName(DownloadItem item) {
		// Appends "(n)" before the extension until no file exists, always starting from the item's
		// original name. Example: with "a.apk" and "a(1).apk" present it picks "a(2).apk";
		// "readme" without an extension becomes "readme(1)".
		File file = new File(Constants.DOWNLOADPATH + item.getFileName());
		int i = 1;
		while (file != null && file.exists()) {
			String fileName = item.getFileName();
			String name, extraName;
			int lastIndexOf = fileName.lastIndexOf(".");
			if (lastIndexOf != -1) {
				name = fileName.substring(0, lastIndexOf);
				extraName = fileName.substring(lastIndexOf, fileName.length());
				file = new File(Constants.DOWNLOADPATH, name + "(" + i + ")" + extraName);
			} else {
				file = new File(Constants.DOWNLOADPATH + item.getFileName() + "(" + i + ")");
			}
			i++;
		}
		item.setFileName(file.getName());
	}

	private void deleteDownLoadFile(String filePath) {
		// Deletes only when the download root is writable and the file exists; otherwise nothing
		// happens.
		File file = new File(filePath);
		if (Constants.root.canWrite()) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private DownloadItem isContains(DownloadItem item) {
		// Returns the first provider record with the same URL, or null.
		List<DownloadItem> unfinishList = DownloadProviderWrapper.queryDownload(mMainActivity.getContentResolver());
		for (DownloadItem downloadItem : unfinishList) {
			if (item.getUrl().equals(downloadItem.getUrl())) {
				return downloadItem;
			}
		}
		return null;
	}

	private boolean contains(DownloadItem item) {
		// Checks only the controller's in-memory download list, comparing by URL.
		for (DownloadItem down : Controller.getInstance().getDownloadList()) {
			if (item.getUrl().equals(down.getUrl())) {
				return true;
			}
		}
		return false;
	}

	public void clearHistory() {
		if (webview != null) {
			webview.clearHistory();
		}
	}

	public void setSearchEnable(boolean enable) {
		// Disabling clears the text and blocks focus. Enabling requests focus and allows touch
		// focus; the QR button follows the same state.
		if (mUrlEditText != null) {
			if (!enable) {
				mUrlEditText.setText("");
			}
			mUrlEditText.setEnabled(enable);
			mUrlEditText.setFocusable(enable);
			if (enable) {
				mUrlEditText.requestFocus();
				mUrlEditText.setFocusableInTouchMode(enable);
			}
		}
		if (mQrcode != null) {
			mQrcode.setEnabled(enable);
		}

	}

	public void setUrlEditTextFocusable(boolean enable) {
		// Also hides the refresh icon whichever way focus is set.
		if (mUrlEditText != null) {
			mUrlEditText.setFocusable(enable);
		}
		mRefreshUrl.setVisibility(View.GONE);

	}

	public void AddorRemoveWebView(boolean state) {
		// Attaching happens only when the wrapper has no children, which keeps the same view from
		// being added twice; detaching stops loading and pauses the view.
		if (webview != null) {
			if (state) {
				if (rl_webview_wrapper.getChildCount() < 1) {
					rl_webview_wrapper.addView(webview);
					webview.onResume();
				}
			} else {
				try {
					rl_webview_wrapper.removeView(webview);
					webview.stopLoading();
					webview.onPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void TctqWebPageAddorRemoveWebView(boolean state) {
		if (tctqWebPage != null) {
			tctqWebPage.addOrremoveWebView(state);
		}
	}

	/**
	 * Item ids for the web view's long-press menu.
	 */
	private static final int CONTEXT_MENU_OPEN = 11;
	private static final int CONTEXT_MENU_OPEN_IN_NEW_TAB = 12;
	private static final int CONTEXT_MENU_DOWNLOAD = 13;
	private static final int CONTEXT_MENU_COPY = 14;
	private static final int CONTEXT_MENU_SEND_MAIL = 15;
	private static final int CONTEXT_MENU_SHARE = 16;
	private static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	private static final int OPEN_DOWNLOADS_ACTIVITY = 1;

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initNoNetView();
		if (searchHistoryItem != null) {
			searchHistoryItem.onConfigurationChanged(newConfig);
		}

		if (searchHotItem != null) {
			searchHotItem.onConfigurationChanged(newConfig);
		}

	}

	private void initNoNetView() {
		// Sizes the no-network image from portrait or landscape dimension resources; the scale
		// type and drawable are the same in both.
		if (iv_failed != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏幕
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_failed.getLayoutParams();
				layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_portrait);
				layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_portrait);
				iv_failed.setLayoutParams(layoutParams);
				iv_failed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv_failed.setImageResource(R.drawable.iv_no_net);
			} else {//横屏
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_failed.getLayoutParams();
				layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_land);
				layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_land);
				iv_failed.setLayoutParams(layoutParams);
				iv_failed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv_failed.setImageResource(R.drawable.iv_no_net);
			}
		}
	}



	/**
	 * One pager slot; only the page class is stored, and instantiateItem builds the view from it.
	 */
	class TabInfo {

		public Class<?> sClass;
	}

	/**
	 * Builds pager pages in slot order and also serves as the pager's page-change listener, which
	 * the constructor registers. Its callbacks drive the header animation and visibility.
	 */
	public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		private FragmentActivity mMainActivity;
		private ViewPager mViewPager;
		private ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
		/**
		 * Holds the view created most recently by instantiateItem.
		 */
		View sChild = null;

		public ViewPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
			mMainActivity = activity;
			mViewPager = viewPager;
			mViewPager.setOnPageChangeListener(this);
		}

		public void addItem(Class<?> clss) {
			TabInfo tabInfo = new TabInfo();
			tabInfo.sClass = clss;
			tabs.add(tabInfo);
			// Notifying after each addition keeps the pager's count in step while initview adds
			// pages one by one.
			notifyDataSetChanged();
		}

		public ArrayList<TabInfo> getTabs() {
			return tabs;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page type is created once per instantiation and stored in the matching outer
			// field so other methods can reach it. Creating the content page also repaints its
			// search icon through setSearchIcon.
			if (tabs.get(position).sClass == NavigateWebPage.class) {
				sChild = new NavigateWebPage(TabMain.this.mMainActivity, TabMain.this.bean, TabMain.this);
				navigateWebPage = (NavigateWebPage) sChild;
				setSearchIcon();
			} else if (tabs.get(position).sClass == GridNavigateWebPage.class) {
				sChild = new GridNavigateWebPage(TabMain.this.mMainActivity);
				mGridNavigateWebPage = (GridNavigateWebPage) sChild;
			} else if (tabs.get(position).sClass == TctqWebPage.class) {
				sChild = new TctqWebPage(TabMain.this.mMainActivity);
				tctqWebPage = (TctqWebPage) sChild;
			}
			container.addView(sChild);
			return sChild;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (object != null) {
				View sview = (View) object;

				if (sview != null) {
					((ViewPager) container).removeView(sview);
				}
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		//滑动过程中判断 切换到哪个页卡，是否响应变换状态
		@Override
		public void onPageScrollStateChanged(int state) {
			// On any scroll-state change, shows or hides the header according to the page at
			// currentPosition: the content page uses its own header, the other pages use the
			// shared one.
			if (ll_search_weather != null && navigateWebPage != null) {
				if (tabs.get(currentPosition).sClass == NavigateWebPage.class) {
					ll_search_weather.setVisibility(GONE);
					navigateWebPage.setHeaderVisible(true);
				} else if (tabs.get(currentPosition).sClass == GridNavigateWebPage.class) {
					ll_search_weather.setVisibility(View.VISIBLE);
					navigateWebPage.setHeaderVisible(false);
					if (isContentCenter) {
						initWeatherSearchWhenIsCenter();
					}
				} else if (tabs.get(currentPosition).sClass == TctqWebPage.class) {
					ll_search_weather.setVisibility(View.VISIBLE);
					navigateWebPage.setHeaderVisible(false);
					if (isContentCenter) {
						initWeatherSearchWhenIsCenter();
					}
				}
			}
		}

		//根据切换的进度，变换不同状态
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			//滚动的时候先隐藏
			mUrlEditText.clearFocus();
			// Every scroll step clears the URL box and its icons before the header is animated.
			mUrlEditText.setText(null);
			mClearUrl.setVisibility(GONE);
			mRefreshUrl.setVisibility(GONE);
			if (isContentCenter) {
				// Each part moves as start + (end - start) * offset. Example: SearchY 124 to
				// SearchY_TO 324 at offset 0.25 gives 174. When the drag runs toward a lower page
				// the pager reports that page with the offset falling from 1 to 0, so the flip 1 -
				// offset keeps the motion running from start to end.
				Logger.d(Tag, "position " + position + "  currentPosition  " + currentPosition + " scale " + positionOffset + "   doMove " + doMove);
				if (doMove) {
					boolean sucess = true;
					boolean isScrollToRight = false;
					boolean isScrollToLeft = false;
					if (currentPosition == 0 && position == 1) {
						sucess = true;
						isScrollToLeft = true;
					} else if (currentPosition == 1 && position == 2) {
						sucess = false;
					} else if (currentPosition == 1 && position == 0) {
						isScrollToRight = true;
						sucess = false;
					} else if (currentPosition == 2 && position == 1) {
						sucess = true;
					} else if (currentPosition == 0 && position == 0) {
						sucess = true;
						isScrollToLeft = true;
					} else if (currentPosition == 1 && position == 1) {
						sucess = false;
					}
					if (positionOffset > 0) {
						isScale0 = false;
						if (isScrollToRight) {
							positionOffset = 1.0f - positionOffset;
						}
						if (isScrollToLeft) {
							positionOffset = 1.0f - positionOffset;
						}
						navigateWebPage.setHeaderVisible(false);
						ll_search_weather.setVisibility(View.VISIBLE);
						ll_search_weather.setY(ListHeaderY + (SearchWeatherY_TO - ListHeaderY) * positionOffset);
						ll_weather.setY(WeatherY + (WeatherY_TO - WeatherY) * positionOffset);
						ll_search.setY(SearchY + (SearchY_TO - SearchY) * positionOffset);
						news_gridview.setAlpha(alpha + (alpha_to - alpha) * positionOffset);
						news_gridview.setY(newsY + (newsY_TO - newsY) * positionOffset);
						ll_search_float.setY(search_floatY + (search_floatY_TO - search_floatY) * positionOffset);
						float ll_weather_y = WeatherY + (WeatherY_TO - WeatherY) * positionOffset;
						float ll_search_y = SearchY + (SearchY_TO - SearchY) * positionOffset;
						float news_gridview_y = newsY + (newsY_TO - newsY) * positionOffset;
						float ll_search_float1 = search_floatY + (search_floatY_TO - search_floatY) * positionOffset;
						Logger.i(Tag, "ll_weather.setY" + ll_weather_y + "  ll_search:" + ll_search_y + "  news_gridview:" + news_gridview_y + "  ll_search_float:" + ll_search_float1);
					} else {
						// At offset 0 the drag has settled. A new position is stored; on the same
						// position, sucess decides whether the shared header or the content page's
						// own header is shown.
						isScale0 = true;
						if (currentPosition != position) {
							currentPosition = position;
							Logger.d(Tag, "success " + sucess);
						} else {
							if (currentPosition == position) {
								Logger.d(Tag, "not success" + " " + sucess);
								if (sucess) {
									ll_search_weather.setVisibility(View.VISIBLE);
									navigateWebPage.setHeaderVisible(false);
								} else {
									news_gridview.setAlpha(1.0f);
									ll_search_weather.setVisibility(View.GONE);
									navigateWebPage.setHeaderVisible(true);
								}
							}
						}

					}
				} else {
					// With doMove off, the position is tracked and doMove is recomputed for the
					// next drag.
					currentPosition = position;
					changDoMoveStatus();
				}
			} else if (isContentLeft) {
				// Content-left layouts animate only between pages 0 and 1. The offset is always
				// flipped, so page 0 maps to the end coordinates, and the container moves between
				// SearchWeatherY and ListHeaderY.
				if (position != 1 && position != 2 && doMove) {
					boolean sucess = false;
					if ((currentPosition == 0 && position == 0) || (currentPosition == 0 && position == 1)) {
						sucess = true;
					} else if (currentPosition == 1 && position == 0) {
						sucess = false;
					}
					if (positionOffset > 0) {
						isScale0 = false;
						navigateWebPage.setHeaderVisible(false);
						ll_search_weather.setVisibility(View.VISIBLE);
						positionOffset = 1.0f - positionOffset;
						ll_search_weather.setY(SearchWeatherY + (ListHeaderY - SearchWeatherY) * positionOffset);
						ll_weather.setY(WeatherY + (WeatherY_TO - WeatherY) * positionOffset);
						ll_search.setY(SearchY + (SearchY_TO - SearchY) * positionOffset);
						news_gridview.setAlpha(alpha + (alpha_to - alpha) * positionOffset);
						news_gridview.setY(newsY + (newsY_TO - newsY) * positionOffset);
						news_gridview.setY(newsY + (newsY_TO - newsY) * positionOffset);

						ll_search_float.setY(search_floatY + (search_floatY_TO - search_floatY) * positionOffset);
					} else {
						isScale0 = true;
						if (currentPosition != position) {
							currentPosition = position;
							changDoMoveStatus();
							if (sucess) {
								ll_search_weather.setVisibility(View.VISIBLE);
								navigateWebPage.setHeaderVisible(false);
							} else {
								ll_search_weather.setVisibility(View.GONE);
								navigateWebPage.setHeaderVisible(true);
							}
						} else {
							if (currentPosition == position) {
								if (sucess) {
									if (currentPosition == 0) {
										ll_search_weather.setVisibility(View.GONE);
										navigateWebPage.setHeaderVisible(true);
									} else {
										ll_search_weather.setVisibility(View.VISIBLE);
										navigateWebPage.setHeaderVisible(false);
									}
								} else {
									if (currentPosition == 1) {
										ll_search_weather.setVisibility(View.VISIBLE);
										navigateWebPage.setHeaderVisible(false);
									} else {
										ll_search_weather.setVisibility(View.GONE);
										navigateWebPage.setHeaderVisible(true);
									}
								}
							}
						}

					}
				} else {
					currentPosition = position;
					changDoMoveStatus();
				}
			} else if (withoutAd) {
				// Two-page layouts flip the offset unless content is on the right, so the header
				// moves in step with the content page whichever side it is on.
				boolean sucess = false;
				if (currentPosition == 0 && position == 1) {
					sucess = true;
				} else if (currentPosition == 0 && position == 0) {
					sucess = true;
				}
				if (positionOffset > 0) {
					isScale0 = false;
					if(!withoutAdContentRight){
						positionOffset = 1.0f - positionOffset;
					}
					navigateWebPage.setHeaderVisible(false);
					ll_search_weather.setVisibility(View.VISIBLE);
					ll_search_weather.setY(SearchWeatherY + (ListHeaderY - SearchWeatherY) * positionOffset);
					ll_weather.setY(WeatherY + (WeatherY_TO - WeatherY) * positionOffset);
					ll_search.setY(SearchY + (SearchY_TO - SearchY) * positionOffset);
					news_gridview.setAlpha(alpha + (alpha_to - alpha) * positionOffset);
					news_gridview.setY(newsY + (newsY_TO - newsY) * positionOffset);
					news_gridview.setY(newsY + (newsY_TO - newsY) * positionOffset);

					ll_search_float.setY(search_floatY + (search_floatY_TO - search_floatY) * positionOffset);
				} else {
					isScale0 = true;
					if (currentPosition != position) {
						currentPosition = position;
						if(withoutAdContentRight){
							if (sucess) {
								ll_search_weather.setVisibility(View.GONE);
								navigateWebPage.setHeaderVisible(true);
							} else {
								ll_search_weather.setVisibility(View.VISIBLE);
								navigateWebPage.setHeaderVisible(false);
							}
						}else {
							if (sucess) {
								ll_search_weather.setVisibility(View.VISIBLE);
								navigateWebPage.setHeaderVisible(false);
							} else {
								ll_search_weather.setVisibility(View.GONE);
								navigateWebPage.setHeaderVisible(true);
							}
						}
					} else {
						if (currentPosition == position) {
							if(withoutAdContentRight){
								if (sucess) {
									ll_search_weather.setVisibility(View.VISIBLE);
									navigateWebPage.setHeaderVisible(false);
								} else {
									Logger.d(Tag, "not success");
									news_gridview.setAlpha(1.0f);
									ll_search_weather.setVisibility(View.GONE);
									navigateWebPage.setHeaderVisible(true);
								}
							}else {
								if (sucess) {
									ll_search_weather.setVisibility(View.GONE);
									navigateWebPage.setHeaderVisible(true);
								} else {
									Logger.d(Tag, "not success");
									news_gridview.setAlpha(1.0f);
									ll_search_weather.setVisibility(View.VISIBLE);
									navigateWebPage.setHeaderVisible(false);
								}
							}
						}
					}

				}
			} else if (position != 0 && doMove) {
				// Remaining three-page layouts animate for every position except 0, using the
				// offset as reported; a settled change of page also resets the parts through
				// initWeatherSearch.
				boolean sucess = true;
				if (currentPosition == 2 && position == 1) {
					sucess = true;
				} else if (currentPosition == 1 && position == 2) {
					sucess = false;
				}
				Logger.d(Tag, "currentPosition: " + currentPosition + " position:  " + position);
				if (positionOffset > 0) {
					isScale0 = false;
					navigateWebPage.setHeaderVisible(false);
					ll_search_weather.setVisibility(View.VISIBLE);
					ll_search_weather.setY(SearchWeatherY + (ListHeaderY - SearchWeatherY) * positionOffset);
					ll_weather.setY(WeatherY + (WeatherY_TO - WeatherY) * positionOffset);
					ll_search.setY(SearchY + (SearchY_TO - SearchY) * positionOffset);
					news_gridview.setAlpha(alpha + (alpha_to - alpha) * positionOffset);
					news_gridview.setY(newsY + (newsY_TO - newsY) * positionOffset);
					news_gridview.setY(newsY + (newsY_TO - newsY) * positionOffset);

					ll_search_float.setY(search_floatY + (search_floatY_TO - search_floatY) * positionOffset);
				} else {
					isScale0 = true;
					if (currentPosition != position) {
						currentPosition = position;
						changDoMoveStatus();
						if (sucess) {
							ll_search_weather.setVisibility(View.VISIBLE);
							initWeatherSearch();
							navigateWebPage.setHeaderVisible(false);
						} else {
							ll_search_weather.setVisibility(View.GONE);
							navigateWebPage.setHeaderVisible(true);
						}
					} else {
						if (currentPosition == position) {
							if (sucess) {
								if (currentPosition == 2) {
									ll_search_weather.setVisibility(View.GONE);
									navigateWebPage.setHeaderVisible(true);
								} else {
									ll_search_weather.setVisibility(View.VISIBLE);
									navigateWebPage.setHeaderVisible(false);
								}

							} else {
								if (currentPosition == 1) {
									ll_search_weather.setVisibility(View.VISIBLE);
									navigateWebPage.setHeaderVisible(false);
								} else {
									ll_search_weather.setVisibility(View.GONE);
									navigateWebPage.setHeaderVisible(true);
								}

							}
						}
					}

				}
			} else {
				currentPosition = position;
				changDoMoveStatus();
			}
		}

		//当前位置的判断，顶部隐藏显示设置
		@Override
		public void onPageSelected(int position) {
			// The selected page becomes both currentPosition and currentPage. Header visibility
			// follows the page class, and selecting the ad page attaches its web view again.
			currentPosition = position;
			currentPage = position;
			if (ll_search_weather != null && navigateWebPage != null) {
				if (tabs.get(position).sClass == NavigateWebPage.class) {
					ll_search_weather.setVisibility(GONE);
					navigateWebPage.setHeaderVisible(true);
				} else if (tabs.get(position).sClass == GridNavigateWebPage.class) {
					ll_search_weather.setVisibility(View.VISIBLE);
					navigateWebPage.setHeaderVisible(false);
					if (isContentCenter) {
						initWeatherSearchWhenIsCenter();
					}
				} else if (tabs.get(position).sClass == TctqWebPage.class) {
					ll_search_weather.setVisibility(View.VISIBLE);
					navigateWebPage.setHeaderVisible(false);
					TctqWebPageAddorRemoveWebView(true);
					if (isContentCenter) {
						initWeatherSearchWhenIsCenter();
					}
				}
			} else {
				// Before the content page exists, only the ad page's web view and header are
				// updated.
				if (tabs.get(position).sClass == TctqWebPage.class) {
					ll_search_weather.setVisibility(View.VISIBLE);
					TctqWebPageAddorRemoveWebView(true);
					if (navigateWebPage != null) {
						navigateWebPage.setHeaderVisible(false);
					}
					if (isContentCenter) {
						initWeatherSearchWhenIsCenter();
					}
				}
			}
			// A slot configured as "ad" logs a visit and sets isFirstPage. The indicator image
			// depends on the slot and on whether the pager holds two children.
			switch (position) {
				case 0:
					if ("ad".equalsIgnoreCase(left)) {
						StatisticsUtil.addSanFangPage();
						isFirstPage = true;
					} else {
						isFirstPage = false;
					}
					if (viewPager.getChildCount() == 2) {
						mIvPageIndex.setImageResource(R.drawable.iv_tab_4);
					} else {
						mIvPageIndex.setImageResource(R.drawable.iv_tab_1);
					}
					break;
				case 1:
					if ("ad".equalsIgnoreCase(center)) {
						StatisticsUtil.addSanFangPage();
						isFirstPage = true;
					} else {
						isFirstPage = false;
					}
					if (viewPager.getChildCount() == 2) {
						mIvPageIndex.setImageResource(R.drawable.iv_tab_5);
					} else {
						mIvPageIndex.setImageResource(R.drawable.iv_tab_2);
					}
					break;
				case 2:
					if ("ad".equalsIgnoreCase(right)) {
						StatisticsUtil.addSanFangPage();
						isFirstPage = true;
					} else {
						isFirstPage = false;
					}
					mIvPageIndex.setImageResource(R.drawable.iv_tab_3);
					break;
			}
		}
	}

	/**
	 * Exposes the two search pages from pagers. The views come from each item's getPage and are
	 * added or removed without being rebuilt.
	 */
	private class SearchPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position).getPage();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	public void RefreshHotSearch() {
		// Asks the hot-search page to fetch its data again; showWebview calls this each time the
		// overlay opens.
		if (searchHotItem != null) {
			searchHotItem.reGetData();
		}
	}

	public void unregisterReceiver() {
		// Unregisters the weather receiver once and nulls it, so repeat calls skip it. The content
		// page's receivers are released too, and the activity reference is dropped, so this must
		// be the last call made on the tab.
		if (weatherReceiver != null && mMainActivity != null) {
			mMainActivity.unregisterReceiver(weatherReceiver);
			weatherReceiver = null;
		}
		if (navigateWebPage != null) {
			navigateWebPage.unregisterReceiver();
		}
		mMainActivity = null;
	}
}
