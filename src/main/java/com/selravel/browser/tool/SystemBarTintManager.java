package com.selravel.browser.tool;

import android.app.Activity;

/**
 * Colours the activity's status bar once tinting is enabled.
 */
public class SystemBarTintManager {
	private final Activity mActivity;
	private boolean mEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setStatusBarTintColor(int color) {
		if (mEnabled) {
			mActivity.getWindow().setStatusBarColor(color);
		}
	}

	public void setStatusBarTintResource(int res) {
		setStatusBarTintColor(mActivity.getResources().getColor(res));
	}
}
