/*
 * Supplies the listeners that drive a view's height animation with the nineoldandroids animator.
 * HeightUpdateListener writes each animated integer into the view's layout height.
 * CollapseListener pins the height to 0 when the run ends and forwards end or cancel to an
 * AnimationCallback, which tells the two cases apart by its isCancel flag.
 */
package com.ss.android.sdk.minusscreen.control;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationListeners
{
    /**
     * 动画回调接口
     *
     */
    public static interface AnimationCallback
    {
        /**
         * 高度动画结束或取消时回调
         */
        public void onHeightAnimationEnd(View view, Animator animator, boolean isCancel);
    }

    /**
     * Updates the height of a view using ValueAnimator.
     */
    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        private final View                         view;
        /**
         * Captured once in the constructor and reused on every frame, so the view must already
         * have layout params when the listener is built.
         */
        private final ViewGroup.LayoutParams mLayoutParams;

        public HeightUpdateListener(View view)
        {
            this.view = view;
            mLayoutParams = view.getLayoutParams();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The cast assumes an int animator such as ValueAnimator.ofInt; setting the params
            // again makes the view lay out at the new height.
            mLayoutParams.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * 用于将View高度缩为0
     *
     */
    public static class CollapseListener implements Animator.AnimatorListener
    {
        private final View view;
        private AnimationCallback callback;

        public CollapseListener(View view, AnimationCallback callback)
        {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation)
        {
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Sets the collapsed height directly rather than relying on the last update frame.
            lp.height = 0;
            view.setLayoutParams(lp);
            if (callback != null) {
                callback.onHeightAnimationEnd(view, animation, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
            // On cancel the height is left wherever the animation stopped; only the callback
            // learns of it, with isCancel true.
            if (callback != null) {
                callback.onHeightAnimationEnd(view, animation, true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {
            // Do nothing
        }
    }
}
