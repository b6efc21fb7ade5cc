package com.selravel.browser.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selravel.browser.ui.activities.MainActivity;

/**
 * The tab WebView's chrome client: load progress, page title and icon, full-screen video and the file
 * chooser of upload fields.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private MainActivity mMainActivity;
	private CustomWebView mWebView;
	private ProgressBar mProgressBar;
	private ValueCallback<Uri[]> mFilePathCallback;

	public CustomWebChromeClient(MainActivity mainActivity, CustomWebView webView, ProgressBar progressBar) {
		mMainActivity = mainActivity;
		mWebView = webView;
		mProgressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mProgressBar != null) {
			mProgressBar.setProgress(newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		mMainActivity.setSearchTitle(title);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		mMainActivity.setBitmapIcon(icon);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		mMainActivity.showCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		mMainActivity.hideCustomView();
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
		}
		mFilePathCallback = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		mMainActivity.startActivityForResult(Intent.createChooser(i, null), MainActivity.OPEN_FILE_CHOOSER_ACTIVITY);
		return true;
	}

	/**
	 * Hands the chosen file (or none) to the page that asked for it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mFilePathCallback == null) {
			return;
		}
		Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
		mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
		mFilePathCallback = null;
	}
}
