/*
 * Posted by NotifyBarController.scheduleShow to put the bar at full height and make it visible,
 * run later from the view's message queue.
 */
package com.ss.android.sdk.minusscreen.control;

import android.view.View;

import com.ss.android.common.util.ViewUtils2;

/**
 * 取消高度动画并以完整高度显示提示条
 */
class NotifyShowRunnable implements Runnable
{
    final NotifyBarController owner;
    NotifyShowRunnable(NotifyBarController owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Cancelling first lets any collapse callbacks run before the full height and visibility
        // are set, so they cannot undo them.
        if(owner.heightAnimator != null){
            owner.heightAnimator.cancel();
        }
        ViewUtils2.updateLayout(owner.view, -3, owner.notifyHeight);
        ViewUtils2.setViewVisibility(owner.view, View.VISIBLE);
    }
}
