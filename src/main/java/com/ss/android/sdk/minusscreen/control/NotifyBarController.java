/*
 * Controls a thin notice bar shown above a list. getView lazily makes the bar view; show and
 * scaleIn pop the list view in and post a NotifyShowRunnable that sets the bar to full height;
 * hideWithAnimation collapses the bar with a shared height ValueAnimator while sliding the list
 * view up. The animator, built once in toggleBar, runs HeightUpdateListener on each frame and ends
 * through CollapseListener and NotifyAnimatorCallback, which hides the bar. onPullScroll drops the
 * bar at once when a pull starts, and release detaches the animator's listeners.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 提示条动画
 */
public class NotifyBarController
{
    View                   view;    // 提示条View
    ValueAnimator          heightAnimator;
    /**
     * Full bar height in pixels, read from a dimension resource; it is both the collapse start
     * value and the height NotifyShowRunnable restores.
     */
    int                    notifyHeight           = 0;      // 提示条高度
    private Context        context;

    public NotifyBarController(Context context)
    {
        this.context = context;
        Resources resources = context.getResources();
        notifyHeight = resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_notify_view_height"));
    }

    public View getView()
    {
        if(view == null){
            view = new View(context);
            // Starts at zero height and GONE; AbsListView params suit a view placed inside a list.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 0));
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 移除焦点提示, 根据当前状态与View传递的View判断是否做动画
     */
    public void hideWithAnimation(View listView)
    {
        boolean isAnimation = true;
        // Animation is used only when the list view and the bar are both visible and the bar is
        // attached; otherwise both are hidden at once.
        if (listView == null || listView.getVisibility() != View.VISIBLE || view == null
                || view.getVisibility() != View.VISIBLE || view.getParent() == null) {// 如果当前不可见,隐藏不需要做动画
            isAnimation = false;
        }

        toggleBar(isAnimation);
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            if(isAnimation) {
                // Slides the list view up by its own height over 200 ms, after which
                // NotifyAnimationListener sets it to GONE.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f);
                translateAnimation.setDuration(200);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setAnimationListener(new NotifyAnimationListener(this, listView));
                listView.clearAnimation();
                listView.startAnimation(translateAnimation);
            }else{
                ViewUtils2.setViewVisibility(listView, View.GONE);
            }
        }
    }


    /**
     * 焦点用动画切换
     */
    private void toggleBar(boolean isAnimation)
    {
        if (view == null || view.getVisibility() != View.VISIBLE) {// 如果当前不可见,隐藏不需要做动画
            return;
        }
        if (!isAnimation) {
            // Immediate path: height 0, then GONE, with no animator involved.
            ViewUtils2.updateLayout(view, -3, 0);
            ViewUtils2.setViewVisibility(view, View.GONE);
        } else {
            if(heightAnimator == null){
                // Built once and reused; it always collapses from notifyHeight to 0, so a bar
                // shown at another height jumps to notifyHeight on the first frame.
                heightAnimator = ValueAnimator.ofInt(notifyHeight, 0).setDuration(200);
                heightAnimator.addListener(new AnimationListeners.CollapseListener(view, new NotifyAnimatorCallback(this)));
                heightAnimator.addUpdateListener(new AnimationListeners.HeightUpdateListener(view));
                heightAnimator.setInterpolator(new LinearInterpolator());
            }else{
                // A reused animator is cancelled before restarting, so a collapse in progress
                // starts over from full height.
                heightAnimator.cancel();
            }
            heightAnimator.start();
        }
    }

    /**
     * 以完整高度展示提示条
     */
    private void scheduleShow()
    {
        if (view != null) {
            // Posting runs NotifyShowRunnable later on the view's queue, after the scale animation
            // has been started.
            view.post(new NotifyShowRunnable(this));
        }
    }

    /**
     * 展示焦点提示, 默认有动画
     */
    public void show(View listView)
    {
        scaleIn(listView, true);
    }

    /**
     * 展示焦点提示
     */
    public void scaleIn(View listView, boolean isAnimation)
    {
        if(listView != null){

            ViewUtils2.setViewVisibility(listView, View.VISIBLE);
            // 确定动画参数并开始动画
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new BounceInterpolator());
            listView.clearAnimation();
            listView.startAnimation(scaleAnimation);
            // With isAnimation false the list view still scales in, but the bar is not shown.
            if (isAnimation) {
                scheduleShow();
            }
        }
    }


    /**
     * 获取notify的高度
     */
    private int getBarHeight()
    {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // A GONE or missing bar reports 0, which makes onPullScroll skip its offset.
            return view.getHeight();
        }
        return 0;
    }


    /**
     * notify跟随下拉变化
     * 并且，当notifyView正在显示的时候，若用户上滑，需要收起notifyView
     */
    public void onPullScroll(PullToRefreshBase<?> refreshView, int l, int t, int oldl, int oldt)
    {
        if (refreshView == null) {
            return;
        }
        // 上滑
        boolean needScroll = (oldt == 0 && t != 0);
        // Only the first move away from a zero offset counts, for example oldt 0 to t 12; changes
        // where oldt is already non-zero are ignored.
        if (needScroll) {
            int height = getBarHeight();
            if (height > 0) {
                if (refreshView.getState() != PullToRefreshBase.State.MANUAL_REFRESHING) { // 不是手动刷新时候，隐藏notifyView补偿上推距离
                    // With a 40 px bar, pullOffset(-40) shifts the pull by the bar's height before
                    // the bar collapses without animation.
                    refreshView.pullOffset(-height);
                }
                toggleBar(false);
            }
        }
    }

    /**
     * 释放动画资源
     */
    public void release()
    {
        if (heightAnimator != null) {
            // Listeners are removed before cancel, so the cancel does not reach CollapseListener
            // or hide the view.
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
    }
}
