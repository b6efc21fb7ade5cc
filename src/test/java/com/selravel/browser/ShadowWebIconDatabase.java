package com.selravel.browser;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no WebView provider, so WebIconDatabase.getInstance() throws there; the tests that
 * start MainActivity use this shadow: an icon database that keeps no icons (as the WebView's own is).
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
	@Implementation
	protected static WebIconDatabase getInstance() {
		return new WebIconDatabase() {
			public void open(String path) {}
			public void close() {}
			public void removeAllIcons() {}
			public void requestIconForPageUrl(String url, IconListener listener) {}
			public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
			public void retainIconForPageUrl(String url) {}
			public void releaseIconForPageUrl(String url) {}
		};
	}
}
