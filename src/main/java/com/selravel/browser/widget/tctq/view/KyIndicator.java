package com.selravel.browser.widget.tctq.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs that scrolls sideways. Tapping a tab selects it; the listener hears the selected
 * tab and every tab that is not selected.
 */
public class KyIndicator extends HorizontalScrollView {
	private final LinearLayout tabs;
	private OnSelectedListener listener;
	private int current = -1;

	public KyIndicator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void addTab(View tab) {
		final int index = tabs.getChildCount();
		tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
	}

	public void setCurrentTab(int index) {
		if (index < 0 || index >= tabs.getChildCount()) {
			return;
		}
		current = index;
		final View tab = tabs.getChildAt(index);
		if (listener != null) {
			for (int i = 0; i < tabs.getChildCount(); i++) {
				if (i == index) {
					listener.OnSelected(tabs.getChildAt(i), i);
				} else {
					listener.OnNoSelected(tabs.getChildAt(i), i);
				}
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener = listener;
		setCurrentTab(current);
	}
}
