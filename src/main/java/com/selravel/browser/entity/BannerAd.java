package com.selravel.browser.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selravel.browser.MyApp;
import com.selravel.browser.db.GridViewListDBHelper;

import java.util.ArrayList;

/**
 * A banner ad row of gridviewlist.db.
 */
public class BannerAd {
	public long _id;
	public int id;
	public String appname;
	public String icon;
	public int iconsize;
	public int icontype;
	public String packagename;
	public String shortdesc;
	public int showtimes;
	public String tag;
	public int type;
	public String url;
	public int residuecount;

	/**
	 * Every stored banner ad; an empty list when there are none.
	 */
	public static ArrayList<BannerAd> queryAll() {
		ArrayList<BannerAd> list = new ArrayList<BannerAd>();
		SQLiteDatabase db = new GridViewListDBHelper(MyApp.getInstance()).getReadableDatabase();
		Cursor c = db.query(GridViewListDBHelper.DATABASE_TABLE_BANNERAD, null, null, null, null, null, null);
		while (c.moveToNext()) {
			BannerAd ad = new BannerAd();
			ad._id = c.getLong(c.getColumnIndex("_id"));
			ad.id = c.getInt(c.getColumnIndex("id"));
			ad.appname = c.getString(c.getColumnIndex("appname"));
			ad.icon = c.getString(c.getColumnIndex("icon"));
			ad.iconsize = c.getInt(c.getColumnIndex("iconsize"));
			ad.icontype = c.getInt(c.getColumnIndex("icontype"));
			ad.packagename = c.getString(c.getColumnIndex("packagename"));
			ad.shortdesc = c.getString(c.getColumnIndex("shortdesc"));
			ad.showtimes = c.getInt(c.getColumnIndex("showtimes"));
			ad.tag = c.getString(c.getColumnIndex("tag"));
			ad.type = c.getInt(c.getColumnIndex("type"));
			ad.url = c.getString(c.getColumnIndex("url"));
			ad.residuecount = c.getInt(c.getColumnIndex("residuecount"));
			list.add(ad);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Stores the ad's counters.
	 */
	public static void update(BannerAd ad) {
		SQLiteDatabase db = new GridViewListDBHelper(MyApp.getInstance()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("showtimes", ad.showtimes);
		cv.put("residuecount", ad.residuecount);
		db.update(GridViewListDBHelper.DATABASE_TABLE_BANNERAD, cv, "_id = ?", new String[] { String.valueOf(ad._id) });
		db.close();
	}
}
