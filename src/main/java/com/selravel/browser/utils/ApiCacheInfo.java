/*
 * Caches one response string per URL as a file in the app's private files directory, named with
 * the URL-encoded URL, an underscore and the save time in milliseconds. Saving deletes every file
 * already matching the URL and then writes a new one. Lookup returns the first matching file's
 * time and contents, or null if none matches, and removal deletes all matches.
 */
package com.selravel.browser.utils;

import android.content.Context;

import com.selravel.browser.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class ApiCacheInfo {
	public long time;
	public String data;

	/** 获取网络请求缓存 */
	public static ApiCacheInfo getCacheInfo(String url) {
		Context sContext = MyApp.getInstance().getApplicationContext();
		File cacheDir = sContext.getFilesDir();// 返回/data/data/<application
		// package>/files，如果不存在，则creat一个
		url = URLEncoder.encode(url);// 编码,文件名中不能存在诸如*/-+ #等特殊字符
		if (cacheDir != null) {
			File[] sFiles = cacheDir.listFiles();
			if (sFiles != null) {
				for (File file : sFiles) {
					// The last underscore must sit right after the encoded URL, so that only exact
					// matches count: for the URL "a", "a_123" matches (index 1 equals length 1),
					// but "ab_123" is skipped.
					if (file.getName().startsWith(url) && file.getName().lastIndexOf("_") == url.length()) {
						ApiCacheInfo info = new ApiCacheInfo();
						info.time = getTime(file);
						info.data = getData(file);
						return info;
					}
				}
			}
		}
		return null;
	}

	/** 保存网络请求缓存 */
	public static void saveCacheInfo(String url, String data) {
		try {
			url = URLEncoder.encode(url);
			Context sContext = MyApp.getInstance().getApplicationContext();
			File dir = sContext.getFilesDir();
			if (dir != null) {
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						if (file == null)
							continue;
						if (file.getName().startsWith(url) && file.getName().lastIndexOf("_") == url.length()) {
							file.delete();
						}
					}
				}
			}
			// The timestamp goes after the separator here; getTime later reads it back from the
			// file name.
			FileOutputStream os = sContext.openFileOutput(url + "_" + System.currentTimeMillis(), Context.MODE_PRIVATE);
			os.write(data.getBytes());
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除网络请求缓存 */
	public static void removeCacheInfo(String url) {
		url = URLEncoder.encode(url);
		Context sContext = MyApp.getInstance().getApplicationContext();
		File dir = sContext.getFilesDir();
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file == null)
						continue;
					if (file.getName().startsWith(url) && file.getName().lastIndexOf("_") == url.length()) {
						file.delete();
					}
				}
			}
		}
	}

	private static String getData(File file) {
		try {
			BufferedReader sBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			StringBuffer sBuffer = new StringBuffer();
			String temp = null;
			while ((temp = sBufferedReader.readLine()) != null) {
				// Each line is trimmed and joined without line breaks, so the returned text loses
				// newlines and edge whitespace.
				sBuffer.append(temp.trim());
			}
			sBufferedReader.close();
			return sBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static long getTime(File file) {
		try {
			String fileName = file.getName();
			// http%3A%2F%2Fwww.baidu.com_1427185917299
			String strTime = fileName.substring(fileName.lastIndexOf("_") + 1);
			return Long.parseLong(strTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
