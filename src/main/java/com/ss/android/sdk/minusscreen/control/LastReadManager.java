/*
 * Keeps, for each category, the last cell the user read and when it was read, in a HashMap. The
 * map is loaded from SharedPreferences once at construction and rewritten whole, as a JSON array
 * string under "sp_key_last_read", on each set or clear. ReadRecord converts single records to and
 * from JSON and rejects any without a positive time, a cell key and a category; parseRecords and
 * serializeRecords apply it to the whole array. getInstance hands out one shared manager through a
 * weak reference, so a new one, reloaded from preferences, is built only after the old one has
 * been collected.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.SharedPreferences;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.SharedPrefsCompat;
import com.ss.android.common.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按频道保存最后阅读的cell, 持久化在SharedPreferences中
 */
public class LastReadManager
{
    public static class ReadRecord
    {
        // 用户最后一次阅读到的cell
        public String cellKey;
        public long   readTime;
        private String categoryId;

        /**
         * Returns null for a null object, or when the time is not positive or either string is
         * empty; optLong yields 0 for a missing time, so a record without one is dropped.
         */
        private static ReadRecord fromJson(JSONObject json)
        {
            if (json != null) {
                long time = json.optLong("time");
                String cellKey = json.optString("cellKey");
                String categoryId = json.optString("categoryId");
                if (time > 0 && !StringUtils.isEmpty(cellKey) && !StringUtils.isEmpty(categoryId)) {
                    ReadRecord record = new ReadRecord();
                    record.readTime = time;
                    record.cellKey = cellKey;
                    record.categoryId = categoryId;
                    return record;
                }
            }
            return null;
        }

        private static JSONObject toJson(ReadRecord record)
        {
            JSONObject json;
            // Same validity rule as fromJson, so anything written here can be read back.
            if (record != null && record.readTime > 0 && !StringUtils.isEmpty(record.cellKey) && !StringUtils.isEmpty(record.categoryId)) {
                json = new JSONObject();
                try {
                    json.put("time", record.readTime);
                    json.put("cellKey", record.cellKey);
                    json.put("categoryId", record.categoryId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed put yields null, which serializeRecords skips.
                    json = null;
                }
            } else {
                json = null;
            }
            return json;
        }

    }

    private SharedPreferences preferences;

    // 保存所有最后读记录
    private HashMap<String, ReadRecord> readRecords;

    /**
     * Guards creation in getInstance; the volatile instance lets the first check run without
     * taking the lock.
     */
    private static Object lock = new Object();

    private static volatile WeakReference<LastReadManager> instance;

    private LastReadManager(SharedPreferences preferences)
    {
        this.preferences = preferences;
        loadRecords();
    }

    /**
     * Double-checked: the reference is read again under the lock so two threads cannot both build
     * a manager. The preferences argument is used only when a new manager is built and is
     * otherwise ignored.
     */
    public static LastReadManager getInstance(SharedPreferences preferences)
    {
        WeakReference<LastReadManager> ref = instance;
        LastReadManager manager = ref == null ? null : ref.get();
        if (manager == null) {
            synchronized (lock) {
                ref = instance;
                manager = ref == null ? null : ref.get();
                if (manager == null) {
                    manager = new LastReadManager(preferences);
                    instance = new WeakReference<>(manager);
                }
            }
        }
        return manager;
    }

    /**
     * 载入所有最后阅读记录
     */
    private void loadRecords()
    {
        String listString = preferences.getString("sp_key_last_read", "");
        // parseRecords returns null for an empty, empty-array or malformed string, so after this
        // the map is never null.
        readRecords = parseRecords(listString);
        if (readRecords == null) {
            readRecords = new HashMap<>();
        }
    }

