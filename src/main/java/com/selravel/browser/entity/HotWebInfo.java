package com.selravel.browser.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A site tile of the home grid (gridviewlist.db).
 */
public class HotWebInfo implements Serializable {
	public int id;
	public String title;
	public String url;
	public String icon;
	public boolean isdelete;
	public int type;
	public boolean isnotweb;
	public transient Bitmap bitmap;
	public int resId;

	public HotWebInfo() {
	}

	public HotWebInfo(String title, String url, int resId) {
		this.title = title;
		this.url = url;
		this.resId = resId;
	}
}
