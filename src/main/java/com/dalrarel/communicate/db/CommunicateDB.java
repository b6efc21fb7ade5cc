package com.dalrarel.communicate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cleaner module's records: "finished" holds the statistic type of finished downloads by
 * package and signature CRC; "statistic" holds the install log.
 */
public class CommunicateDB extends SQLiteOpenHelper {
    private static CommunicateDB instance;

    private CommunicateDB(Context context) {
        super(context.getApplicationContext(), "communicate.db", null, 1);
    }

    public static synchronized CommunicateDB getInstance(Context context) {
        if (instance == null) {
            instance = new CommunicateDB(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE finished (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, crc TEXT, type TEXT)");
        db.execSQL("CREATE TABLE statistic (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, pkg TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The type stored for the package and CRC in the table, "-1" when there is none. */
    public String query(String table, String pkg, String crc) {
        Cursor c = getReadableDatabase().query(table, new String[] { "type" }, "pkg=? AND crc=?",
                new String[] { pkg, crc }, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : "-1";
        } finally {
            c.close();
        }
    }
}
