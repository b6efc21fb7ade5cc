/*
 * Stores usage log records in a statistics table through the app's content resolver and reads them
 * back as one string. Each record holds an action code, a time in milliseconds and a data string
 * joined from parameters. getLogs gathers records from the last five days and stores the id of the
 * last row it read in SettingInfo, which clearLogs can use as maxId to delete everything up to it;
 * clearOldLogs drops records older than that window.
 */
package com.selravel.browser.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selravel.browser.MyApp;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.utils.SettingInfo;

public class StatisticsWrapper implements StatisticsColumn
{
	public long mId;
	public int action;
	public long time;
	public String data;
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.selravel.browser.providers.bookmarkscontentprovider/statistics");
    
    public static final String[] CONTENT_PROJECTION = new String[] {
    	COLUMN_RECORD_ID,
    	COLUMN_ACTION,
    	COLUMN_TIME,
    	COLUMN_DATA};
    
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS statistics"
    		+ "(_id INTEGER PRIMARY KEY autoincrement, "
    		+ COLUMN_ACTION + " INTEGER default 0, "
    		+ COLUMN_TIME + " TEXT, "
    		+ COLUMN_DATA + " TEXT)";
    
    public ContentValues toContentValues()
    {
        ContentValues sContentValues = new ContentValues();
        sContentValues.put(COLUMN_ACTION, action);
        sContentValues.put(COLUMN_TIME, time);
        sContentValues.put(COLUMN_DATA, data);
        return sContentValues;
    }

    
   /**
    * Reads columns by position, so the cursor must use CONTENT_PROJECTION's order: _id, action,
    * time, data.
    */
   public StatisticsWrapper restore(Cursor cursor)
    {
        mId= cursor.getLong(0);
        action= cursor.getInt(1);
        time = cursor.getLong(2);
        data = cursor.getString(3);    
        return this;
    }

    public  String[] getContentProjection()
    {
        return CONTENT_PROJECTION;
    }

    /**
     * Joins the formatted params with "_" into data, e.g. params 3 and "a" give format("3") + "_"
     * + format("a"). singleKey keeps one row per action by updating it and inserting only when no
     * row changed; singleValue does the same keyed on data; otherwise a new row is always added.
     * Any failure is caught and printed.
     */
    public static void addLog(int action, boolean singleKey, boolean singleValue, Object... params)
    {
    	try
		{
			Context sContext = MyApp.getInstance().getApplicationContext();
			StatisticsWrapper statistics = new StatisticsWrapper();
			statistics.action = action;
			statistics.time = System.currentTimeMillis();
			StringBuffer sBuffer = new StringBuffer();
			for (int i=0; i<params.length; i++)
			{
				sBuffer.append(StatisticsUtil.format(params[i] + ""));
				if (i < (params.length - 1))
					sBuffer.append("_");
			}
			statistics.data = sBuffer.toString();
			if (singleKey)
			{
				int result = sContext.getContentResolver().update(CONTENT_URI, statistics.toContentValues(), COLUMN_ACTION + " = ? ", new String[]{String.valueOf(action)});
				if (result <= 0)
					sContext.getContentResolver().insert(CONTENT_URI, statistics.toContentValues());
			}
			else if (singleValue)
			{
				int result = sContext.getContentResolver().update(CONTENT_URI, statistics.toContentValues(), COLUMN_DATA + " = ? ", new String[]{statistics.data});
				if (result <= 0)
					sContext.getContentResolver().insert(CONTENT_URI, statistics.toContentValues());
			}
			else
			{
				sContext.getContentResolver().insert(CONTENT_URI, statistics.toContentValues());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the records as concatenated "action_time_data;" entries, an empty string when none
     * are recent, or null if reading fails.
     */
    public static String getLogs()
    {
    	Context sContext = MyApp.getInstance().getApplicationContext();
    	String logs = null;
    	// Selects rows newer than five days: 5*24*60*60*1000 = 432,000,000 ms, which still fits in
    	// an int.
    	Cursor sCursor = sContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, COLUMN_TIME + " > ? ", new String[] {String.valueOf(System.currentTimeMillis() - 5*24*60*60*1000)}, null);
    	try
    	{
    		StringBuffer sBuffer = new StringBuffer();
    		while(sCursor.moveToNext())
    		{
    			StatisticsWrapper statistics = new StatisticsWrapper();
    			statistics.restore(sCursor);
    			sBuffer.append(statistics.action).append("_").append(statistics.time).append("_").append(statistics.data).append(";");
    			// Overwritten on each row, so after the loop it holds the id of the last row the
    			// cursor returned.
    			SettingInfo.getInstance().logLastUploadId = (statistics.mId);
    		}
    		// Saved even when no rows were read, in which case the stored id is unchanged.
    		SettingInfo.getInstance().save();
    		logs = sBuffer.toString();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		if (sCursor != null)
    			sCursor.close();
    	}
    	return logs;
    }
    
    public static void clearLogs(long maxId)
    {
    	try
		{
			Context sContext = MyApp.getInstance().getApplicationContext();
			// Deletes ids below maxId + 1, that is up to and including maxId; e.g. maxId 40
			// removes every id up to 40.
			sContext.getContentResolver().delete(CONTENT_URI, COLUMN_RECORD_ID + " < ? ", new String[]{String.valueOf(1 + maxId)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    public static void clearOldLogs()
    {
    	try
		{
			Context sContext = MyApp.getInstance().getApplicationContext();
			// Removes rows older than the same five-day window that getLogs reads.
			sContext.getContentResolver().delete(CONTENT_URI, COLUMN_TIME + " < ? ", new String[]{String.valueOf(System.currentTimeMillis() - 5*24*60*60*1000)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
}
