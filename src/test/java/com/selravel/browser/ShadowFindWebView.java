package com.selravel.browser;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView renders nothing, so find-in-page finds nothing there; tests of the find bar use
 * this shadow: the matches of the word in the HTML last loaded with loadDataWithBaseURL, and which one is
 * active.
 */
@Implements(WebView.class)
public class ShadowFindWebView extends ShadowWebView {
	public int matches;
	public int active;

	@Implementation
	protected int findAll(String find) {
		String page = getLastLoadDataWithBaseURL() == null ? "" : getLastLoadDataWithBaseURL().data;
		matches = 0;
		for (int at = page.indexOf(find); at >= 0; at = page.indexOf(find, at + find.length())) {
			matches++;
		}
		active = 0;
		return matches;
	}

	@Implementation
	protected void findNext(boolean forward) {
		active = (active + (forward ? 1 : matches - 1)) % matches;
	}

	@Implementation
	protected void clearMatches() {
		matches = 0;
	}
}
