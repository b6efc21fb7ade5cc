/*
 * Fetches a JSON feed over HTTP GET with xUtils and keeps the parsed NewsPage list in a static
 * field. It also reports whether the device has a connected active network. requestClick returns
 * at once, and the callback later passes the body through ParseJsonUtils.parseJsonArrayC.
 */
package com.selravel.browser.widget.tctq.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.fasticon.NewsPage;

import java.util.ArrayList;
import java.util.List;

public class Internetutils {
	private static final String URL_REQUEST = "http://203.0.113.10/public/advs/widgetinfo.json?page=1&ps=5&stype=c3";
	
	/**
	 * Shared by all calls and replaced whole, not appended to, by each successful response; it
	 * starts as an empty list.
	 */
	private static List<NewsPage> list1 = new ArrayList<NewsPage>();

	public static void requestClick() {

		HttpUtils httputils = new HttpUtils();

		httputils.send(HttpRequest.HttpMethod.GET, URL_REQUEST,
				new RequestCallBack<String>() {

					private String result;

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Any other status leaves the previous list in place, but the log line
						// below still runs.
						if (responseInfo.statusCode == 200) {

							result = responseInfo.result;
							
							 list1 = ParseJsonUtils.parseJsonArrayC(result);						
							 
						}

						Log.i("moreten", "Httputils可用===");

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.e("moreten", msg);

					}

				});

	}

	/**
	 * 网络是否连接
	 */
	public static boolean isConnect(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns false when the service, the active network, or its connected state is missing.
		if (connectivity != null) {

			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {

				if (info.getState() == NetworkInfo.State.CONNECTED) {

					return true;

				}

			}

		}

		return false;

	}
}
