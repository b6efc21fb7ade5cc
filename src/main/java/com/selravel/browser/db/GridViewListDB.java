/*
 * Stores and reads grid entries (HotWebInfo) in the gridviewlist table of the database that
 * GridViewListDBHelper opens. Each public method builds a new helper, opens a writable database
 * into the db field, runs one insert, query, update or delete, and closes it before returning, so
 * no handle stays open between calls. Bitmaps are saved as PNG bytes in the bitmap column and
 * decoded again on read. The isdelete and isnotweb flags are written as 1 or 0 and read back by
 * comparing the text to "1". Row ids come from the caller in addWebInfo, or continue on from the
 * last stored row in addAll.
 */
package com.selravel.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selravel.browser.entity.HotWebInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片热点数据库操作类
 * ClassName: GridViewListDB 
 */
public class GridViewListDB {
	
	/**
	 * Reassigned by every method and closed before that method returns, so it never holds an open
	 * database between calls.
	 */
	private SQLiteDatabase db;
	// 表名
	private String table = "gridviewlist";
	/**
	 * Used only to build a new GridViewListDBHelper on each call.
	 */
	private Context context;

	// 构造方法
	public GridViewListDB(Context context) {
		this.context = context;
		 
	}

	// 添加HotWebInfo信息到数据库
	public void addWebInfo(HotWebInfo info,boolean isdelete) {
		db = new GridViewListDBHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", info.id);
		values.put("title", info.title);
		values.put("url", info.url);
		values.put("icon", info.icon);
		// Stored in a text column; getWebInfoList treats only the text "1" as true.
		values.put("isdelete",isdelete?1:0);
		values.put("type", info.type);
		// This overload writes no bitmap column, so the row's bitmap reads back as null.
		values.put("isnotweb", info.isnotweb?1:0);
		db.insert(table, null, values);
		db.close();
	}

	// 添加HotWebInfo信息到数据库
	public void addWebInfo(HotWebInfo info,boolean isdelete,boolean isnotweb) {
		db = new GridViewListDBHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", info.id);
		values.put("title", info.title);
		values.put("url", info.url);
		values.put("icon", info.icon);		
		values.put("isdelete",isdelete?1:0);
		values.put("type", info.type);
		// The isnotweb argument is stored instead of info.isnotweb.
		values.put("isnotweb", isnotweb?1:0);
		if (info.bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality argument of 100.
			info.bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			values.put("bitmap", baos.toByteArray());
		}
		// The table has no key, so inserting an id that already exists adds a second row with that
		// id.
		db.insert(table, null, values);
		db.close();
	}

	// 从数据库中删除HotWebInfo信息
	public void deleteWebInfo(HotWebInfo info) {
		db = new GridViewListDBHelper(context).getWritableDatabase();
		// 执行删除操作
		db.delete(table, "id = ?", new String[] { info.id + "" });
		db.close();
	}

	// 检查title在数据库中是否存在
	public boolean checkTitleisExist(String title) {
		GridViewListDBHelper helper = new GridViewListDBHelper(context);
		db = helper.getWritableDatabase();
		String sqlWhere = "title = ?";
		boolean result = false;
		// 构造查询条件
		Cursor cursor = db.query(table, new String[] { "id", "title", "url" },
				sqlWhere, new String[] { title }, null, null, null);
		// True when at least one row has exactly this title, whatever its isdelete flag.
		if (cursor != null && cursor.getCount() > 0
				&& cursor.moveToNext()) {
			result = true;
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		} else { 
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		}
		return result;
	}
	// 检查title在数据库中是否存在
	public boolean checkDbTitleisExist(String title) {
		GridViewListDBHelper helper = new GridViewListDBHelper(context);
		db = helper.getWritableDatabase();
		// Same as checkTitleisExist, but it only counts rows that were stored with isdelete false.
		String sqlWhere = "title = ? and isdelete = 0";
		boolean result = false;
		// 构造查询条件
		Cursor cursor = db.query(table, new String[] { "id", "title", "url" },
				sqlWhere, new String[] { title }, null, null, null);
		if (cursor != null && cursor.getCount() > 0
				&& cursor.moveToNext()) {
			result = true;
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		} else { 
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		}
		return result;
	}

	// 检查url在数据库中是否存在
	public boolean checkUrlisExist(String url) {
		GridViewListDBHelper helper = new GridViewListDBHelper(context);
		db = helper.getWritableDatabase();
		// Exact match on the url, with deleted and non-deleted rows both counted.
		String sqlWhere = "url = ?";
		boolean result = false;
		// 构造查询条件
		Cursor cursor = db.query(table, new String[] { "id", "title", "url" },
				sqlWhere, new String[] { url }, null, null, null);
		if (cursor != null && cursor.getCount() > 0
				&& cursor.moveToNext()) {
			result = true;
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		} else { 
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		}
		return result;
	}

	// 检查url在数据库中是否存在
	public boolean checkDBUrlisExist(String url) {
		GridViewListDBHelper helper = new GridViewListDBHelper(context);
		db = helper.getWritableDatabase();
		// Only counts rows stored with isdelete false.
		String sqlWhere = "url = ? and isdelete = 0";
		boolean result = false;
		// 构造查询条件
		Cursor cursor = db.query(table, new String[] { "id", "title", "url" },
				sqlWhere, new String[] { url }, null, null, null);
		if (cursor != null && cursor.getCount() > 0
				&& cursor.moveToNext()) {
			result = true;	
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		} else { 
			cursor.close();
			// 关闭SQLite数据库连接
			db.close();
		}
		return result;
	}

