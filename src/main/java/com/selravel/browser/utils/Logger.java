package com.selravel.browser.utils;

/**
 * The browser's log, written through android.util.Log.
 */
public class Logger {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
