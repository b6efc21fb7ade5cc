package com.selravel.browser.providers;

import android.net.Uri;

/**
 * The bookmarks table of the browser data provider, whose URI the provider returns for inserted
 * bookmarks.
 */
public class WeaveColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://" + BookmarksContentProvider.AUTHORITY + "/"
			+ BookmarksContentProvider.BOOKMARKS_TABLE);
}
