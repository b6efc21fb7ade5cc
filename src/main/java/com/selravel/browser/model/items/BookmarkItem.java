package com.selravel.browser.model.items;

import android.graphics.Bitmap;

/**
 * A bookmark or, with mFolder 1, a bookmark folder; mParentName is the folder it is in.
 */
public class BookmarkItem {
	public long mId;
	public String mTitle;
	public String mUrl;
	public Bitmap mThumbnail;
	public int mFolder;
	public String mParentName;

	public BookmarkItem(long id, String title, String url, Bitmap thumbnail, int folder, String parentName) {
		mId = id;
		mTitle = title;
		mUrl = url;
		mThumbnail = thumbnail;
		mFolder = folder;
		mParentName = parentName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BookmarkItem && ((BookmarkItem) o).mId == mId;
	}

	@Override
	public int hashCode() {
		return (int) (mId ^ (mId >>> 32));
	}
}
