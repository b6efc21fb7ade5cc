/*
 * Hides the owning controller's bar view when the height collapse finishes normally. A cancelled
 * collapse leaves visibility alone, so whoever cancelled it, such as NotifyShowRunnable, decides
 * the bar's state.
 */
package com.ss.android.sdk.minusscreen.control;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.ss.android.common.util.ViewUtils2;

/**
 * 高度动画正常结束后隐藏提示条
 */
class NotifyAnimatorCallback implements AnimationListeners.AnimationCallback
{
    final NotifyBarController owner;

    NotifyAnimatorCallback(NotifyBarController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onHeightAnimationEnd(View view, Animator animator, boolean isCancel)
    {
        if (!isCancel) {
            ViewUtils2.setViewVisibility(owner.view, View.GONE);
        }
    }
}
