/*
 * Finishes the activity when the exit animation started by TitleBarActivity.slideOutAndFinish
 * ends.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.animation.Animation;

class SlideOutAnimationListener implements Animation.AnimationListener {
	
	final TitleBarActivity activity;

	SlideOutAnimationListener(TitleBarActivity paramTitleBarActivity) {
		activity = paramTitleBarActivity;
	}

	public void onAnimationEnd(Animation paramAnimation) {
		activity.animating = false;
		activity.finish();
		// Passing 0, 0 suppresses the system exit transition, because the slide has already
		// played.
		activity.overridePendingTransition(0, 0);
	}

	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {

	}
}
