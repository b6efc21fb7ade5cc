package com.selravel.browser.model.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selravel.browser.utils.Constants;

/**
 * The site grid: a long press on a site starts edit mode; in edit mode a site dragged over another
 * takes its place.
 */
public class MyDragGridView extends GridView {

	private int mDragPosition = INVALID_POSITION;

	public MyDragGridView(Context context) {
		this(context, null);
	}

	public MyDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				GridNavigateWebPage.GridAdapter adapter = gridAdapter();
				if (adapter == null || adapter.getItem(position) == null || Constants.isEditState) {
					return false;
				}
				adapter.becomeEditState();
				return true;
			}
		});
	}

	private GridNavigateWebPage.GridAdapter gridAdapter() {
		return getAdapter() instanceof GridNavigateWebPage.GridAdapter ? (GridNavigateWebPage.GridAdapter) getAdapter() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		GridNavigateWebPage.GridAdapter adapter = gridAdapter();
		if (adapter == null || !Constants.isEditState) {
			return super.onTouchEvent(ev);
		}
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragPosition = position != INVALID_POSITION && adapter.getItem(position) != null ? position : INVALID_POSITION;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragPosition != INVALID_POSITION && position != INVALID_POSITION && position != mDragPosition
					&& adapter.getItem(position) != null) {
				adapter.setShowDropItem(true);
				adapter.exchange(mDragPosition, position);
				adapter.notifyDataSetChanged();
				mDragPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragPosition = INVALID_POSITION;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Stops the sites' shaking.
	 */
	public void stop() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();
		}
	}
}
