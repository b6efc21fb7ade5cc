/*
 * Keeps past search texts in a content provider table, each with the time it was searched. Adding
 * a text first removes any earlier copy and trims the oldest entries so the table stays within 50,
 * then inserts the text with the current time. Listing returns entries newest first.
 */
package com.selravel.browser.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selravel.browser.bean.Histroy;
import com.selravel.browser.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryProviderWrapper {
	private static Uri SEARCH_HISTORY_URI = Uri.parse("content://com.selravel.browser.providers.bookmarkscontentprovider/search_historys");
	private static String[] Projection = new String[] { "_id", "search_text", "search_time" };  
	private static String orderClause = "search_time DESC";
	public static String TAG = SearchHistoryProviderWrapper.class.getSimpleName();
	
	/**
	 * Returns an open cursor over all entries in the given order, or null; the caller must close
	 * it.
	 */
	public static Cursor getAllSearchHistory(ContentResolver CR, String sort) {
        Cursor c = CR.query(SEARCH_HISTORY_URI, Projection, null, null, sort);
        return c;
	}
	
	/**
	 * Returns a list in every case, empty when the query yields nothing, ordered by search_time
	 * descending.
	 */
	public static List<Histroy> getHistroyList(ContentResolver CR) {
		List<Histroy> list = new ArrayList<Histroy>();
		Histroy histroy = null;
		Cursor cursor = getAllSearchHistory(CR, orderClause);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int index_id = cursor.getColumnIndex("_id");
				int index_search_text = cursor.getColumnIndex("search_text");
				int index_search_time = cursor.getColumnIndex("search_time");
				do {
					histroy = new Histroy();
					histroy.id = cursor.getInt(index_id);
					histroy.Title = cursor.getString(index_search_text);
					histroy.time = cursor.getLong(index_search_time);
					list.add(histroy);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	public static int deleteHistoryText(ContentResolver cr, String title) {
		String where = "search_text = ?";
		String[] selectionArgs = new String[] { title };
		int delete = cr.delete(SEARCH_HISTORY_URI, where, selectionArgs);
		return delete;
	}

	public static int deleteAllHistoryText(ContentResolver cr) {
		int delete = cr.delete(SEARCH_HISTORY_URI, null, null);
		return delete;
	}
	
	/**
	 * Removing the old copy before inserting moves a repeated search to the top with a fresh time
	 * instead of keeping two rows. Returns the URI of the new row.
	 */
	public static Uri addSearchHistoyText(ContentResolver cr, String title) {
		Histroy histroy = checkTextIsExist(cr, title);
		if (histroy != null) {
			deleteHistoryText(cr, histroy.Title);
		}
		checkMaxNumData(cr, 50);
		ContentValues values = new ContentValues();
		values.put("search_text", title);
		values.put("search_time", System.currentTimeMillis());
		Uri insert = cr.insert(SEARCH_HISTORY_URI, values);
		return insert;
	}
	
	private static Histroy checkTextIsExist(ContentResolver CR, String title) {
		Histroy histroy = null;
		String selection = "search_text = ?";
		String[] selectionArgs = new String[] { title };
		String[] projection = Projection;
		Cursor cursor = CR.query(SEARCH_HISTORY_URI, projection, selection,
				selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				histroy = new Histroy();
				histroy.id = cursor.getInt(cursor.getColumnIndex("_id"));
				histroy.Title = cursor.getString(cursor.getColumnIndex("search_text"));
				histroy.time = cursor.getLong(cursor.getColumnIndex("search_time"));
			}
			cursor.close();
		}
		return histroy;
	}

	/**
	 * Walks entries oldest first and deletes count - max + 1 of them when count is at least max.
	 * Example: count 52, max 50 gives delete_num 2, so i runs 2, 1, 0 and three rows go, leaving
	 * 49; count 50 deletes one; count 49 gives -1 and deletes none.
	 */
	public static void checkMaxNumData(ContentResolver CR, int max) {
		String sort = "search_time ASC";
		Cursor cursor = getAllSearchHistory(CR, sort);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int count = cursor.getCount();
				Logger.i(TAG, "checkMaxNumData count:" + count);
				int delete_num = count - max;
				// delete the oldest entries so one more fits within the limit
				for (int i = delete_num; i >= 0; i--) {
					int index_id = cursor.getColumnIndex("_id");
					int id = cursor.getInt(index_id);
					CR.delete(SEARCH_HISTORY_URI, "_id = ?",
							new String[] { id + "" });
					// Stops early if the cursor runs out of rows before the planned number is
					// deleted.
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
			cursor.close();
		}
	}
}
