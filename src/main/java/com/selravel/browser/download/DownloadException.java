package com.selravel.browser.download;

/**
 * Why an app download could not connect or go on.
 */
public class DownloadException extends Exception {
	public DownloadException(String message) {
		super(message);
	}
}
