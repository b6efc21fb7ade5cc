package com.selravel.browser.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * App-download tasks (table download, see DownloadTask) and preloaded apps (table preload, see
 * PreLoad) under content://com.selravel.browser.widget/.
 */
public class LauncherProvider extends ContentProvider {
	public static final String AUTHORITY = "com.selravel.browser.widget";
	public static final String TABLE_DOWNLOAD = "download";
	public static final String TABLE_PRELOAD = "preload";

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, TABLE_DOWNLOAD, 1);
		sMatcher.addURI(AUTHORITY, TABLE_PRELOAD, 2);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		switch (sMatcher.match(uri)) {
		case 1:
			return TABLE_DOWNLOAD;
		case 2:
			return TABLE_PRELOAD;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	public static int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return context.getContentResolver().update(uri, values, selection, selectionArgs);
	}

	public static int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
		return context.getContentResolver().delete(uri, selection, selectionArgs);
	}

	/**
	 * Rows matching the selection; 0 when the query gives no cursor.
	 */
	public static int count(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor c = query(context, uri, new String[] { "count(*)" }, selection, selectionArgs, null);
		int count = 0;
		if (c != null && c.moveToFirst()) {
			count = c.getInt(0);
		}
		closeCursor(c);
		return count;
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "launcher.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sId TEXT, type INTEGER, "
					+ "tn TEXT, tv TEXT, tvc INTEGER, ts INTEGER, du TEXT, dt INTEGER, iu TEXT, state INTEGER, pkg TEXT, "
					+ "c32 TEXT, mimeType INTEGER, mz INTEGER, fromId INTEGER, pushid INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_PRELOAD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, lable TEXT, packageName TEXT, "
					+ "versionName TEXT, versionCode INTEGER, path TEXT, miaozhuang INTEGER, icon BLOB, install INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
