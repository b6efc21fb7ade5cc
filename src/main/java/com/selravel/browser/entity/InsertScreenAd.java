package com.selravel.browser.entity;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selravel.browser.MyApp;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.GsonSingle;
import com.selravel.browser.utils.SPUtil;

import java.util.ArrayList;

/**
 * The main screen's popup ad: type 0 opens url, else installs or starts packageName.
 */
public class InsertScreenAd {
	public int id;
	public int type;
	public String imageUrl;
	public String url;
	public String packageName;
	public String apkUrl;

	/**
	 * The popup ads last stored under Constants.INSERTSCREEN_DATA (a JSON array); null when none.
	 */
	public static ArrayList<InsertScreenAd> getData() {
		String json = SPUtil.getInstant(MyApp.getInstance()).getString(Constants.INSERTSCREEN_DATA, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return GsonSingle.getInstance().fromJson(json, new TypeToken<ArrayList<InsertScreenAd>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
