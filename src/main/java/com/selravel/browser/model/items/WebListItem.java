package com.selravel.browser.model.items;

import android.graphics.Bitmap;

/**
 * One tab in the tab overview: its snapshot, its title and its place in the tab list.
 */
public class WebListItem {

	private Bitmap mIcon;
	private String mTitle;
	private int mPosition;

	public WebListItem(Bitmap icon, String title, int position) {
		mIcon = icon;
		mTitle = title;
		mPosition = position;
	}

	public Bitmap getIcon() {
		return mIcon;
	}

	public void setIcon(Bitmap icon) {
		mIcon = icon;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
