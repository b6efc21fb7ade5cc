/*
 * Caches two kinds of widget feed data in a local SQLite database, with information-flow items in
 * one table and video items in another. The constructor opens a writable database through its own
 * WidgetDBhelper, which creates both tables on first use, and that one db handle then serves every
 * method. updata and updataVideo append rows inside a transaction, and query and queryVideo read
 * every row back into entity objects. Neither insert method deletes old rows, so replacing the
 * cached flow means calling clearnDb before updata; no method here empties the video table.
 */
package com.selravel.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selravel.browser.entity.InformationFlow;
import com.selravel.browser.entity.VideoItemInfo;

import java.util.ArrayList;
import java.util.List;

public class WidgetDBManager {
	/**
	 * These names must match the tables WidgetDBhelper creates, because the two classes declare
	 * them separately.
	 */
	public static String DATABASE_TABLE_NAME = "infoflowcache_type";
	public static String DATABASE_TABLE_VIDEO = "videocache_type";

    public static String DATABASE_NAME = "widget_cache.db";// 数据库的文件名
	private WidgetDBhelper helper;
	private SQLiteDatabase db;

	/**
	 * Each manager builds its own helper instead of using WidgetDBhelper.getInstance, and
	 * getWritableDatabase creates the tables on the first open.
	 */
	public WidgetDBManager(Context context) {
		this.helper = new WidgetDBhelper(context);
		this.db = this.helper.getWritableDatabase();
	}

	// 清空信息流缓存表
	public void clearnDb() {
		if (this.db != null) {
			this.db.delete(DATABASE_TABLE_NAME, null, null);
		}
	}

	public void updata(List<InformationFlow> updata) {
		this.db.beginTransaction();
		try {
			ContentValues cv;
			// Null entries are skipped, so a list of only nulls still commits an empty
			// transaction.
			for (InformationFlow inff : updata) {
				if (inff != null) {
						cv = new ContentValues();
						cv.put("image_type", inff.image_type);
						cv.put("time", inff.time);
						cv.put("source", inff.source);
						cv.put("section_id", inff.section_id);
						cv.put("title", inff.title);
						cv.put("content", inff.content);
						cv.put("type", inff.type);
						cv.put("url", inff.url);
						cv.put("packagename", inff.packagename);
						// Only the first image URL is stored, as plain text; a missing or empty
						// list, or a null first entry, leaves the imageList column null.
						String imgaeUrl = null;
					if (inff != null && inff.imageList != null
							&& inff.imageList.size() > 0
							&& inff.imageList.get(0) != null) {
							imgaeUrl = inff.imageList.get(0);
							cv.put("imageList", imgaeUrl);
						}
						// Every row gets the same literal text in infoAdItem whatever the item
						// holds, and query never reads that column back.
						String adInfo = "infoAdItem";
						cv.put("infoAdItem", adInfo);
						cv.put("pagecount", inff.pagecount);
					cv.put("pagesize", inff.pagesize);
						this.db.insert(DATABASE_TABLE_NAME, null, cv);
				}

				}
			// Reached only if no insert threw; otherwise endTransaction rolls back the whole
			// batch. SQLiteDatabase.insert reports SQL errors by returning -1 rather than
			// throwing, so such rows are simply missing while the rest still commit.
			this.db.setTransactionSuccessful();
		}finally{
			this.db.endTransaction();
			}
		}

	public ArrayList<InformationFlow> query() {
		ArrayList<InformationFlow> infos = new ArrayList<InformationFlow>();
		// Null comes back only when db is null; an empty table gives an empty list.
		if (this.db == null) {
			infos = null;
		} else {
			Cursor cursor = this.db.rawQuery("select * from "
					+ DATABASE_TABLE_NAME, null);
			while (cursor.moveToNext()) {
				InformationFlow iff = new InformationFlow();
				iff.image_type = cursor.getString(cursor
						.getColumnIndex("image_type"));
				iff.time = cursor.getString(cursor.getColumnIndex("time"));
				iff.source = cursor.getString(cursor.getColumnIndex("source"));
				// section_id is declared char, so it is stored as text, and getInt converts it;
				// text that is not numeric reads as 0.
				iff.section_id = cursor.getInt(cursor.getColumnIndex("section_id"));
				iff.title = cursor.getString(cursor.getColumnIndex("title"));
				iff.content = cursor
						.getString(cursor.getColumnIndex("content"));
				iff.url = cursor.getString(cursor.getColumnIndex("url"));
				iff.packagename = cursor.getString(cursor
						.getColumnIndex("packagename"));
				iff.type = cursor.getString(cursor.getColumnIndex("type"));
				// This rebuilds a one-element list from the single stored URL; a null or empty
				// value leaves imageList at the entity's default.
				String imageUrl = cursor.getString(cursor
						.getColumnIndex("imageList"));
				if (imageUrl != null && imageUrl.length() > 0) {
					ArrayList<String> imagelist = new ArrayList<String>();
					imagelist.add(imageUrl);
					iff.imageList = imagelist;
				}
				// pagecount and pagesize are read back as strings, whatever type updata put in.
				iff.pagecount = cursor.getString(cursor.getColumnIndex("pagecount"));
				iff.pagesize = cursor.getString(cursor.getColumnIndex("pagesize"));
				infos.add(iff);
			}
			cursor.close();
		}
		return infos;
	}

	/**
	 * Mirrors updata for video items: null entries are skipped, and rows are appended inside one
	 * transaction that rolls back if an insert throws.
	 */
	public void updataVideo(List<VideoItemInfo> data) {
		this.db.beginTransaction();
		try {
			for (VideoItemInfo info : data) {
				ContentValues cv;
				if (info != null) {
					cv = new ContentValues();
					cv.put("apkurl", info.getApkurl());
					cv.put("descript", info.getDescript());
					cv.put("imageurl", info.getImageurl());
					cv.put("packageName", info.getPackageName());
					cv.put("title", info.getTitle());
					cv.put("url", info.getUrl());
					this.db.insert(DATABASE_TABLE_VIDEO, null, cv);
				}

			}
			this.db.setTransactionSuccessful();
		}finally{
			this.db.endTransaction();
		}
	}

	/**
	 * Reads every video row in the same way query reads the flow table, and returns null only when
	 * db is null.
	 */
	public ArrayList<VideoItemInfo> queryVideo() {
		ArrayList<VideoItemInfo> infos = new ArrayList<VideoItemInfo>();
		if (this.db == null) {
			infos = null;
		} else {
			Cursor cursor = this.db.rawQuery("select * from "
					+ DATABASE_TABLE_VIDEO, null);
			while (cursor.moveToNext()) {
				VideoItemInfo iff = new VideoItemInfo();
				iff.setApkurl(cursor.getString(cursor
						.getColumnIndex("apkurl")));
				iff.setDescript(cursor.getString(cursor
						.getColumnIndex("descript")));
				iff.setImageurl(cursor.getString(cursor
						.getColumnIndex("imageurl")));
				iff.setPackageName(cursor.getString(cursor
						.getColumnIndex("packageName")));
				iff.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				iff.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				infos.add(iff);
			}
			cursor.close();
		}
		return infos;
	}

}
