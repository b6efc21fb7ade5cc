package com.selravel.browser.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The toolbar and tab-switch slides. Each getter returns the same instance every time, so a
 * listener set on it stays with it.
 */
public class AnimationManager {
	private static final int DURATION = 300;
	private static AnimationManager sInstance;

	private final Animation mTopBarHide = slide(Animation.RELATIVE_TO_SELF, 0, 0, 0, -1);
	private final Animation mBottomBarShow = slide(Animation.RELATIVE_TO_SELF, 0, 0, 1, 0);
	private final Animation mBottomBarHide = slide(Animation.RELATIVE_TO_SELF, 0, 0, 0, 1);
	private final Animation mInFromLeft = slide(Animation.RELATIVE_TO_PARENT, -1, 0, 0, 0);
	private final Animation mInFromRight = slide(Animation.RELATIVE_TO_PARENT, 1, 0, 0, 0);
	private final Animation mOutToLeft = slide(Animation.RELATIVE_TO_PARENT, 0, -1, 0, 0);
	private final Animation mOutToRight = slide(Animation.RELATIVE_TO_PARENT, 0, 1, 0, 0);

	public static synchronized AnimationManager getInstance() {
		if (sInstance == null) {
			sInstance = new AnimationManager();
		}
		return sInstance;
	}

	private static Animation slide(int type, float fromX, float toX, float fromY, float toY) {
		Animation a = new TranslateAnimation(type, fromX, type, toX, type, fromY, type, toY);
		a.setDuration(DURATION);
		return a;
	}

	public Animation getTopBarHideAnimation() { return mTopBarHide; }
	public Animation getBottomBarShowAnimation() { return mBottomBarShow; }
	public Animation getBottomBarHideAnimation() { return mBottomBarHide; }
	public Animation getInFromLeftAnimation() { return mInFromLeft; }
	public Animation getInFromRightAnimation() { return mInFromRight; }
	public Animation getOutToLeftAnimation() { return mOutToLeft; }
	public Animation getOutToRightAnimation() { return mOutToRight; }
}
