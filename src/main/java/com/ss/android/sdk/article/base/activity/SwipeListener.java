/*
 * Turns swipes on the overlay layout into back presses, with isSwipeFromRightAllowed choosing the
 * direction: right swipes when it is true, left swipes when it is false.
 */
package com.ss.android.sdk.article.base.activity;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class SwipeListener implements SwipeOverlayFrameLayout.OnSwipeListener {
	
	final TitleBarActivity activity;

	SwipeListener(TitleBarActivity paramTitleBarActivity)
	{
		this.activity = paramTitleBarActivity;
	}

	public boolean onSwipeLeft() {
		if ((this.activity.isSwipeEnabled()) && (!this.activity.isSwipeFromRightAllowed())) {
			this.activity.onBackPressed();
			return true;
		}
		// With TitleBarActivity's defaults, where both flags are true, only right swipes go back.
		return false;
	}

	public boolean onSwipeRight() {
		if ((this.activity.isSwipeEnabled()) && (this.activity.isSwipeFromRightAllowed())) {
			this.activity.onBackPressed();
			return true;
		}
		return false;
	}
}
