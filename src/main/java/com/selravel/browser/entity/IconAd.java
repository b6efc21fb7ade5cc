package com.selravel.browser.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selravel.browser.MyApp;
import com.selravel.browser.db.GridViewListDBHelper;

import java.util.ArrayList;

/**
 * An icon ad row of gridviewlist.db.
 */
public class IconAd {
	public long _id;
	public int id;
	public String icon;
	public String packagename;
	public int showtimes;
	public String tag;
	public int type;
	public String url;
	public String apkurl;
	public int residuecount;

	public static ArrayList<IconAd> queryAll() {
		ArrayList<IconAd> list = new ArrayList<IconAd>();
		SQLiteDatabase db = new GridViewListDBHelper(MyApp.getInstance()).getReadableDatabase();
		Cursor c = db.query(GridViewListDBHelper.DATABASE_TABLE_ICONAD, null, null, null, null, null, null);
		while (c.moveToNext()) {
			IconAd ad = new IconAd();
			ad._id = c.getLong(c.getColumnIndex("_id"));
			ad.id = c.getInt(c.getColumnIndex("id"));
			ad.icon = c.getString(c.getColumnIndex("icon"));
			ad.packagename = c.getString(c.getColumnIndex("packagename"));
			ad.showtimes = c.getInt(c.getColumnIndex("showtimes"));
			ad.tag = c.getString(c.getColumnIndex("tag"));
			ad.type = c.getInt(c.getColumnIndex("type"));
			ad.url = c.getString(c.getColumnIndex("url"));
			ad.apkurl = c.getString(c.getColumnIndex("apkurl"));
			ad.residuecount = c.getInt(c.getColumnIndex("residuecount"));
			list.add(ad);
		}
		c.close();
		db.close();
		return list;
	}

	public static void update(IconAd ad) {
		SQLiteDatabase db = new GridViewListDBHelper(MyApp.getInstance()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("showtimes", ad.showtimes);
		cv.put("residuecount", ad.residuecount);
		db.update(GridViewListDBHelper.DATABASE_TABLE_ICONAD, cv, "_id = ?", new String[] { String.valueOf(ad._id) });
		db.close();
	}
}
