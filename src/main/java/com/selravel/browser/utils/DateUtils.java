package com.selravel.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * The current time in a form fit for a file name, e.g. 2024-01-31-08-05-09.
	 */
	public static String getNowForFileName() {
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
	}
}