    /**
     * 将HashMap<String, ReadRecord>编码成一个json array,
     * @return 非空
     */
    private static String serializeRecords(HashMap<String, ReadRecord> recordsMap)
    {
        // An empty or null map is stored as "", which parseRecords and loadRecords turn back into
        // an empty map.
        if (recordsMap == null || recordsMap.size() == 0) {
            return "";
        } else {
            JSONArray jsonArray = new JSONArray();
            Collection<ReadRecord> values = recordsMap.values();
            // Entries that fail toJson, including the null values left by clearLastRead, are left
            // out; a map holding only {news: null} serializes to "[]".
            for (ReadRecord record : values) {
                JSONObject json = ReadRecord.toJson(record);
                if (json != null) {
                    jsonArray.put(json);
                }
            }
            String result = jsonArray.toString();
            Logger.i("LastReadDataManager", "serilizeAll:" + result);
            return result;
        }
    }

    /**
     * 字符串的格式如serializeRecords方法的输出, 结果可能为null
     */
    private static HashMap<String, ReadRecord> parseRecords(String recordStr)
    {
        HashMap<String, ReadRecord> matchingRecords = null;
        Logger.i("LastReadDataManager", "parseAll:" + recordStr);
        if (!StringUtils.isEmpty(recordStr)) {
            try {
                JSONArray jsonArray = new JSONArray(recordStr);
                int length = jsonArray.length();
                if (length != 0) {
                    HashMap<String, ReadRecord> parsedRecords = new HashMap<>();
                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws for an element that is not an object, which aborts
                        // the whole parse and returns null; an invalid object only skips itself.
                        JSONObject json = jsonArray.getJSONObject(i);
                        ReadRecord record = ReadRecord.fromJson(json);
                        if (record != null) {
                            // Keyed by category, so a later duplicate category replaces an earlier
                            // one.
                            parsedRecords.put(record.categoryId, record);
                        }
                    }
                    Logger.i("LastReadDataManager", "解析成功,有 " + parsedRecords.size() + " 个元素");
                    matchingRecords = parsedRecords;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return matchingRecords;
    }

    /**
     * @return 存在时非空
     */
    public ReadRecord getRecord(String category)
    {
        // Null for an empty category, an unknown one, or one cleared by clearLastRead.
        return StringUtils.isEmpty(category) ? null : readRecords.get(category);
    }

    /**
     * 创建或更新记录
     */
    public void setLastRead(String category, long readTime, String cellKey)
    {
        // 有了新的最后一条阅读消息
        if (StringUtils.isEmpty(category) || StringUtils.isEmpty(cellKey) || readTime < 0) {
            // A readTime of 0 passes this check and is kept in the map, but toJson drops it, so
            // such a record is not persisted.
            return;
        }
        Logger.i("LastReadDataManager", "setLastestReadCell;category:" + category + ";readTime:" + readTime + ";cellKey:" + cellKey);
        ReadRecord cellInfo = new ReadRecord();
        cellInfo.readTime = readTime;
        cellInfo.cellKey = cellKey;
        cellInfo.categoryId = category;
        readRecords.put(category, cellInfo);
        SharedPreferences.Editor editor = preferences.edit();
        // The whole map is reserialized on each call, not only the changed record.
        editor.putString("sp_key_last_read", serializeRecords(readRecords));
        SharedPrefsCompat.apply(editor);
    }

    /**
     * 清除记录(置为null, 不从map中移除)并保存
     */
    public void clearLastRead(String category)
    {
        if (StringUtils.isEmpty(category)) {
            return;
        }
        Logger.i("LastReadDataManager", "clearLastReadCell:" + category);
        if (readRecords.containsKey(category)) {
            // serializeRecords skips the null entry, so after the next load the category has no
            // key at all.
            readRecords.put(category, null);
        }
        // Saved even when the category had no record.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_key_last_read", serializeRecords(readRecords));
        SharedPrefsCompat.apply(editor);
    }

    // feed: the names the lists call

    /** setLastRead under the names its callers use. */
    public void saveLastRead(String category, long readTime, String cellKey) {
        setLastRead(category, readTime, cellKey);
    }

    /**
     * Another alias of setLastRead with identical arguments.
     */
    public void updateRecord(String category, long readTime, String cellKey) {
        setLastRead(category, readTime, cellKey);
    }

    /** clearLastRead under the name its callers use. */
    public void clearRecord(String category) {
        clearLastRead(category);
    }

    /** The list is refreshed from the last-read bar: the record is used up. */
    public void onLastReadRefresh(String category) {
        clearLastRead(category);
    }
}
