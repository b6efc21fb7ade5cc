/*
 * Wraps SQLite access for users.db: a lazily created shared DatebaseHelper,
 * insert/update/delete/exec helpers that tolerate a null database, and fixed queries over t_user,
 * t_fast and t_coll. Each query method opens a readable database from the helper passed in, runs
 * raw SQL, and hands the cursor to a private converter. The converter turns every row into a bean
 * and closes the cursor. Callers get an empty list when no rows match, and null only when the
 * cursor itself is null.
 */
package com.selravel.browser.fasticon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Built from whichever context first reaches getInstance, then kept in this static field.
	 */
	private static DatebaseHelper helper;

	/**
	 * Later calls return the same helper even when given a different context, because the context
	 * is used only on the first call.
	 */
	public static DatebaseHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DatebaseHelper(context);
		}
		return helper;
	}

	public static void execDataSql(SQLiteDatabase db, String sql) {
		if (db == null || "".equals(sql) || sql == null) {
			return;
		}
		db.execSQL(sql);
	}

	/**
	 * Returns 0 when db is null. Otherwise it returns SQLiteDatabase.insert's result, which is the
	 * new row id or -1 on failure.
	 */
	public static long insertData(SQLiteDatabase db, String table,
			String nullColumnHack, ContentValues values) {
		long count = 0;
		if (db != null) {
			count = db.insert(table, nullColumnHack, values);
		}

		return count;
	}

	/**
	 * Returns the number of rows deleted, or 0 when db is null, so a null database and a delete
	 * with no matches look the same to the caller.
	 */
	public static int deleteData(SQLiteDatabase db, String table,
			String whereClause, String[] whereArgs) {
		int count = 0;
		if (db != null) {
			count = db.delete(table, whereClause, whereArgs);
		}

		return count;
	}

	public static int updateData(SQLiteDatabase db, String table,
			ContentValues contentValues, String whereClause, String[] whereArgs) {
		int count = 0;
		if (db != null) {
			count = db.update(table, contentValues, whereClause, whereArgs);
		}
		return count;
	}
	
	
	/**
	 * Reads every t_user row; channel2 is selected but not copied into the beans.
	 */
	public static List<TestBean> query(DatebaseHelper dHelper) {
		SQLiteDatabase db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from t_user", null);
		if (cursor != null) {
			return cursorToList(cursor);
		}
		return null;
	}
	/**
	 * Keeps rows whose channel2 holds "1"; query_main2 repeats the same pattern with "0".
	 */
	public static List<TestBean> query_main(DatebaseHelper dHelper) {
		
		SQLiteDatabase db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from t_user where channel2=\"1\"", null);
		if (cursor != null) {
			return cursorToList(cursor);
		}
		return null;
	}
	public static List<TestBean> query_main2(DatebaseHelper dHelper) {
		
		SQLiteDatabase db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from t_user where channel2=\"0\"", null);
		if (cursor != null) {
			return cursorToList(cursor);
		}
		return null;
	}
	/**
	 * The name is bound as a parameter. String.valueOf turns a null name into the text "null", so
	 * a null argument matches only rows whose channelname is that text.
	 */
	public static List<TestBean> somequery(DatebaseHelper dHelper,String channelname) {
		
		SQLiteDatabase db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from t_user where channelname = ?",
				new String[] { String.valueOf(channelname) });
		if (cursor != null) {
			return cursorToList(cursor);
		}
		return null;
	}

	/**
	 * Builds one TestBean per row from channelname, channelid and channel1, then closes the
	 * cursor, so callers must not read it afterwards.
	 */
	private static List<TestBean> cursorToList(Cursor cursor) {
		List<TestBean> list = new ArrayList<TestBean>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex("channelname"));
			
			String id = cursor.getString(cursor
					.getColumnIndex("channelid"));
			
			String channel_1 = cursor.getString(cursor
					.getColumnIndex("channel1"));

			TestBean tb = new TestBean(name, id, channel_1);
			list.add(tb);
		}
		cursor.close();
		return list;
	}

	
	/**
	 * Returns one Fasturl per distinct title in t_fast, with only the title filled in.
	 */
	public static List<Fasturl> query2(DatebaseHelper dHelper) {
		SQLiteDatabase db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select distinct title from t_fast", null);
		if (cursor != null) {
			return cursorToList3(cursor);
		}
		return null;
	}

	/**
	 * Runs caller-supplied SQL with bound arguments. The result set must include title, adid,
	 * matid, mediaid, channelid and posid, because cursorToList2 looks each one up by name. A null
	 * db gives null rather than an empty list.
	 */
	public static List<Fasturl> queryBySql(SQLiteDatabase db,
			String sql, String[] selectionArgs) {
		Cursor cursor = null;
		if (db != null) {
			cursor = db.rawQuery(sql, selectionArgs);
		}
		if (cursor != null) {
			return cursorToList2(cursor);
		}
		return null;
	}
	private static List<Fasturl> cursorToList2(Cursor cursor) {
		List<Fasturl> list = new ArrayList<Fasturl>();
		while (cursor.moveToNext()) {
			Fasturl fasts = new Fasturl();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			// Columns map onto differently named bean fields: adid to id, matid to material_id,
			// mediaid to media_id, channelid to channel_id and posid to pos_id.
			String adid = cursor.getString(cursor.getColumnIndex("adid"));
			String matid = cursor.getString(cursor.getColumnIndex("matid"));
			String mediaid = cursor.getString(cursor.getColumnIndex("mediaid"));
			String channelid = cursor.getString(cursor
					.getColumnIndex("channelid"));
			String posid = cursor.getString(cursor.getColumnIndex("posid"));
			fasts.setTitle(title);
			fasts.setId(adid);
			fasts.setMaterial_id(matid);
			fasts.setMedia_id(mediaid);
			fasts.setChannel_id(channelid);
			fasts.setPos_id(posid);
			list.add(fasts);
		}
		cursor.close();
		return list;
	}
	private static List<Fasturl> cursorToList3(Cursor cursor) {
		List<Fasturl> list = new ArrayList<Fasturl>();
		while (cursor.moveToNext()) {
			Fasturl fasts = new Fasturl();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			fasts.setTitle(title);
			
			list.add(fasts);
		}
		cursor.close();
		return list;
	}
	/**
	 * DISTINCT over all four columns collapses rows that repeat the same values; picurl becomes
	 * the bean's thumbnail_pic.
	 */
	public static List<NewsPage> query1(DatebaseHelper dHelper) {
		SQLiteDatabase db = dHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select distinct title,picurl,url,source from t_coll", null);
		if (cursor != null) {
			return cursorToList1(cursor);
		}
		return null;
	}
	private static List<NewsPage> cursorToList1(Cursor cursor) {
		List<NewsPage> list = new ArrayList<NewsPage>();
		while (cursor.moveToNext()) {
			NewsPage news = new NewsPage();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String picurl = cursor.getString(cursor.getColumnIndex("picurl"));
			String source = cursor.getString(cursor.getColumnIndex("source"));
			news.setTitle(title);
			news.setSource(source);
			news.setThumbnail_pic(picurl);
			news.setUrl(url);
			list.add(news);
		}
		cursor.close();
		return list;
	}
	
	public static void closedDb(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

}
