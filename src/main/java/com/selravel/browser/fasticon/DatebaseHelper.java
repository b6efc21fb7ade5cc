/*
 * Defines the users.db schema at version 1. onCreate builds the t_user, t_coll and t_fast tables
 * in one pass, and onUpgrade drops all three when the version number rises.
 */
package com.selravel.browser.fasticon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatebaseHelper extends SQLiteOpenHelper {
	public DatebaseHelper(Context context) {
		super(context, "users.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.i("moreten", "准备创建数据");
		// Columns other than _id carry no declared type, so SQLite stores whatever value type is
		// inserted.
		String sql = "create table t_user(_id integer primary key,channelname,channelid,channel1,channel2)";
		String sql2 = "create table t_coll(_id integer primary key,title,picurl,url,source)";
		String sql3 = "create table t_fast(_id integer primary key,title,urls,adid,matid,mediaid,channelid,posid)";
		db.execSQL(sql);
		db.execSQL(sql2);
		db.execSQL(sql3);
		Log.i("moreten", "成功创建数据");

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			db.execSQL("drop table if exists t_user");
			db.execSQL("drop table if exists t_coll");
			db.execSQL("drop table if exists t_fast");
		}
	}
}
