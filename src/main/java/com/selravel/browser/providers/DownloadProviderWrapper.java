/*
 * Reads and writes two download tables through a ContentResolver: one for finished downloads and
 * one for unfinished downloads, each reached by its own URI. Every method is static and keeps no
 * state beyond the shared URIs and projections; each opens a cursor, reads at most what it needs
 * and closes it before returning. Rows are matched by package name, URL, file name or _id, and a
 * package name and type are written only when the item has a non-empty package name. Saving the
 * unfinished list replaces the whole table, and reading it back turns each row into a paused or
 * failed item.
 */
package com.selravel.browser.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadProviderWrapper {
	private static Uri DOWNLOAD_URI = Constants.DOWNLOAD_URI;
	private static Uri UNFINISH_DOWNLOAD_URI = Constants.UNFINISH_DOWNLOAD_URI;
	/**
	 * Column set for finished-download queries; the readers below look columns up by name, so
	 * their order does not matter to them.
	 */
	private static String[] sDownloadsProjection = new String[] { "_id", "url", "size", "type", "name", "finish_time" };
	/**
	 * Projection for the unfinished table; "staus" is the column the status lives under, so every
	 * put and read must use this same spelling.
	 */
	private static String[] sUnfinishDownloadsProjection = new String[] { "_id", "url", "filename", "size", "progress", "download", "staus", "pck", "type" };
	
	/**
	 * Records a finished download, using the current time in milliseconds, written as a string, as
	 * its finish time.
	 */
	public static void insertDownload(ContentResolver CR, DownloadItem di) {
		ContentValues cv = new ContentValues();
		cv.put("url", di.getUrl());
		cv.put("size", di.getmFileLength());
		cv.put("name", di.getFileName());
		cv.put("finish_time", (System.currentTimeMillis()) + "");
		// Rows without a package name get no pck or type, so the lookups by package in this class
		// will not find them.
		if (!TextUtils.isEmpty(di.getPackageName())) {
			cv.put("pck", di.getPackageName());
			cv.put("type", di.type);
		}
		CR.insert(DOWNLOAD_URI, cv);
	}
	
	/**
	 * Returns the type of the first finished row with this package, turned into a string, or null
	 * when no row matches or the query yields no cursor.
	 */
	public static String queryDownloadIsExist(ContentResolver CR, String pck) {
		String whereClause = "pck = ?";
		String args[] = { pck };
		String type = null;
		Cursor cursor = CR.query(DOWNLOAD_URI, null, whereClause, args, null);
		if (cursor != null && cursor.moveToNext()) {
			type = cursor.getInt(cursor.getColumnIndex("type")) + "";
		} 
		if (cursor != null) {
			cursor.close();
		}
		return type;
	}
	
	public static boolean queryUnfinishDownloadIsExist(ContentResolver CR, String pck) {
		String whereClause = "pck=?";
		String[] selectionArgs = new String[] { pck };
		Cursor cursor = CR.query(UNFINISH_DOWNLOAD_URI, null, whereClause, selectionArgs, null);
		boolean isExist = cursor != null && cursor.moveToNext();
		if (cursor != null) {
			cursor.close();
		}
		return isExist;
	}

	/**
	 * A stored status of 0 counts as paused; any other status, no matching row or a null cursor
	 * gives false.
	 */
	public static boolean queryUnfinishDownloadIsPause(ContentResolver CR, String pck) {
		String whereClause = "pck=?";
		boolean isPause = false;
		String[] selectionArgs = new String[] { pck };
		Cursor cursor = CR.query(UNFINISH_DOWNLOAD_URI, null, whereClause, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int staus = cursor.getInt(cursor.getColumnIndex("staus"));
				if (staus == 0) {
					isPause =  true;
				} else {
					isPause = false;
				}
			}
			cursor.close();
		}
		return isPause;
	}

	/**
	 * Gives the stored progress of an unfinished download for this package; if none exists it
	 * falls back to the finished table and reports 100 when the package is found there, else 0.
	 * Example: no unfinished row but one finished row gives 100.
	 */
	public static int queryUnfinishedProgress(ContentResolver CR, String pck) {
		String whereClause = "pck=?";
		int progress = 0;
		String[] selectionArgs = new String[] { pck };
		Cursor cursor = CR.query(UNFINISH_DOWNLOAD_URI, null, whereClause, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				progress = cursor.getInt(cursor.getColumnIndex("progress"));
			} else {
				// The first cursor is closed before being replaced, so only the last cursor is
				// left for the shared close at the end.
				cursor.close();
				cursor = CR.query(DOWNLOAD_URI, null, whereClause, selectionArgs, null);
				if (cursor != null && cursor.moveToNext()) {
					progress = 100;
				}
			}
		} else {
			cursor = CR.query(DOWNLOAD_URI, null, whereClause, selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				progress = 100;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return progress;
	}
	
	/**
	 * Starts a new unfinished row with size, progress and downloaded bytes at zero and the item's
	 * current status.
	 */
	public static void insertUnfinishDownload(ContentResolver CR, DownloadItem di) {
		ContentValues cv = new ContentValues();
		cv.put("url", di.getUrl());
		cv.put("filename", di.getFileName());
		cv.put("size", 0);
		cv.put("progress", 0);
		cv.put("download", Integer.valueOf(0));
		cv.put("staus", Integer.valueOf(di.isStaus()));
		if (!TextUtils.isEmpty(di.getPackageName())) {
			cv.put("pck", di.getPackageName());
			cv.put("type", di.type);
		}
		CR.insert(UNFINISH_DOWNLOAD_URI, cv);
	}
	
	/**
	 * Returns the first finished row whose name matches, or null; an empty stored name is replaced
	 * by one taken from the URL, and an empty finish time becomes an empty string.
	 */
	public static DownloadItem queryDownloadbyFileName(ContentResolver CR, String fileName) {
		DownloadItem di = null;
		String mUrl = null;
		String whereClause = "name = ?";
		Cursor cursor = CR.query(DOWNLOAD_URI, sDownloadsProjection, whereClause, new String[] { fileName }, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				di = new DownloadItem();
				mUrl = cursor.getString(cursor.getColumnIndex("url"));
				di.setmUrl(mUrl);
				di.setmFileLength(cursor.getString(cursor.getColumnIndex("size")));
				di.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				String name = null;
				if (cursor.getColumnIndex("name") > -1) {
					name = cursor.getString(cursor.getColumnIndex("name"));
				}
				if (TextUtils.isEmpty(name)) {
					name = UrlUtils.getFileNameFromUrl(mUrl);
				}
				di.setFileName(name);
				if (cursor.getColumnIndex("finish_time") > -1) {
					String finish_time = cursor.getString(cursor.getColumnIndex("finish_time"));
					if (TextUtils.isEmpty(finish_time)) {
						finish_time = "";
					}
					di.setFinish_time(finish_time);
				}
			}
			cursor.close();
		}
		return di;
	}

	/**
	 * Returns every finished download, latest finish time first; an empty table gives an empty
	 * list, and only a null cursor gives null.
	 */
	public static List<DownloadItem> queryDownload(ContentResolver CR) {
		List<DownloadItem> downloadlist = null;
		Cursor cursor = CR.query(DOWNLOAD_URI, sDownloadsProjection, null, null, "finish_time DESC");
		if (cursor != null) {
			downloadlist = new ArrayList<DownloadItem>();
			while (cursor.moveToNext()) {
				DownloadItem di = new DownloadItem();
				String mUrl = cursor.getString(cursor.getColumnIndex("url"));
				di.setmUrl(mUrl);
				di.setmFileLength(cursor.getString(cursor.getColumnIndex("size")));
				di.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				String name = null;
				if (cursor.getColumnIndex("name") > -1) {
					name = cursor.getString(cursor.getColumnIndex("name"));
				}
				if (TextUtils.isEmpty(name)) {
					name = UrlUtils.getFileNameFromUrl(mUrl);
				}
				di.setFileName(name);
				if (cursor.getColumnIndex("finish_time") > -1) {
					String finish_time = cursor.getString(cursor.getColumnIndex("finish_time"));
					if (TextUtils.isEmpty(finish_time)) {
						finish_time = "";
					}
					di.setFinish_time(finish_time);
				}
				downloadlist.add(di);
			}
			cursor.close();
		}
		return downloadlist;
	}
	/**
	 * Checks by the item's _id, so the item must carry the id read from the table, as
	 * queryDownload and queryDownloadbyFileName set it.
	 */
	public static boolean isExistDownload(ContentResolver CR, DownloadItem di) {
		String whereClause = "_id=?";
		boolean isExist = true;
		String[] selectionArgs = new String[] { di.getId() + "" };
		Cursor cursor = CR.query(DOWNLOAD_URI, sDownloadsProjection, whereClause, selectionArgs, null);
		if (cursor != null && cursor.moveToNext()) {
			isExist = true;
		} else {
			isExist = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExist;
	}
	
	public static boolean isExistDownload(ContentResolver CR, String pck) {
		String whereClause = "pck=?";
		boolean isExist = true;
		String[] selectionArgs = new String[] { pck };
		Cursor cursor = CR.query(DOWNLOAD_URI, null, whereClause, selectionArgs, null);
		if (cursor != null && cursor.moveToNext()) {
			isExist = true;
		} else {
			isExist = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExist;
	}
	
	/**
	 * Removes every finished row with this URL and returns "0", or "1" if the delete throws; a
	 * null URL throws before the delete is tried.
	 */
	public static String deleteDownload(ContentResolver CR, DownloadItem di) {
		String result = "0";
		String whereClause = "url=?";
		String[] selectionArgs = new String[] { di.getUrl() + "" };
		String url_name = di.getUrl().substring(di.getUrl().lastIndexOf("/") + 1);
		try {
			CR.delete(DOWNLOAD_URI, whereClause, selectionArgs);
		} catch (Exception e) {
			result = "1";
			e.printStackTrace();
		}
		return result;
	}

	public static void deleteAllDownloads(ContentResolver CR) {
		try {
			CR.delete(DOWNLOAD_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the whole unfinished table with the given list, pausing each item's running task
	 * before its progress and read length are saved. Items are inserted from last to first; if _id
	 * grows with each insert, the _id DESC order in queryUnfinishDownload gives them back in the
	 * list's order. A null list just empties the table.
	 */
	public static void insertUnfinishDownload(ContentResolver CR, List<DownloadItem> allDownload) {
		deleteAllUnfinishDownload(CR);
		if (allDownload != null) {
			for (int i = allDownload.size() - 1; i >= 0; i--) {
				DownloadItem di = allDownload.get(i);
				if (di.getRunable() != null) {
					di.getRunable().myPause();
				}
				ContentValues cv = new ContentValues();
				cv.put("url", di.getUrl());
				cv.put("filename", di.getFileName());
				cv.put("size", di.getmFileLength());
				cv.put("progress", di.getProgress());
				cv.put("download", di.getmReadLength());
				cv.put("staus", Integer.valueOf(di.isStaus()));
				if (!TextUtils.isEmpty(di.getPackageName())) {
					cv.put("pck", di.getPackageName());
					cv.put("type", di.type);
				}
				CR.insert(UNFINISH_DOWNLOAD_URI, cv);
			}
		}
	}

	/**
	 * Updates every unfinished row with this URL; package name and type are left as they were.
	 */
	public static void updateUnfinishDownloadProgress(ContentResolver CR, DownloadItem di) {
		String whereClause = "url = ?";
		String url = di.getUrl();
		String[] selectionArgs = new String[] { url };
		ContentValues cv = new ContentValues();
		cv.put("progress", Integer.valueOf(di.getProgress()));
		cv.put("size", di.getmFileLength());
		cv.put("download", Long.valueOf(di.getmReadLength()));
		cv.put("staus", Integer.valueOf(di.isStaus()));
		CR.update(UNFINISH_DOWNLOAD_URI, cv, whereClause, selectionArgs);
	}

	/**
	 * Rebuilds items from the unfinished table, highest _id first, or returns null if the query
	 * yields no cursor. Only a failed status is kept; any other stored status comes back as
	 * paused.
	 */
	public static List<DownloadItem> queryUnfinishDownload(ContentResolver CR, Context c) {
		List<DownloadItem> allDownload = null;
		Cursor cursor = CR.query(UNFINISH_DOWNLOAD_URI, sUnfinishDownloadsProjection, null, null, "_id DESC");
		if (cursor != null) {
			allDownload = new ArrayList<DownloadItem>();
			while (cursor.moveToNext()) {
				DownloadItem di = new DownloadItem(c, cursor.getString(cursor.getColumnIndex("url")));
				di.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
				di.setmFileLength(cursor.getString(cursor.getColumnIndex("size")));
				di.setmProgress(cursor.getInt(cursor.getColumnIndex("progress")));
				di.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				di.setmReadLength(cursor.getLong(cursor.getColumnIndex("download")));
				String staus = cursor.getString(cursor.getColumnIndex("staus"));
				// Status is stored as an integer but read as a string, so it is compared with the
				// constant's string form.
				if (staus.equals(DownloadItem.STATUS_FAIL + "")) {
					di.setStaus(DownloadItem.STATUS_FAIL);
				} else {
					di.setStaus(DownloadItem.STATUS_PAUSE);
				}
				di.setPackageName(cursor.getString(cursor.getColumnIndex("pck")));
				di.type = (cursor.getInt(cursor.getColumnIndex("type")));
				allDownload.add(di);
			}
			cursor.close();
		}
		return allDownload;
	}

	/**
	 * Same result codes as deleteDownload, applied to the unfinished table.
	 */
	public static String deleteUnfinishDownload(ContentResolver CR, DownloadItem di) {
		String result = "0";
		String whereClause = "url=?";
		String[] selectionArgs = new String[] { di.getUrl() };
		String url_name = di.getUrl().substring(di.getUrl().lastIndexOf("/") + 1);
		try {
			CR.delete(UNFINISH_DOWNLOAD_URI, whereClause, selectionArgs);
		} catch (Exception e) {
			result = "1";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "0" once the table is emptied, or "1" if the delete throws; insertUnfinishDownload
	 * ignores this result.
	 */
	public static String deleteAllUnfinishDownload(ContentResolver CR) {
		String result = "0";
		try {
			CR.delete(UNFINISH_DOWNLOAD_URI, null, null);
		} catch (Exception e) {
			result = "1";
			e.printStackTrace();
		}
		return result;
	}
}
