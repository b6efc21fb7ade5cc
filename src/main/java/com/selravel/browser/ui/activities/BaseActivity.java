package com.selravel.browser.ui.activities;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the browser's screens: a main-thread handler and whether the screen is in front.
 */
public class BaseActivity extends FragmentActivity {

	protected Handler mHandler = new Handler();

	private boolean mResumed;

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
	}

	@Override
	protected void onPause() {
		mResumed = false;
		super.onPause();
	}

	public boolean isResume() {
		return mResumed;
	}
}
