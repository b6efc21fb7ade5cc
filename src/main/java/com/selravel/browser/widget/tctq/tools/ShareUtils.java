package com.selravel.browser.widget.tctq.tools;

import android.content.Context;
import android.content.Intent;

/**
 * Shares an article's title and link through the system's share chooser.
 */
public class ShareUtils {

	public static void IntentShare(Context context, String title, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		context.startActivity(Intent.createChooser(send, "分享到"));
	}
}
