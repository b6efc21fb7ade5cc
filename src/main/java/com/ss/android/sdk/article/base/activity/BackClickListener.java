/*
 * Back-button click listener, set by TitleBarActivity.initViews, that hands every click to the
 * activity's goBack.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final TitleBarActivity activity;

	BackClickListener(TitleBarActivity paramTitleBarActivity)
	{
		this.activity = paramTitleBarActivity;
	}

	public void onClick(View paramView) {
		this.activity.goBack();
	}
}
