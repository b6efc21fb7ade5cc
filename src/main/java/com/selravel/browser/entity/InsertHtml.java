package com.selravel.browser.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selravel.browser.MyApp;
import com.selravel.browser.db.GridViewListDBHelper;

import java.util.ArrayList;

/**
 * A piece of html inserted into pages, row of gridviewlist.db's htmlad.
 */
public class InsertHtml {
	public long _id;
	public String packagename;
	public int showtimes;
	public String html;
	public int showcount;

	public static ArrayList<InsertHtml> queryAll() {
		ArrayList<InsertHtml> list = new ArrayList<InsertHtml>();
		SQLiteDatabase db = new GridViewListDBHelper(MyApp.getInstance()).getReadableDatabase();
		Cursor c = db.query(GridViewListDBHelper.DATABASE_TABLE_HTMLAD, null, null, null, null, null, null);
		while (c.moveToNext()) {
			InsertHtml h = new InsertHtml();
			h._id = c.getLong(c.getColumnIndex("_id"));
			h.packagename = c.getString(c.getColumnIndex("packagename"));
			h.showtimes = c.getInt(c.getColumnIndex("showtimes"));
			h.html = c.getString(c.getColumnIndex("html"));
			h.showcount = c.getInt(c.getColumnIndex("showcount"));
			list.add(h);
		}
		c.close();
		db.close();
		return list;
	}

	public static void updateShowcount(InsertHtml html) {
		SQLiteDatabase db = new GridViewListDBHelper(MyApp.getInstance()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("showcount", html.showcount);
		db.update(GridViewListDBHelper.DATABASE_TABLE_HTMLAD, cv, "_id = ?", new String[] { String.valueOf(html._id) });
		db.close();
	}
}
