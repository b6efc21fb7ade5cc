package com.selravel.browser.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selravel.browser.utils.Constants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports an ad event (the ad last chosen, in Constants) to the ad host.
 */
public class PostUtil {

	public static boolean checkNet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Posts the ad fields with the three event values on a background thread; a failure is
	 * dropped.
	 */
	public static void postRequst(final int event, final int action, final int extra) {
		final String body = "posid=" + enc(Constants.posid) + "&channelid=" + enc(Constants.channelid)
				+ "&adid=" + enc(Constants.adid) + "&matid=" + enc(Constants.matid) + "&status=" + Constants.status
				+ "&open_type=" + Constants.open_type + "&pkgname=" + enc(Constants.app_pkgname) + "&media=" + Constants.media
				+ "&event=" + event + "&action=" + action + "&extra=" + extra;
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(Constants.POST_INFO_OLD).openConnection();
					conn.setDoOutput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
