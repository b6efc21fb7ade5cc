/*
 * Opens gridviewlist.db at schema version 5 and builds the grid table plus four ad tables: screen,
 * banner, html and icon. A first install goes through createTable. An upgrade drops the grid
 * table, recreates it through createTable, and then runs the single branch that matches the stored
 * version.
 */
package com.selravel.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 图片热点外链数据库构建类，a.ico,url,title
 * 
 * ClassName: GridViewListDBHelper
 */
public class GridViewListDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, passing the stored
	 * version as oldVersion.
	 */
	private static int VERSION = 5;
    public static String DATABASE_TABLE_SCREENAD_INFO="SCREENAD_INFO";
	public static String DATABASE_TABLE_BANNERAD="bannerad";
	public static String DATABASE_TABLE_HTMLAD="htmlad";
	public static String DATABASE_TABLE_ICONAD="iconad";
	// 类的实例化
	public GridViewListDBHelper(Context context) {
		super(context, "gridviewlist.db",null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("H", "GridViewListDBHelper--onCreate--");
		// 构建数据库
		createTable(db);
    }
	
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.e("H", "GridViewListDBHelper--onUpgrade--");
        // Every upgrade drops the grid rows. The ad tables use IF NOT EXISTS, so those that
        // already exist keep their rows.
        String sql_old = " DROP TABLE IF EXISTS gridviewlist";
    	db.execSQL(sql_old);
    	createTable(db);
    	// Only the first matching branch runs: oldVersion 1 takes the first, 3 takes the third,
    	// and 4 takes none, so only the drop and recreate happen.
    	if(oldVersion<2)
    	{
    		// Adds three columns to a screen ad table created under version 1.
    		db.execSQL("ALTER TABLE "+DATABASE_TABLE_SCREENAD_INFO+" ADD COLUMN type integer");
    		db.execSQL("ALTER TABLE "+DATABASE_TABLE_SCREENAD_INFO+" ADD COLUMN apkurl TEXT");
    		db.execSQL("ALTER TABLE "+DATABASE_TABLE_SCREENAD_INFO+" ADD COLUMN packagename TEXT");
    		createBannerAdTable(db);
    		createHtmlAdTable(db);
    		createIconAdTable(db);
    	}
    	else if(oldVersion<3)
    	{
    		createBannerAdTable(db);
    		createHtmlAdTable(db);
    		createIconAdTable(db);
    	}
    	else if(oldVersion<4)
    	{
    		createIconAdTable(db);
    	}
    }
	
	private void createTable(SQLiteDatabase db) { 
		// 定义字段，并进行数据库真正创建
		String sql = "create table gridviewlist"
				+ "(id varchar(2), title varchar(20), url varchar(50), icon varchar(50), isdelete varchar(1), type varchar(2), bitmap BLOB,isnotweb varchar(1))";
		db.execSQL(sql);
		createScreenAdTable(db); //开屏广告
		createBannerAdTable(db);//商品 
		createHtmlAdTable(db);//html
		createIconAdTable(db);//图标
	}

	/**
	 * Each ad table has its own autoincrement _id, separate from any id column.
	 */
	void createIconAdTable(SQLiteDatabase db) {
		String sql="CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_ICONAD
		+ "(_id INTEGER PRIMARY KEY autoincrement, " +
		"id INTEGER, " +
		"icon TEXT, " +
		"packagename TEXT, " +
		"showtimes INTEGER, " +
		"tag TEXT, " +
		"type INTEGER, " +
		"url TEXT, " +
		"apkurl TEXT, " +
		"residuecount INTEGER" +
		")";
		db.execSQL(sql);
	}
	void createScreenAdTable(SQLiteDatabase db) {
		String sql="CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_SCREENAD_INFO
				+ "(_id INTEGER PRIMARY KEY autoincrement, " +
				"adappid INTEGER default 0," +
				"adcid  INTEGER default 0," +
				"adendtime  INTEGER default 0, " +
				"adid INTEGER default 0, " +
				"adimageurl TEXT, " +
				"adshowtimes  INTEGER default 0, " +
				"adstarttime INTEGER default 0, " +
				"adtitle TEXT, adurl TEXT, type INTEGER, apkurl TEXT, packagename TEXT)";
		db.execSQL(sql);
	}
	void createBannerAdTable(SQLiteDatabase db) {
		String sql="CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_BANNERAD
				+ "(_id INTEGER PRIMARY KEY autoincrement, id INTEGER, appname TEXT, icon TEXT, iconsize INTEGER, icontype INTEGER, packagename TEXT," +
				" shortdesc TEXT, showtimes INTEGER, tag TEXT, type INTEGER, url TEXT, residuecount INTEGER)";
		db.execSQL(sql);
	}
	
	void createHtmlAdTable(SQLiteDatabase db) {
		String sql="CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_HTMLAD
				+ "(_id INTEGER PRIMARY KEY autoincrement, packagename TEXT, showtimes INTEGER, html TEXT, showcount INTEGER)";
		db.execSQL(sql);
	}
}