	// 从数据库中获取所有的HotWebInfo信息
	public List<HotWebInfo> getWebInfoList() {
		GridViewListDBHelper helper = new GridViewListDBHelper(context);
		db = helper.getWritableDatabase();
		HotWebInfo webInfo;

		// 构造HotWebInfo信息集合对象
		List<HotWebInfo> webInfoList = new ArrayList<HotWebInfo>();

		// The order of this projection fixes the indices read below: 0 id, 1 title, 2 url, 3 icon,
		// 4 isdelete, 5 bitmap, 6 type, 7 isnotweb.
		Cursor cursor = db.query(table, new String[] { "id", "title", "url",
				"icon", "isdelete","bitmap","type","isnotweb" }, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// 实例化HotWebInfo并且进行字段注入
				webInfo = new HotWebInfo();
				// id is stored as text, so it is parsed here; a non-numeric id throws
				// NumberFormatException.
				webInfo.id = Integer.valueOf(cursor.getString(0));
				webInfo.title = cursor.getString(1);
				webInfo.url = cursor.getString(2);
				webInfo.icon = cursor.getString(3);				
				// ico 存图片
				try {
	                System.currentTimeMillis();
	                // A row with no bitmap gives a null array, so in2b.length throws; the catch
	                // turns that, like any other decode failure, into a null bitmap.
	                byte[] in2b = cursor.getBlob(5);		
	                webInfo.bitmap = BitmapFactory.decodeByteArray(in2b, 0, in2b.length);  
			    } catch (Exception e) { 	
			    	webInfo.bitmap=null;  
			    } 
				// Only the exact text "1" gives true; "0" or any other value gives false.
				if(cursor.getString(4).equals("1"))
				{
					webInfo.isdelete=true;
				}else{
					webInfo.isdelete=false;
				}
				if(cursor.getString(7).equals("1"))
				{
					webInfo.isnotweb=true;
				}else{
					webInfo.isnotweb=false;
				}
				// The type column is declared varchar but is read as an int.
				webInfo.type = cursor.getInt(6);
				webInfoList.add(webInfo);
			}
		}
		// An empty table skips the loop and returns an empty list.
		if (cursor != null) {
			cursor.close();
		}
		// 关闭SQLite数据库连接
		db.close();
		return webInfoList;
	}

	// 修改指定HotWebInfo信息
	public void updateWebInfo(HotWebInfo webInfo) {
		db = new GridViewListDBHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only icon and bitmap change, and they change on every row with this id. webInfo.bitmap
		// must be non-null, because compress is called on it.
		values.put("icon", webInfo.icon);	
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		webInfo.bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);		
		values.put("bitmap", baos.toByteArray());	
		
		// 执行修改操作
		
		db.update(table, values, "id = ?", new String[] { webInfo.id + "" });
		// 关闭SQLite数据库连接
		db.close();
	}

	// 获取数据库中最后记录实体的ID
	public int getLastID() {
		GridViewListDBHelper helper = new GridViewListDBHelper(context);
		db = helper.getWritableDatabase();

		// Stays 0 when the table is empty.
		int id = 0;
		// 执行查询操作
		Cursor cursor = db.query(table, new String[] { "id" }, null, null, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// The query has no ORDER BY, so this is the id of whichever row SQLite returns last,
			// not necessarily the largest id.
			cursor.moveToLast();
			id = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		// 关闭SQLite数据库连接
		db.close();
		return id;
	}

	// 清空表中数据
	public void deleteAll() {
        db = new GridViewListDBHelper(context).getWritableDatabase(); 
        // Removes all rows but keeps the table.
        String sql = "delete from " + table;  
        db.execSQL(sql); 
		db.close();
	}

	// 添加HotWebInfo列表信息到数据库
	public void addAll(List<HotWebInfo> webInfoList) {

		db = new GridViewListDBHelper(context).getWritableDatabase();
		// Same last-id lookup as getLastID, run on the handle that the inserts below also use.
		int id = 0;
		// 执行查询操作
		Cursor cursor = db.query(table, new String[] { "id" }, null, null, null,null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToLast();
			id = cursor.getInt(0);
		} 
		if (cursor != null) {
			cursor.close();
		}
		ContentValues values;
		for (HotWebInfo info : webInfoList) { 
			// Null entries are skipped and use up no id.
			if (info != null) {
				 values = new ContentValues();
				 // Ids continue from the last row and ignore info.id: for example, a last id of 7
				 // and three entries gives 8, 9 and 10.
				 id++;
				values.put("id", id);
				values.put("title", info.title);
				values.put("url", info.url);
				values.put("icon", info.icon);				
				values.put("isdelete",info.isdelete?1:0);
				values.put("isnotweb", info.isnotweb?1:0);
				values.put("type", info.type);	
				if (info.bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					info.bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					values.put("bitmap", baos.toByteArray());
				}
				// Each insert commits on its own, with no transaction around the loop.
				db.insert(table, null, values);
			}
		}
		db.close();
	}
	

	/**
	 * Looks in sqlite_master for the table named strTableName whose CREATE text contains
	 * strFieldName anywhere. This is a substring match, so "url" also matches "apkurl". It returns
	 * false on any exception and leaves the passed db open.
	 */
	private boolean isExistField(SQLiteDatabase db, String strTableName, String strFieldName) {
	    Cursor cursor = null;
	    StringBuilder strSqlBuilder = new StringBuilder();
	    
	    try {
	        strSqlBuilder.append("name = '").append(strTableName).append("' AND ");
	        strSqlBuilder.append("sql").append(" LIKE '%").append(strFieldName).append("%'");
	        cursor = db.query("sqlite_master", null, strSqlBuilder.toString(),
	                null, null, null, null);
	        
	        return cursor.getCount() > 0;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    } finally {
	        if (null != cursor) {
	            cursor.close();
	            cursor = null;
	        }
	    }
	}
}
