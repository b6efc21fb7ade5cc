package com.selravel.browser.net;

/**
 * Blocking GET of a text resource (call it off the main thread).
 */
public class HttpUtil {

	/**
	 * The body of a 200 answer, or null.
	 */
	public static String getContentFromUrl(String url) {
		return HttpController.get(url);
	}
}
