/*
 * Makes the BrowserActivity's toolbarImage visible when run; it touches a view, so it must run on
 * the UI thread.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.View;

class ShowTitleRunnable implements Runnable {
	
	final BrowserActivity activity;


	ShowTitleRunnable(BrowserActivity paramBrowserActivity) {
		this.activity = paramBrowserActivity;
	}

	public void run() {
		this.activity.toolbarImage.setVisibility(View.VISIBLE);
	}
}
