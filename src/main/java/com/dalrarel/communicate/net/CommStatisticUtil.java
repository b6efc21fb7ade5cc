package com.dalrarel.communicate.net;

import android.content.ContentValues;
import android.content.Context;

import com.dalrarel.communicate.db.CommunicateDB;

/** The cleaner module's statistics, kept in CommunicateDB. */
public class CommStatisticUtil {

    public static void addInstallLog(Context context, String type, String pkg) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("pkg", pkg);
        values.put("time", System.currentTimeMillis());
        CommunicateDB.getInstance(context).getWritableDatabase().insert("statistic", null, values);
    }
}
