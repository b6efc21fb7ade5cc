/*
 * Maps app snippet records to and from rows of a content provider at CONTENT_URI, getting the
 * application context from MyApp on every call. toContentValues turns a snippet into a row and
 * stores its icon as PNG bytes. insert adds one row per snippet, and update rewrites only the two
 * flag columns of rows that match a package name. queryAll reads rows back by column position in
 * CONTENT_PROJECTION order, and delete empties the table. Boolean fields are stored as 1 or 0 and
 * read back as any non-zero value meaning true.
 */
package com.selravel.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.selravel.browser.MyApp;
import com.selravel.browser.utils.BitmapUtil;
import com.selravel.browser.utils.PackageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreLoad {
    /**
     * Every method here reads and writes through this one provider URI, so all of them act on the
     * same table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.selravel.browser.widget/preload");

    public static String COLUMN_RECORD_ID = "id";
    public static String COLUMN_LABEL = "lable";
    public static String COLUMN_PACKAGENAME = "packageName";
    public static String COLUMN_VERSIONNAME = "versionName";
    public static String COLUMN_VERSIONCODE = "versionCode";
    public static String COLUMN_PATH = "path";
    public static String COLUMN_MIAOZHUANG = "miaozhuang";
    public static String COLUMN_ICON = "icon";
    public static String COLUMN_INSTALL = "install";

    /**
     * queryAll reads columns by index 1 to 8, so those indices depend on this exact order;
     * reordering or inserting a column here shifts every read there.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{
            COLUMN_RECORD_ID,
            COLUMN_LABEL,
            COLUMN_PACKAGENAME,
            COLUMN_VERSIONNAME,
            COLUMN_VERSIONCODE,
            COLUMN_PATH,
            COLUMN_MIAOZHUANG,
            COLUMN_ICON,
            COLUMN_INSTALL};

    //将packages对象转化为ContentValues
    public static ContentValues toContentValues(PackageUtil.AppSnippet appSnippet) {
        ContentValues sContentValues = new ContentValues();
        sContentValues.put(COLUMN_LABEL, appSnippet.label.toString());
        sContentValues.put(COLUMN_PACKAGENAME, appSnippet.packageName);
        sContentValues.put(COLUMN_VERSIONNAME, appSnippet.versionName);
        sContentValues.put(COLUMN_VERSIONCODE, appSnippet.versionCode);
        sContentValues.put(COLUMN_PATH, appSnippet.path);
        // true is stored as 1 and false as 0; queryAll maps any non-zero value back to true.
        sContentValues.put(COLUMN_MIAOZHUANG, appSnippet.isMiaoWanVisible ? 1 : 0);
        //icon进行转化成字节数组
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The drawable is drawn into a bitmap and encoded as PNG, which is lossless, so the
        // quality argument of 100 has no effect on the bytes.
        BitmapUtil.drawableToBitmap(appSnippet.icon).compress(Bitmap.CompressFormat.PNG, 100, os);
        sContentValues.put(COLUMN_ICON, os.toByteArray());
        sContentValues.put(COLUMN_INSTALL, appSnippet.isInstall ? 1 : 0);
        return sContentValues;
    }

    /**
     * 添加多条记录
     */
    public static void insert(List<PackageUtil.AppSnippet> appSnippets) {
        Context sContext = MyApp.getInstance().getApplicationContext();
        // Each snippet is sent as a separate insert call with no batch, so an error partway leaves
        // the earlier rows in place; an empty list inserts nothing.
        for (PackageUtil.AppSnippet appSnippet : appSnippets) {
            ContentValues values = PreLoad.toContentValues(appSnippet);
            sContext.getContentResolver().insert(CONTENT_URI, values);
        }
    }

    public static void update(PackageUtil.AppSnippet appSnippet) {
        Context sContext = MyApp.getInstance().getApplicationContext();
        ContentValues sContentValues = new ContentValues();
        sContentValues.put(COLUMN_MIAOZHUANG, appSnippet.isMiaoWanVisible ? 1 : 0);
        sContentValues.put(COLUMN_INSTALL, appSnippet.isInstall ? 1 : 0);
        // Only the miaozhuang and install columns change, and label, icon, path and versions keep
        // their stored values; every row with this packageName is updated, so duplicate rows all
        // get the same flags.
        sContext.getContentResolver().update(CONTENT_URI, sContentValues,
                COLUMN_PACKAGENAME + "=?", new
                String[]{appSnippet.packageName});
    }

    /**
     * 查询所有的数据
     */
    public static ArrayList<PackageUtil.AppSnippet> queryAll() {
        Context sContext = MyApp.getInstance().getApplicationContext();
        Cursor cursor = sContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, null,
                null, null);
        ArrayList<PackageUtil.AppSnippet> appSnippets = null;
        // Returns null rather than an empty list when there is no cursor or no rows, so callers
        // must check for null; if rows exist but none of their files do, the result is an empty
        // list.
        if (cursor != null && cursor.getCount() > 0) {
            appSnippets = new ArrayList<>();
            while (cursor.moveToNext()) {
                PackageUtil.AppSnippet appSnippet = new PackageUtil.AppSnippet();
                appSnippet.label = cursor.getString(1);
                appSnippet.packageName = cursor.getString(2);
                appSnippet.versionName = cursor.getString(3);
                appSnippet.versionCode = cursor.getInt(4);
                appSnippet.path = cursor.getString(5);
                appSnippet.isMiaoWanVisible = cursor.getInt(6) != 0;
                // A null icon blob throws on value.length; the catch sets icon to null so the row
                // can still be kept.
                try {
                    byte[] value = cursor.getBlob(7);
                    appSnippet.icon = new BitmapDrawable(BitmapFactory.decodeByteArray(value, 0, value.length));
                } catch (Exception e) {
                    e.printStackTrace();
                    appSnippet.icon = null;
                }
                // Any exception reading the install column is swallowed, which leaves isInstall at
                // the value a new AppSnippet starts with.
                try {
                    appSnippet.isInstall = cursor.getInt(8) != 0;
                } catch (Exception e) {}
                // Rows whose stored path no longer names an existing file are dropped, so the
                // result holds only packages still on disk.
                if (new File(appSnippet.path).exists()) {
                    appSnippets.add(appSnippet);
                }
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
        return appSnippets;
    }

    /**
     * 删除所有的数据
     */
    public static void delete() {
        //获取application的context
        Context sContext = MyApp.getInstance().getApplicationContext();
        //根据URI删除ContentProvider中的数据
        sContext.getContentResolver().delete(CONTENT_URI, null, null);
    }
}
