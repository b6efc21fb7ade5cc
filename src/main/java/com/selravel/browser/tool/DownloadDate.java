package com.selravel.browser.tool;

import com.selravel.browser.MyApp;
import com.selravel.browser.net.HttpUtil;
import com.selravel.browser.utils.Constants;

import java.io.FileOutputStream;
import java.net.URLDecoder;

/**
 * Fetches the material list of one channel into the app's file "date&lt;id&gt;", the name of the
 * built-in copy in the assets.
 */
public class DownloadDate {

	public static void getDate(final int id) {
		new Thread() {
			@Override
			public void run() {
				try {
					String body = HttpUtil.getContentFromUrl(Constants.DATA_URL + id);
					if (body == null) {
						return;
					}
					FileOutputStream out = MyApp.getInstance().openFileOutput("date" + id, 0);
					try {
						out.write(URLDecoder.decode(body, "utf-8").getBytes("utf-8"));
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
