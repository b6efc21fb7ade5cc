/*
 * Keeps the information-flow sections (InformationFlowType) that the user has subscribed to in
 * DBHelper's DATABASE_TABLE_NAME table, through one lazily created instance. Each method takes a
 * writable database from the DBHelper instance for MyApp, runs one statement, and closes it.
 * addInfoSubType first asks getSubState, so a section already stored is not inserted again. The
 * reads run inside a transaction that is ended without being marked successful, which only affects
 * reads here.
 */
package com.selravel.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selravel.browser.MyApp;
import com.selravel.browser.entity.InformationFlowType;

import java.util.ArrayList;

/**
 * 资讯三方外链数据库操作类 
 */
public class InfoSubListDB { 
	  
	/**
	 * Created on the first getInstace call; the null check has no locking.
	 */
	private static InfoSubListDB infoSubListDb;

	public static InfoSubListDB getInstace() {
		if (infoSubListDb == null) {
			infoSubListDb = new InfoSubListDB();
		}
		return infoSubListDb;
	}
 
	
	public void addDefault()
	{}
		// 添加资讯订阅类型到数据库
	public boolean addInfoSubType(InformationFlowType info) {
		// Inserts only when getSubState does not report "1". It returns false for an existing
		// section and also for a failed insert.
		if (!this.getSubState(info.section_id).equals("1")) {
			long result=-1;
			SQLiteDatabase db = null;
			try {
				db = DBHelper.getInstance(MyApp.getInstance()).getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("section_id", info.section_id);
				values.put("title", info.title);
				values.put("icon", info.icon);
				values.put("is_sub", "1");
				result= db.insert(DBHelper.DATABASE_TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.close();
			// result stays -1 when the insert fails or throws.
			return result!=-1;
		}
		else {return false;}
	}
	
	// 删除
	public void deleteInfoSubType(String section_id) {
			SQLiteDatabase db = DBHelper.getInstance(MyApp.getInstance()).getWritableDatabase();		
			// Removes every row with this section_id.
			db.execSQL("delete  from " + DBHelper.DATABASE_TABLE_NAME+" where section_id=?", new Object[] { String.valueOf(section_id) });
			 db.close();
	}

	
	public ArrayList<InformationFlowType> getInfoSubTypeList()
	{
		SQLiteDatabase db = DBHelper.getInstance(MyApp.getInstance()).getWritableDatabase();
		db.beginTransaction();
		ArrayList<InformationFlowType> finoList= new ArrayList<InformationFlowType>();
		String sql = "select * from " + DBHelper.DATABASE_TABLE_NAME;
		Cursor cursor=db.rawQuery(sql, null);
		
		if (cursor != null && cursor.getCount() > 0) { 
			while (cursor.moveToNext()) {
				InformationFlowType info =new InformationFlowType();
				// Fields are read by position from select *, so indices 1, 3 and 5 depend on
				// DBHelper's column order.
				info.section_id=cursor.getString(1);
				info.title=cursor.getString(3);
				info.icon=cursor.getString(5);
				if (info.title.contains("每日"))
				{
					info.title="\u7cbe\ufffd??";
				}
				else if (info.title.contains("\ufffd?\ufffd?"))
				{
					info.title="全部";
				}
				else if (info.title.contains("\u7cbe\ufffd??"))
				{
					info.title=info.title.substring(0,2);
				}
				else if (info.title.length()>2)
				{
					info.title=info.title.substring(0,2);
				}
				finoList.add(info);
			}
			 
		} 
		cursor.close();
		db.endTransaction();
        db.close(); 
		return finoList; 
	}
	
	public String getSubState(String id)
	{
		// Becomes "1" when any row matches, and stays "0" when none match or the query throws.
		String sub="0";
		try{
		SQLiteDatabase db = DBHelper.getInstance(MyApp.getInstance()).getWritableDatabase();
		db.beginTransaction();
		String sql = "select * from " + DBHelper.DATABASE_TABLE_NAME+" where  section_id=?";
		Cursor cursor=db.rawQuery(sql, new String[] { String.valueOf(id) });   
		if (cursor != null && cursor.getCount() > 0) {
			sub="1";
		} 
		cursor.close();
		db.endTransaction();
        db.close();    
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return sub;		
	}
	
		// 清空表中数据
	public void deleteAll() {
           SQLiteDatabase db = DBHelper.getInstance(MyApp.getInstance()).getWritableDatabase(); 
           // Removes all subscribed sections but keeps the table.
           String sql = "delete from " + DBHelper.DATABASE_TABLE_NAME;  
           db.execSQL(sql); 
	   	   db.close();
	}
		
}
