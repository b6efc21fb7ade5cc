/*
 * Shows a small popup menu with up to three text rows taken from the given string array. The
 * constructor stores the context, texts and listener, then calls init, which inflates the layout,
 * wires the rows and configures the window. Tapping a row reports its index (0 to 2) to the
 * listener and always dismisses the popup.
 */
package com.selravel.browser.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selravel.browser.R;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private PopupItemClickListener mPopupItemClickListener;
	private String[] itemTexts;
	private Integer[] StringResId;
	
	/**
	 * A null text array is rejected with IllegalArgumentException before init runs, because init
	 * reads the array; the listener may be null, since onClick checks it.
	 */
	public CustomPopupWindow(Context context, String[] itemTexts,
			PopupItemClickListener popupItemClickListener) {
		this.context = context;
		this.itemTexts = itemTexts;
		if(itemTexts == null){
			throw new IllegalArgumentException("strs is null");
		}
		this.mPopupItemClickListener = popupItemClickListener;
		init();

	}

	private void init() {
		// 加载布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_window_custom_view, null);

	
		// The three rows are looked up in the inflated view, not in the popup, because the view is
		// only attached by setContentView further down.
		TextView tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
		TextView tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
		TextView tv_item3 = (TextView) view.findViewById(R.id.tv_item3);
    	 
		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);
		tv_item3.setOnClickListener(this);
		
		if(itemTexts != null){
			// Shows as many rows as there are texts, capped at three: length 2 shows rows one and
			// two and hides three, while length 5 shows all three with texts 0 to 2 and ignores
			// the rest.
			switch (itemTexts.length) {
			case 0:
				tv_item1.setVisibility(View.GONE);
				tv_item2.setVisibility(View.GONE);
				tv_item3.setVisibility(View.GONE);
				break;
			case 1:
				tv_item1.setVisibility(View.VISIBLE);
				tv_item2.setVisibility(View.GONE);
				tv_item3.setVisibility(View.GONE);
				
				tv_item1.setText(itemTexts[0]);
				
				break;
			case 2:
				tv_item1.setVisibility(View.VISIBLE);
				tv_item2.setVisibility(View.VISIBLE);
				tv_item3.setVisibility(View.GONE);
				
				tv_item1.setText(itemTexts[0]);
				tv_item2.setText(itemTexts[1]);
				
				break;
			default:
				tv_item1.setVisibility(View.VISIBLE);
				tv_item2.setVisibility(View.VISIBLE);
				tv_item3.setVisibility(View.VISIBLE);
				
				tv_item1.setText(itemTexts[0]);
				tv_item2.setText(itemTexts[1]);
				tv_item3.setText(itemTexts[2]);
				break;
			}
			// Focusable and outside-touchable let the popup take input and receive touches outside
			// its bounds; the BitmapDrawable gives the window a background.
			setFocusable(true);
			setOutsideTouchable(true);
			setBackgroundDrawable(new BitmapDrawable());
			setContentView(view);
			// Width comes from a dimension resource in pixels, and height wraps the visible rows.
			setWidth(context.getResources().getDimensionPixelSize(R.dimen.custom_pop_window_width));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);			
		}
	}

	/**
	 * The position is 0, 1 or 2, in row order from the top.
	 */
	public interface PopupItemClickListener {
		void OnItemClick(int position);
	}

	/**
	 * popupWindow item 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each row id maps to its fixed index; dismiss runs after any click, even when no listener
		// is set.
		switch (v.getId()) {
		case R.id.tv_item1:
			if (mPopupItemClickListener != null) {
				mPopupItemClickListener.OnItemClick(0);
			}

			break;
		case R.id.tv_item2:
			if (mPopupItemClickListener != null) {
				mPopupItemClickListener.OnItemClick(1);
			}

			break;
		case R.id.tv_item3:
			if (mPopupItemClickListener != null) {
				mPopupItemClickListener.OnItemClick(2);
			}

			break;
		}
		dismiss();
	}

}
