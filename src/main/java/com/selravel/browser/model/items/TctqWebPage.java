/*
 * Builds one tab page that shows either a news feed fragment or a web page, chosen by whether the
 * activity's bean carries an ad-page address. The constructor inflates the layout and then starts
 * a background task that fetches a channel id and a link and saves them to preferences. The web
 * page case uses one static WebView shared by every instance, so addOrremoveWebView must detach it
 * from one page before another attaches it. The inner WebViewClient blocks network images until a
 * page finishes, and switches to the no-network view on load errors while offline.
 */
package com.selravel.browser.model.items;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.net.HttpUtil;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.Util;
import com.ss.android.sdk.minusscreen.ISsFeedCallback;
import com.ss.android.sdk.minusscreen.SsNewsApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TctqWebPage extends FrameLayout{
	String url = null;
	private View mainView;
	public static WebView mWebview;
	private MainActivity mActivity;
	
	public TctqWebPage(MainActivity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
		initView();
		//为了获取频道ID
		GetLeftTask getLeft = new GetLeftTask();
		// The task's results go only to preferences; nothing in this page waits for them.
		getLeft.execute("");
	}
	
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight() {
		// Stays 0 if the reflective lookup of the platform's internal status_bar_height dimension
		// fails, so callers then get no status-bar offset.
		int statusBarHeight = 0;
	try {
		Class<?> c = Class.forName("com.android.internal.R$dimen");
		Object obj = c.newInstance();
		Field field = c.getField("status_bar_height");
		int x = Integer.parseInt(field.get(obj).toString());
		statusBarHeight = mActivity.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return statusBarHeight;
	}
	
	private RelativeLayout rl_webview;
	private View rl_no_net_view;
	private int noNetPaddingBottom;
	private ImageView iv_failed;
	private ProgressBar mProgressBar;
	/**
	 * Container ids for the tabs' news pages: each page takes the first one no shown tab holds, so
	 * each gets its own id for the fragment replace. This supports at most ten tabs.
	 */
	private static List<Integer> ids = new ArrayList<Integer>();
	static {
		ids.add(R.id.id_jrtt_1);
		ids.add(R.id.id_jrtt_2);
		ids.add(R.id.id_jrtt_3);
		ids.add(R.id.id_jrtt_4);
		ids.add(R.id.id_jrtt_5);
		ids.add(R.id.id_jrtt_6);
		ids.add(R.id.id_jrtt_7);
		ids.add(R.id.id_jrtt_8);
		ids.add(R.id.id_jrtt_9);
		ids.add(R.id.id_jrtt_10);
	}
	private void initView(){
		if(mActivity.bean != null && mActivity.bean.data != null && mActivity.bean.data.openAdPage != null)
			url = mActivity.bean.data.openAdPage.opa_ot_address;
		mainView = LayoutInflater.from(getContext()).inflate(R.layout.index_zero_layout, null);
		addView(mainView);
		rl_webview = (RelativeLayout) mainView.findViewById(R.id.rl_webview);
		int bottomHeight = 48;
		// From API 19 the container is pushed down by a 48dp bar plus the status bar height, so
		// content starts below both; on older versions the layout's own params stay.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			int statusBarHeight = getStatusBarHeight();
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			param.topMargin = Util.dip2px(getContext(), bottomHeight) + statusBarHeight;
			rl_webview.setLayoutParams(param);
		}
		// A null address means no ad page was configured, so the news fragment is shown instead of
		// a web page.
		if(url == null){//新闻
			rl_webview.removeAllViews();
			jrtt = SsNewsApi.getNewsFragment(new ISsFeedCallback() {
				
				@Override
				public void onViewScroll(View view, int scrollY) {
				}
				
				@Override
				public boolean isSearchEnable() {
					return false;
				}
			}, null);
			// each tab's news page takes an id no other shown tab holds (a closed tab's is free again)
			for (int id : ids) {
				if (mActivity.findViewById(id) == null) {
					rl_webview.setId(id);
					break;
				}
			}
			mActivity.getSupportFragmentManager().beginTransaction().replace(rl_webview.getId(), jrtt).commit();
			// The shared WebView may still be visible from a web page tab, so it is hidden here.
			if(mWebview != null){
				mWebview.setVisibility(View.GONE);
			}
		}else{//网页
			// Created once and reused by all instances; the static field keeps it alive between
			// pages.
			if (mWebview == null) {
				mWebview = new WebView(mActivity);
			}
			rl_webview.addView(mWebview);
			rl_no_net_view = mainView.findViewById(R.id.rl_no_net_view);
			// Saved so initNoNetView can restore the portrait padding after a return from
			// landscape.
			noNetPaddingBottom = rl_no_net_view.getPaddingBottom();
			iv_failed = (ImageView) mainView.findViewById(R.id.iv_failed);
			mProgressBar = (ProgressBar)mainView.findViewById(R.id.WebViewProgress);
			mProgressBar.setMax(100);
			initSetting();
			mWebview.loadUrl(url);
			rl_no_net_view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the no-network view opens Wi-Fi settings while offline, and
					// otherwise reloads the address and hides the view.
					if (!PostUtil.checkNet(mActivity)) {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						mActivity.startActivity(intent);
					} else {
						mWebview.loadUrl(url);
						showNoNetView(true);
					}
				}
			});
		}
		
		
	}
	
	
	
	/**
	 * Moves the shared WebView into or out of this page's container; since a view can have only
	 * one parent, it must be removed from the page it leaves before the next page adds it.
	 */
	public void addOrremoveWebView(boolean isAddwebView) {
		if (url == null || mWebview == null) { // 默认的是非浏览器窗口，不需要做处理
			return;
		}
			if (isAddwebView) { // 添加 WebView 的逻辑
				// An empty container means the WebView is not attached here yet; any news fragment
				// is dropped first so the two don't share the container.
				if (rl_webview.getChildCount() == 0) {
					if (jrtt != null) {
						mActivity.getSupportFragmentManager().beginTransaction().remove(jrtt).commit();
						jrtt = null;
					}
					rl_webview.addView(mWebview);
				}
				// Keeps the WebView hidden while the no-network view is showing.
				mWebview.setVisibility(rl_no_net_view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			} else {
				// A child count of 1 is taken to mean the WebView itself is attached.
				if (rl_webview.getChildCount() == 1) {
					rl_webview.removeView(mWebview);
				}
			}
	}

	public void initSetting() {
		if (mWebview != null) {
			webSettings = mWebview.getSettings();
			// Image loading follows the stored BrowserEnableImages preference, defaulting to true.
			webSettings.setLoadsImagesAutomatically(SharedPreferenceUtil
					.getBooleanData(mActivity, "BrowserEnableImages", true));
			mWebview.setWebViewClient(new WebViewClient());
			// Network images stay blocked until onPageFinished clears this, so the page text loads
			// first.
			webSettings.setBlockNetworkImage(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSavePassword(true);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDomStorageEnabled(true);
			mWebview.requestFocus();
			mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		}

	}
	
	private Fragment jrtt;
	private WebSettings webSettings;
	
	/**
	 * Needs the web page branch of initView to have run, since the no-network view and progress
	 * bar are only looked up there. true shows the WebView and progress bar and hides the
	 * no-network view; false does the reverse.
	 */
	public void showNoNetView(boolean hasNet) {
		rl_no_net_view.setVisibility(hasNet ? View.GONE : View.VISIBLE);
		mWebview.setVisibility(hasNet ? View.VISIBLE : View.GONE);
		mProgressBar.setVisibility(hasNet?View.VISIBLE:View.GONE);
	}

	class GetLeftTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			try {
				String jsonStr1 = HttpUtil.getContentFromUrl(Constants.GET_DATA_LEFT);
				String data1 = new JSONObject(jsonStr1).getString("data");
				JSONObject object1 = new JSONObject(data1);
				JSONArray jsonarray1 = object1.getJSONArray("list");
				// Only the first channel in the list is used: a list whose first entry has id "7"
				// saves "7" and then requests DATA_URL followed by 7.
				if (jsonarray1.length() > 0) {
					int id = Integer.parseInt(jsonarray1.getJSONObject(0).getString("id"));
					SPUtil.getInstant(mActivity).save("CHINNEL_ID_LEFT", id+"");
					
					String jsonStr = HttpUtil.getContentFromUrl(Constants.DATA_URL+id );
					String data = new JSONObject(jsonStr).getString("data");
					JSONObject object = new JSONObject(data);
					JSONArray jsonarray = object.getJSONArray("group1");
					if (jsonarray.length() > 0) {
						String link_url = jsonarray.getJSONObject(0).getString("link_url");
						SPUtil.getInstant(mActivity).save("v_left_linkurl", link_url);
					}
				}
				
				
			} catch (Exception e) {
				// Any network or JSON failure stops the chain here; values saved before it stay
				// saved.
				e.printStackTrace();
			}
			// Nothing is returned; results reach the rest of the app only through the saved
			// preferences.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		}

	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initNoNetView();
	}

	/**
	 * Both branches do nothing on news pages, where the no-network view and failure image were
	 * never looked up.
	 */
	private void initNoNetView() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (rl_no_net_view != null) {
				// Restores the padding read at setup rather than a fixed value.
				rl_no_net_view.setPadding(0, 0, 0, noNetPaddingBottom);
			}
			if (iv_failed != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_failed.getLayoutParams();
				layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_portrait);
				layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_portrait);
				iv_failed.setLayoutParams(layoutParams);
				iv_failed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv_failed.setImageResource(R.drawable.iv_no_net);
			}
		} else {
			if (rl_no_net_view != null && iv_failed != null) {
				rl_no_net_view.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.tatq_no_net_padding_land));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_failed.getLayoutParams();
				layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_land);
				layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_land);
				iv_failed.setLayoutParams(layoutParams);
				iv_failed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv_failed.setImageResource(R.drawable.iv_no_net);
			}
		}
	}

	public class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops this WebView from loading the link; on the tab's first page the
			// tab navigates to it instead, and otherwise false lets the WebView load it in place.
			if (mActivity.mTab != null && mActivity.mTab.isFirstPage) { // 在首页才不能打开新的URl
				mActivity.mTab.navigateToUrl(url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Re-enables the network images blocked in initSetting now that the page has loaded.
			webSettings.setBlockNetworkImage(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The toast appears for every load error; the no-network view appears only when the
			// device is also offline.
			Toast.makeText(getContext(), "当前网络加载失败，请稍后重试。", Toast.LENGTH_SHORT).show();
			if (!NetworkUtils.isConnected(mActivity)) {
				showNoNetView(false);
			}
		}
	}
}
