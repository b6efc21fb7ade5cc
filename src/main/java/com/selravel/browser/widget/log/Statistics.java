package com.selravel.browser.widget.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selravel.browser.MyApp;

/**
 * The widget statistics log in widget_statistics.db: one row per event with its type, count, time
 * and values joined by "_". Rows added with differenceTime (install logs) are always reported; the
 * others (download, heart, location) are normal logs, left out when the upload's network rule says so.
 */
public class Statistics extends SQLiteOpenHelper {
	private static Statistics sInstance;
	/** The last row that getLogs read; clearLogs drops the rows up to it. */
	private static long sLastId;
	/** Whether the last getLogs read the normal logs too. */
	private static boolean sLastNormal;

	private Statistics(Context context) {
		super(context, "widget_statistics.db", null, 1);
	}

	private static synchronized SQLiteDatabase db() {
		if (sInstance == null) {
			sInstance = new Statistics(MyApp.getInstance().getApplicationContext());
		}
		return sInstance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, count INTEGER, time INTEGER, data TEXT, normal INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void addLog(int logType, int count, long time, boolean differenceMinute, boolean differenceTime,
			boolean bottomTime, boolean singleTime, Object... values) {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			data.append(i == 0 ? "" : StatisticsUtil.LOG_SPLITE_1).append(StatisticsUtil.format(String.valueOf(values[i])));
		}
		ContentValues row = new ContentValues();
		row.put("type", logType);
		row.put("count", count);
		row.put("time", time);
		row.put("data", data.toString());
		row.put("normal", differenceTime ? 0 : 1);
		db().insert("log", null, row);
	}

	/**
	 * "type_time_count_data;" per row, oldest first; "" when withLog is off.
	 */
	public static synchronized String getLogs(boolean withLog, boolean containsNormalLog) {
		if (!withLog) {
			return "";
		}
		StringBuilder logs = new StringBuilder();
		sLastNormal = containsNormalLog;
		Cursor c = db().rawQuery("SELECT _id, type, time, count, data FROM log WHERE normal <= ? ORDER BY _id",
				new String[] { containsNormalLog ? "1" : "0" });
		try {
			while (c.moveToNext()) {
				logs.append(c.getInt(1)).append(StatisticsUtil.LOG_SPLITE_1).append(c.getLong(2))
						.append(StatisticsUtil.LOG_SPLITE_1).append(c.getInt(3));
				if (c.getString(4).length() > 0) {
					logs.append(StatisticsUtil.LOG_SPLITE_1).append(c.getString(4));
				}
				logs.append(StatisticsUtil.LOG_SPLITE_2);
				sLastId = c.getLong(0);
			}
		} finally {
			c.close();
		}
		return logs.toString();
	}

	/** Drops the rows that the last getLogs read, once the server has them. */
	public static synchronized void clearLogs() {
		db().delete("log", "_id <= ? AND normal <= ?",
				new String[] { String.valueOf(sLastId), sLastNormal ? "1" : "0" });
	}
}
