package com.selravel.browser.ui.runnables;

import android.app.Activity;
import android.graphics.Bitmap;

import com.selravel.browser.providers.BookmarksProviderWrapper;

/**
 * Stores a page's icon on its bookmarks and history rows (run on a worker thread).
 */
public class FaviconUpdaterRunnable implements Runnable {

	private Activity mActivity;
	private String mUrl;
	private String mOriginalUrl;
	private Bitmap mFavIcon;

	public FaviconUpdaterRunnable(Activity activity, String url, String originalUrl, Bitmap favicon) {
		mActivity = activity;
		mUrl = url;
		mOriginalUrl = originalUrl;
		mFavIcon = favicon;
	}

	@Override
	public void run() {
		BookmarksProviderWrapper.updateFavicon(mActivity, mUrl, mOriginalUrl, mFavIcon);
	}
}
