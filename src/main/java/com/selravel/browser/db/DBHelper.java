package com.selravel.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The feed subscriptions of InfoSubListDB. Its readers take columns by position: 1 section_id,
 * 3 title, 5 icon.
 */
public class DBHelper extends SQLiteOpenHelper {
	public static String DATABASE_TABLE_NAME = "infosub_type";
	private static DBHelper instance = null;

	public DBHelper(Context context) {
		super(context, "infosub.db", null, 1);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_NAME + "(_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "section_id char, type char, title char, url char, icon char, is_sub char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
