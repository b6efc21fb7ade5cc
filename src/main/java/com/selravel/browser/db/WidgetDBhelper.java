/*
 * Defines the SQLite schema for widget_cache.db at version 1. onCreate builds the information-flow
 * table and the video table, each with an autoincrement _id key followed by char columns.
 * WidgetDBManager opens the database through this helper and writes the column names declared
 * here. onUpgrade is empty, so raising VERSION would leave existing tables and their columns
 * unchanged.
 */
package com.selravel.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WidgetDBhelper extends SQLiteOpenHelper {
    public static String DATABASE_TABLE_NAME = "infoflowcache_type";
    public static String DATABASE_TABLE_VIDEO = "videocache_type";

    public static String DATABASE_NAME = "widget_cache.db";
    /**
     * SQLiteOpenHelper compares this with the stored schema version to decide between onCreate and
     * onUpgrade.
     */
    private static int VERSION = 1;
    private static WidgetDBhelper instance = null;


    /**
     * Creates one shared helper lazily, keeping the context passed on the first call; contexts
     * passed on later calls are ignored.
     */
    public static WidgetDBhelper getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetDBhelper(context);
        }
        return instance;
    }

    /**
     * Lets a caller choose the file name and version instead of using the defaults, and then
     * onCreate builds the same two tables in that file.
     */
    public WidgetDBhelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public WidgetDBhelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // image_type,time,source,section_id,title,content,type,url,packagename,imageList,infoAdItem,pagecount,pagesize,image_url
        String createShell = "CREATE TABLE IF NOT EXISTS "
                + DATABASE_TABLE_NAME
                + "(_id integer PRIMARY KEY AUTOINCREMENT, " + "image_type"
                + " char, " + "time" + " char,"
                + "source" + " char,"
                + "section_id" + " char,"
                + "title" + " char,"
                + "content" + " char,"
                + "type" + " char,"
                + "url" + " char,"
                + "packagename" + " char,"
                + "imageList" + " char,"
                + "infoAdItem" + " char,"
                + "pagecount" + " char,"
                + "pagesize" + " char ,"
                + "image_url" + " char" + ")";
        db.execSQL(createShell);

        // apkurl,descript,imageurl,packageName,title,url
        String createTask = "CREATE TABLE IF NOT EXISTS "
                + DATABASE_TABLE_VIDEO
                + "(_id integer PRIMARY KEY AUTOINCREMENT, " + "apkurl"
                + " char, " + "descript" + " char,"
                + "imageurl" + " char,"
                + "packageName" + " char,"
                + "title" + " char,"
                + "url" + " char" + ")";
        db.execSQL(createTask);
    }

    /**
     * Does nothing, so a version bump keeps the old tables and their data as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
