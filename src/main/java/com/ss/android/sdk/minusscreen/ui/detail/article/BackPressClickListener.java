/*
 * Handles the on-screen back button. It sets the activity's flag before calling onBackPressed, so
 * the back-press path can tell this button from the system back key.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class BackPressClickListener implements View.OnClickListener
{
	final DetailActivity activity;
	
	BackPressClickListener(final DetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		this.activity.isBackButtonPressed = true;
		this.activity.onBackPressed();
	}
}
