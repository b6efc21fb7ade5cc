package com.selravel.browser.ui.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.SharedPreferenceUtil;

/**
 * The tab's WebView: takes the browser settings (images, user agent, form data, passwords,
 * cookies) from the preferences, and remembers the URL it was last asked to load.
 */
public class CustomWebView extends WebView {

	private Context mContext;
	private String mLoadedUrl;
	private boolean mIsFindDialogUp;

	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeOptions();
	}

	/**
	 * Applies the browser settings to this WebView.
	 */
	public void initializeOptions() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(prefs.getBoolean(Constants.PREFERENCES_BROWSER_ENABLE_FORM_DATA, true));
		settings.setSavePassword(prefs.getBoolean(Constants.PREFERENCES_BROWSER_ENABLE_PASSWORDS, true));
		String userAgent = prefs.getString(Constants.PREFERENCES_BROWSER_USER_AGENT, Constants.USER_AGENT_DEFAULT);
		settings.setUserAgentString(userAgent == null || userAgent.length() == 0 ? null : userAgent);
		CookieManager.getInstance().setAcceptCookie(prefs.getBoolean(Constants.PREFERENCES_BROWSER_ENABLE_COOKIES, true));
		setLoadsImagesAutomatically();
	}

	/**
	 * Shows or hides pictures as the no-picture mode ("BrowserEnableImages") says.
	 */
	public void setLoadsImagesAutomatically() {
		getSettings().setLoadsImagesAutomatically(SharedPreferenceUtil.getBooleanData(mContext, "BrowserEnableImages", true));
	}

	@Override
	public void loadUrl(String url) {
		mLoadedUrl = url;
		super.loadUrl(url);
	}

	public String getLoadedUrl() {
		return mLoadedUrl;
	}

	public void doOnPause() {
		onPause();
	}

	public void doOnResume() {
		onResume();
	}

	public void doSetFindIsUp(boolean value) {
		mIsFindDialogUp = value;
	}

	public void doNotifyFindDialogDismissed() {
		mIsFindDialogUp = false;
		clearMatches();
	}

}
