/*
 * Builds a wrap-content popup with a single title view that serves as the dislike confirm button.
 * Its colors follow the night-mode setting, which is read once at construction. The constructor
 * inflates and measures the content up front, so callers can read its size through the getters and
 * place the popup before calling show. setConfirmClickListener wraps the caller's listener in
 * DislikeClickListener, and show animates the content in, displays the popup and logs a menu
 * event. With a null context nothing is built, so the getters return 0 and show does nothing.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.app.AppSettings;

public class DislikePopup
{

	/**
	 * 弹出菜单
	 */
	PopupWindow    popupWindow;
	Context        context;
	View           contentView;
	TextView       titleView;


	public DislikePopup(Context context)
	{
		// A null context leaves all fields null; getContentWidth, getContentHeight,
		// setConfirmClickListener and show each check for that.
		if(context == null)
			return;
		this.context = context;

		LayoutInflater inflater =  LayoutInflater.from(context);
		final boolean dt = AppSettings.getInstance().isNightMode();
		contentView = inflater.inflate(
				ResourcesId.inst().getId("layout", "jrtt_dislike_dialog_layout_no_items"), null);

		if (contentView != null)
		{
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleView = (TextView)contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_tv"));
			titleView.setTextColor(context.getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi7"),dt)));
			ViewUtils2.setBackgroundDrawable(titleView, context.getResources().getDrawable(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_dislike_title_btn_background_selector"),dt)));



			//必须记得加上这句话，否则点击外部不消失
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// Focusable lets the popup receive key and touch input ahead of the window beneath it.
			popupWindow.setFocusable(true);

			int measureWidth, measureHeight;
			measureWidth = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			measureHeight = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);

			// Size-0 UNSPECIFIED specs measure the content at its natural size, so its measured
			// width and height are known before the popup is ever shown.
			contentView.measure(measureWidth, measureHeight);
		}
	}

	public int getContentWidth()
	{
		return contentView == null ? 0 : contentView.getMeasuredWidth();
	}

	public int getContentHeight()
	{
		return contentView == null ? 0 : contentView.getMeasuredHeight();
	}

	public void setConfirmClickListener(View.OnClickListener onClickListener)
	{
		if(onClickListener != null && titleView != null)
		{
			titleView.setOnClickListener(new DislikeClickListener(this,onClickListener));
		}

	}

	public void show(View parent, int gravity, int x, int y)
	{
		if (popupWindow != null)
		{
			Animation animation = AnimationUtils.loadAnimation(context,ResourcesId.inst().getId("anim", "jrtt_dislike_pop_slide_in"));
			if(animation != null && contentView != null)
			{
				contentView.startAnimation(animation);
			}

			popupWindow.showAtLocation(parent, gravity, x, y);

            EventLogger.onEvent(context, "dislike", "menu_no_reason");
		}
	}

	/**
	 * 关闭popup使用这个方法
	 */
	public void dismiss()
	{
		popupWindow.dismiss();
	}

}
