package com.selravel.browser.ui.components;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.ui.activities.MainActivity;

/**
 * The tab WebView's client: tells the main screen when a page starts and ends loading, shows the
 * tab's no-network view over a page that failed, hands mailto: links to the mail app, and records
 * each finished page in the history.
 */
public class CustomWebViewClient extends WebViewClient {

	private MainActivity mMainActivity;

	public CustomWebViewClient(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		showNoNet(view, false);
		mMainActivity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mMainActivity.onPageFinished(url);
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			BookmarksProviderWrapper.updateHistory(view.getContext().getContentResolver(), view.getTitle(), url, view.getOriginalUrl());
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		showNoNet(view, true);
	}

	/** The tab's no-network view, with its retry, stands over a page that could not load. */
	private void showNoNet(WebView view, boolean show) {
		TabMain tab = mMainActivity.mTab;
		if (tab != null && tab.webview == view) {
			tab.noNet_tv.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("mailto:")) {
			mMainActivity.onMailTo(url);
			return true;
		}
		mMainActivity.onUrlLoading(url);
		return false;
	}

	/**
	 * The page's bridge to the browser, registered as "android".
	 */
	public class JavaScriptinterface {

		public JavaScriptinterface(MainActivity activity) {
		}
	}
}
