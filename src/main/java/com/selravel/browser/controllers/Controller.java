package com.selravel.browser.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.model.items.WebListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser's shared state: preferences, tabs, running and finished downloads, notification ids.
 */
public class Controller {
	/**
	 * Held while downLoadingMap is changed.
	 */
	public static final Object lock = new Object();

	private static Controller sInstance;

	public Map<String, DownloadItem> downLoadingMap = new HashMap<String, DownloadItem>();

	private SharedPreferences mPreferences;
	private List<DownloadItem> mDownloadList = new ArrayList<DownloadItem>();
	private List<DownloadItem> mFinishDownloadList = new ArrayList<DownloadItem>();
	private List<FrameLayout> mTabHostList = new ArrayList<FrameLayout>();
	private List<WebListItem> mBitmapsList;
	private final List<String> mNitisList = new ArrayList<String>();
	private List<String> mAdBlockWhiteList;
	private List<String> mMobileViewUrlList;

	public static synchronized Controller getInstance() {
		if (sInstance == null) {
			sInstance = new Controller();
		}
		return sInstance;
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	/**
	 * Running (unfinished) downloads.
	 */
	public List<DownloadItem> getDownloadList() {
		return mDownloadList;
	}

	public void setDownloadList(List<DownloadItem> list) {
		mDownloadList = list;
	}

	/**
	 * Finished downloads; also the lock taken while a new download is set up.
	 */
	public List<DownloadItem> getList() {
		return mFinishDownloadList;
	}

	public void setFinishDownloadList(List<DownloadItem> list) {
		mFinishDownloadList = list;
	}

	/**
	 * Lists the download as running; the caller starts it.
	 */
	public synchronized void addToDownload(DownloadItem item) {
		mDownloadList.add(item);
		synchronized (lock) {
			downLoadingMap.put(item.getUrl(), item);
		}
	}

	public synchronized void removeDownloadItem(DownloadItem item) {
		mDownloadList.remove(item);
	}

	public void removeDownLoadingItem(DownloadItem item) {
		synchronized (lock) {
			downLoadingMap.remove(item.getUrl());
		}
	}

	public List<FrameLayout> getmTabHostList() {
		return mTabHostList;
	}

	public void setmTabHostList(List<FrameLayout> list) {
		mTabHostList = list;
	}

	public void setmBitmapsList(List<WebListItem> list) {
		mBitmapsList = list;
	}

	/**
	 * Ids of the download notifications shown, cancelled when the browser closes.
	 */
	public List<String> getNitisList() {
		return mNitisList;
	}

	/**
	 * Sites where the ad blocker stays off: the default preference "AdBlockerWhiteList", one per
	 * line.
	 */
	public synchronized List<String> getAdBlockWhiteList(Context context) {
		if (mAdBlockWhiteList == null) {
			mAdBlockWhiteList = lines(context, "AdBlockerWhiteList");
		}
		return mAdBlockWhiteList;
	}

	/**
	 * Sites opened through the mobile view: the default preference "MobileViewUrlList", one per
	 * line.
	 */
	public synchronized List<String> getMobileViewUrlList(Context context) {
		if (mMobileViewUrlList == null) {
			mMobileViewUrlList = lines(context, "MobileViewUrlList");
		}
		return mMobileViewUrlList;
	}

	private static List<String> lines(Context context, String key) {
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(value)) {
			list.addAll(Arrays.asList(value.split("\n")));
		}
		return list;
	}
}
