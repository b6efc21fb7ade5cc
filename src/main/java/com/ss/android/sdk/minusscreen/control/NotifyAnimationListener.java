/*
 * Sets the given view to GONE when a view Animation ends; NotifyBarController uses it after the
 * list view slides up. Start and repeat are ignored, and the owner field is only stored.
 */
package com.ss.android.sdk.minusscreen.control;

import android.view.View;
import android.view.animation.Animation;

import com.ss.android.common.util.ViewUtils2;

/**
 * 动画结束后隐藏View
 */
class NotifyAnimationListener implements Animation.AnimationListener
{
    final  NotifyBarController owner;
    final  View               view;

    NotifyAnimationListener(NotifyBarController owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        ViewUtils2.setViewVisibility(view, View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // do nothing
    }
}
