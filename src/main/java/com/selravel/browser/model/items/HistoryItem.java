package com.selravel.browser.model.items;

/**
 * A visited page of the history table.
 */
public class HistoryItem {
	private final long mId;
	private final String mTitle;
	private final String mUrl;

	public HistoryItem(long id, String title, String url) {
		mId = id;
		mTitle = title;
		mUrl = url;
	}

	public long getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}
}
