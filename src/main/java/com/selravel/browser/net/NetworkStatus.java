package com.selravel.browser.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.selravel.browser.MyApp;

/**
 * The current connection, as the ConnectionListener codes.
 */
public class NetworkStatus {
	private static NetworkStatus sInstance;

	public static synchronized NetworkStatus getInstance() {
		if (sInstance == null) {
			sInstance = new NetworkStatus();
		}
		return sInstance;
	}

	private NetworkInfo active() {
		ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		NetworkInfo info = active();
		return info != null && info.isConnected();
	}

	public boolean isWiFiConnected() {
		return getNetWorkState() == ConnectionListener.CONN_WIFI;
	}

	public int getNetWorkState() {
		NetworkInfo info = active();
		if (info == null || !info.isConnected()) {
			return ConnectionListener.CONN_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return ConnectionListener.CONN_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return ConnectionListener.CONN_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return ConnectionListener.CONN_4G;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return ConnectionListener.CONN_UNKNOWN;
		default:
			return ConnectionListener.CONN_3G;
		}
	}
}
