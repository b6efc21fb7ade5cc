/*
 * Shows a full-screen tip dialog whose layout is shifted to point at a screen position given by
 * the caller. The constructor stores an anchor x and a vertical limit, and onCreate turns them
 * into the height of a spacer view and the right margins of the handle and type views. Any
 * touch-down on the dialog dismisses it.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ScreenUtils;
import com.ss.android.common.util.ViewUtils2;

public class DislikeTipDialog extends Dialog
{
	private int anchorX;
	private int maxHeight;

	private Context context;

	public DislikeTipDialog(Context context, int x, int max)
	{
		super(context, ResourcesId.inst().getId("style", "jrtt_dislike_tip_dialog"));

		anchorX = x;
		maxHeight = max;

		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(ResourcesId.inst().getId("layout", "jrtt_dislike_tip_dlg"));

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// The vertical limit is clamped between 0 and the screen height minus 120 dp; for example,
		// a 1920 px screen at density 3 caps it at 1560.
		if (maxHeight < 0)
			maxHeight = 0;

		Point point = new Point();
		ScreenUtils.getScreenSize(getContext(), point);
		int max = point.y - (int) ViewUtils2.dip2Px(context, 120);

		if (maxHeight > max)
		{
			maxHeight = max;
		}

		View dump = findViewById(ResourcesId.inst().getId("id", "jrtt_dump"));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dump.getLayoutParams();
		layoutParams.height = maxHeight - (int) ViewUtils2.dip2Px(context, 9);
		dump.setLayoutParams(layoutParams);

		// Margins are measured from the right edge. With a 1080 px screen, density 3 and anchor
		// 500, startX is 545, typeRightValue is 1080-545-36=499 and the handle's margin is 508;
		// the type view sits a further 48 dp (144 px) to the left of the handle, at 652.
		int startX = anchorX + (int) ViewUtils2.dip2Px(context, 15);
		int typeRightValue = point.x - startX - (int) ViewUtils2.dip2Px(context, 12);
		int rightMargin = typeRightValue + (int) ViewUtils2.dip2Px(context, 3);

		View handle = findViewById(ResourcesId.inst().getId("id", "jrtt_handle_view"));
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) handle.getLayoutParams();
		layoutParams1.rightMargin = rightMargin;
		handle.setLayoutParams(layoutParams1);

		View type = findViewById(ResourcesId.inst().getId("id", "jrtt_type_view"));
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) type.getLayoutParams();
		layoutParams2.rightMargin = rightMargin + (int) ViewUtils2.dip2Px(context, 48);
		type.setLayoutParams(layoutParams2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			dismiss();
		}

		return super.onTouchEvent(event);
	}

}
