/*
 * Keeps one shared copy of the app's settings and counters in public fields, backed by the
 * "setting" SharedPreferences file, along with a device identifier. getInstance creates the object
 * lazily. Its constructor calls load, which copies every stored key into its field. Callers then
 * read or change the fields directly and must call save to write them all back in one commit.
 * getRuntimeCount and the uid helpers do not use the fields; they read and write the same file
 * directly. getUid looks for an identifier in the preferences, then in two files, then builds one
 * from the IMEI and MAC address, and setUid writes the result back to all three places.
 */
package com.selravel.browser.utils;

import android.content.Context;
import android.util.Base64;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selravel.browser.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class SettingInfo {

    /**
     * Stays null until the first getInstance call; the synchronized getInstance ensures only one
     * instance is built even when threads race.
     */
    private static SettingInfo mInstance = null;
    private static final String PREF_NAME = "setting";
    /**
     * Field initializers run in textual order before the constructor body, so this is set before
     * sPreferences further down, which depends on it, and before getUid can use it.
     */
    private Context mContext = MyApp.getInstance().getApplicationContext();
    // 添加启动器图标
    private static final String PREF_KEY_IS_ADDED_SHORTCUT = "a";
    /**
     * Each public field is paired with a key constant; load and save each list every pair by hand,
     * so a new setting must be added to both or it will not survive a restart.
     */
    public boolean isAddedShortcut;

    private static final String PREF_LOG_LAST_UPLOAD = "b";
    public long logLastUpdateTime;
    private static final String PREF_LOG_WIDGET_LAST_UPLOAD = "w";
    public long logWidgetLastUpdateTime;

    private static final String PREF_LOG_LAST_UPLOAD_ID = "c";
    public long logLastUploadId;
    private static final String PREF_LOG_WIDGET_LAST_UPLOAD_ID = "wd";
    public long logWidgetLastUploadId;

    private static final String PREF_MANUAL_UPDATE = "d";
    /**
     * This initializer is always overwritten, because the constructor's load assigns the stored
     * value or false.
     */
    public boolean manualUpdate = false;

    private static final String PREF_UPDATE_APK_MD5 = "e";
    public String updateApkmd5;

    private static final String PREF_UPDATE_APK_CRC = "h";
    public String crc;

    private static final String PREF_LAST_CHECK_UPDATE_TIME = "f";
    public long lastUpdateCheck;

    private static final String PREF_CPPA = "g";
    public boolean cppa;

    // push
    private static final String PREF_PUSH_TAG = "pushTag";
    public String pushTag;

    private static final String PREF_PUSH_TOKEN = "pushToken";
    public String pushToken;

    private static final String PREF_KEY_IS_PRELOAD = "preload";
    public boolean isPreload;

    private static final String PREF_OTA_LIST = "o";
    public String ota;

    private static final String PREF_STATISTICS_SWITCH = "statisticsSwitch";
    public String statisticsSwitch;

    private static final String PREF_PROTECT_DAYS = "ai";
    /**
     * Unlike the other numeric fields, this one defaults to 15 in load when its key is absent, not
     * 0.
     */
    public long protectDays;

    /**
     * Has no public field and is not part of load or save; only getUid and setUid touch it, and
     * setUid commits immediately.
     */
    private static final String PREF_UID = "uid";

    private static final String PREF_LAST_UPLOAD_LOCATION = "lastUploadLocation";
    public long lastUploadLocation;

    // 数据库是否初始化OK
    private static final String PREF_WIDGET_DB_INITED = "widgetdbinited";
    public boolean widgetDbInited;

    // 添加启动器图标
    private static final String PREF_KEY_IS_ADDED_THR_SHORTCUT = "isaddedthrshortcut";
    public boolean isAddedThrShortcut;
    // 窗口首次启动
    private static final String PREF_WIDGET_FIRST_START = "widgetfirtstart";
    public long widgetFirtStart;

    // 保存用户最后一次获取位置的时间
    private static final String PREF_LAST_LOAD_LOCATION = "lastLoadLocation";
    public long lastLoadLocation;
    // 保存用户最后一次获取天气的时间
    private static final String PREF_LAST_LOAD_WEATHER = "lastLoadWeather";
    public long lastLoadWeather;

    // 保存上次自动检测更新出错的时间
    private static final String PREF_LAST_GET_SOFTUPDATE_AUTO_FAILED = "lastSoftUpdateAutoCheckFailed";
    public long lastSoftUpdateAutoCheckFailed;

    // 保存自动检测更新次数
    private static final String PREF_KEY_AUTO_SOFTUPDATE_CHECK_COUNT = "ad";
    /**
     * The only setting stored as an int; reading this key with getLong instead of getInt would
     * throw ClassCastException.
     */
    public int autoSoftCheckUpdateCount;

    // 保存自动检测更新时间
    private static final String PREF_KEY_LAST_AUTO_CHECK_SOFT_UPDATE = "aj";
    public long lastSoftUpdateAutoCheck;

    // apk每次进入前台的时间
    private static final String RREF_USER_ACTIVE_TIME_COUNT = "userActiveTimeCount";
    public long userActiveTimeCount;

    // 程序启动次数
    private static final String PREF_RUNTIME_COUNT = "runtimeCount";
    /**
     * Saved by save, but getRuntimeCount reads the stored value rather than this field, so a
     * change here is visible there only after save.
     */
    public long runtimeCount;


    /**
     * The only call to load happens here; later writes to the file by other code are not reflected
     * in the fields until load is called again.
     */
    private SettingInfo() {
        load();
    }

    public static synchronized SettingInfo getInstance() {
        if (mInstance == null) {
            mInstance = new SettingInfo();
        }
        return mInstance;
    }

    /**
     * Re-reads every key and overwrites all fields, discarding any change not yet saved. Missing
     * keys give false, 0 or null, except protectDays, which gives 15.
     */
    public void load() {
        SharedPreferences sPreferences = MyApp.getInstance().getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        isAddedShortcut = sPreferences.getBoolean(PREF_KEY_IS_ADDED_SHORTCUT, false);
        logLastUpdateTime = sPreferences.getLong(PREF_LOG_LAST_UPLOAD, 0);
        logWidgetLastUpdateTime = sPreferences.getLong(PREF_LOG_WIDGET_LAST_UPLOAD, 0);
        logLastUploadId = sPreferences.getLong(PREF_LOG_LAST_UPLOAD_ID, 0);
        logWidgetLastUploadId = sPreferences.getLong(PREF_LOG_WIDGET_LAST_UPLOAD_ID, 0);
        manualUpdate = sPreferences.getBoolean(PREF_MANUAL_UPDATE, false);
        updateApkmd5 = sPreferences.getString(PREF_UPDATE_APK_MD5, null);
        crc = sPreferences.getString(PREF_UPDATE_APK_CRC, null);
        lastUpdateCheck = sPreferences.getLong(PREF_LAST_CHECK_UPDATE_TIME, 0);
        cppa = sPreferences.getBoolean(PREF_CPPA, false);
        pushTag = sPreferences.getString(PREF_PUSH_TAG, null);
        pushToken = sPreferences.getString(PREF_PUSH_TOKEN, null);
        isPreload = sPreferences.getBoolean(PREF_KEY_IS_PRELOAD, false);
        ota = sPreferences.getString(PREF_OTA_LIST, null);
        statisticsSwitch = sPreferences.getString(PREF_STATISTICS_SWITCH, null);
        protectDays = sPreferences.getLong(PREF_PROTECT_DAYS, 15);
        lastUploadLocation = sPreferences.getLong(PREF_LAST_UPLOAD_LOCATION, 0);
        widgetDbInited = sPreferences.getBoolean(PREF_WIDGET_DB_INITED, false);
        isAddedThrShortcut = sPreferences.getBoolean(PREF_KEY_IS_ADDED_THR_SHORTCUT, false);
        widgetFirtStart = sPreferences.getLong(PREF_WIDGET_FIRST_START, 0);

        lastLoadLocation = sPreferences.getLong(PREF_LAST_LOAD_LOCATION, 0);
        lastLoadWeather = sPreferences.getLong(PREF_LAST_LOAD_WEATHER, 0);

        lastSoftUpdateAutoCheckFailed = sPreferences.getLong(PREF_LAST_GET_SOFTUPDATE_AUTO_FAILED, 0);
        autoSoftCheckUpdateCount = sPreferences.getInt(PREF_KEY_AUTO_SOFTUPDATE_CHECK_COUNT, 0);

        userActiveTimeCount = sPreferences.getLong(RREF_USER_ACTIVE_TIME_COUNT, 0);

        lastSoftUpdateAutoCheck = sPreferences.getLong(PREF_KEY_LAST_AUTO_CHECK_SOFT_UPDATE, 0);

        runtimeCount = sPreferences.getLong(PREF_RUNTIME_COUNT, 0);
    }

    /**
     * Writes every field back in one editor. A null string field removes its key, and the next
     * load therefore returns null for it again.
     */
    public void save() {
        SharedPreferences sPreferences = MyApp.getInstance().getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sPreferences.edit();
        sEditor.putBoolean(PREF_KEY_IS_ADDED_SHORTCUT, isAddedShortcut);
        sEditor.putLong(PREF_LOG_LAST_UPLOAD, logLastUpdateTime);
        sEditor.putLong(PREF_LOG_WIDGET_LAST_UPLOAD, logWidgetLastUpdateTime);
        sEditor.putLong(PREF_LOG_LAST_UPLOAD_ID, logLastUploadId);
        sEditor.putLong(PREF_LOG_WIDGET_LAST_UPLOAD_ID, logWidgetLastUploadId);
        sEditor.putBoolean(PREF_MANUAL_UPDATE, manualUpdate);
        sEditor.putString(PREF_UPDATE_APK_MD5, updateApkmd5);
        sEditor.putString(PREF_UPDATE_APK_CRC, crc);
        sEditor.putLong(PREF_LAST_CHECK_UPDATE_TIME, lastUpdateCheck);
        sEditor.putBoolean(PREF_CPPA, cppa);
        sEditor.putString(PREF_PUSH_TAG, pushTag);
        sEditor.putString(PREF_PUSH_TOKEN, pushToken);
        sEditor.putBoolean(PREF_KEY_IS_PRELOAD, isPreload);
        sEditor.putString(PREF_OTA_LIST, ota);
        sEditor.putLong(PREF_PROTECT_DAYS, protectDays);
        sEditor.putString(PREF_STATISTICS_SWITCH, statisticsSwitch);
        sEditor.putLong(PREF_LAST_UPLOAD_LOCATION, lastUploadLocation);
        sEditor.putBoolean(PREF_WIDGET_DB_INITED, widgetDbInited);
        sEditor.putBoolean(PREF_KEY_IS_ADDED_THR_SHORTCUT, isAddedThrShortcut);
        sEditor.putLong(PREF_WIDGET_FIRST_START, widgetFirtStart);

        sEditor.putLong(PREF_LAST_LOAD_LOCATION, lastLoadLocation);
        sEditor.putLong(PREF_LAST_LOAD_WEATHER, lastLoadWeather);

        sEditor.putLong(PREF_LAST_GET_SOFTUPDATE_AUTO_FAILED, lastSoftUpdateAutoCheckFailed);
        sEditor.putInt(PREF_KEY_AUTO_SOFTUPDATE_CHECK_COUNT, autoSoftCheckUpdateCount);

        sEditor.putLong(RREF_USER_ACTIVE_TIME_COUNT, userActiveTimeCount);

        sEditor.putLong(PREF_KEY_LAST_AUTO_CHECK_SOFT_UPDATE, lastSoftUpdateAutoCheck);

        sEditor.putLong(PREF_RUNTIME_COUNT, runtimeCount);
        // commit writes synchronously and blocks the calling thread until the file is written; its
        // boolean result is ignored.
        sEditor.commit();
    }

    /**
     * Although declared after the constructor, this is initialized before the constructor body
     * runs. Mode 0 is MODE_PRIVATE, and the file name matches PREF_NAME, so these helpers see
     * exactly what save commits.
     */
    private SharedPreferences sPreferences = mContext.getSharedPreferences("setting", 0);

    private String getString(String key, String defValue) {
        String value = sPreferences.getString(key, defValue);
        return value;
    }

    /**
     * Commits one key at once, independently of save; a later save does not write PREF_UID, so it
     * leaves this key in place.
     */
    private void putString(String key, String value) {
        SharedPreferences.Editor sEditor = sPreferences.edit();
        sEditor.putString(key, value);
        sEditor.commit();
    }

    /**
     * Reads the stored value rather than the runtimeCount field, so it returns 0 if save has never
     * written the key.
     */
    public long getRuntimeCount() {
        return getLong(PREF_RUNTIME_COUNT, 0);
    }

    private long getLong(String key, long defValue) {
        long value = sPreferences.getLong(key, defValue);
        return value;
    }

    /**
     * Resolves the identifier in this order: the stored preference; the first line of a file in
     * /data/local/tmp; the first line of the same-named file under Constants.DIR_DCIM. Any read
     * error is swallowed and leaves strUid null, which moves on to the next source.
     */
    public String getUid() {
        String strUid = null;
        String uid = getString(PREF_UID, null);
        if (TextUtils.isEmpty(uid)) {
            try {
                File sFile = new File("/data/local/tmp" + "/" + "cheering");
                if (sFile.exists() && sFile.length() > 0) {
                    BufferedReader sReader = new BufferedReader(new InputStreamReader(new FileInputStream(sFile)));
                    try {
                        strUid = sReader.readLine();
                    } finally {
                        sReader.close();
                    }
                }
            } catch (FileNotFoundException fnfe) {
            } catch (Exception e) {
            }
            // The second file is read only when the preference was empty and the first file gave
            // nothing.
            if (TextUtils.isEmpty(strUid)) {
                try {
                    File sFile = new File(Constants.DIR_DCIM + File.separator + "cheering");
                    if (sFile.exists() && sFile.length() > 0) {
                        BufferedReader sReader = new BufferedReader(new InputStreamReader(new FileInputStream(sFile)));
                        try {
                            strUid = sReader.readLine();
                        } finally {
                            sReader.close();
                        }
                    }
                } catch (FileNotFoundException fnfe) {
                } catch (Exception e) {
                }
            }
        } else {
            strUid = uid;
        }
        // A candidate from any source is kept only if it is exactly 49 characters long. setUid
        // then stores it in the preference and both files, so a value found in one place is copied
        // to the others.
        if (!TextUtils.isEmpty(strUid) && (strUid.length() == 49)) {
            setUid(strUid);
        } else {
            strUid = null;
            String imei = Util.getSingleIMEI(mContext);
            String mac = Util.getMacAddress();
            if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(mac)) {
                // Flag 2 is Base64.NO_WRAP, so the encoded IMEI plus MAC has no line breaks. The
                // current time in milliseconds is passed to Util.encryptString as its second
                // argument, so the value differs each time one is generated.
                strUid = Base64.encodeToString((imei + mac).trim().getBytes(), 2);
                strUid = Util.encryptString(strUid, String.valueOf(System.currentTimeMillis()));
                setUid(strUid);
            } else {
                // setUid returns at once for null, so nothing is stored and getUid returns null;
                // the next call will try every source again.
                setUid(null);
            }
        }
        return strUid;
    }

    /**
     * Returns without writing anything when the value is empty or only whitespace. The preference
     * is committed first with the value trimmed; if that throws, both file writes are skipped.
     * Each file write is in its own try, so a failure in one does not stop the other, and both
     * files get the untrimmed value.
     */
    private void setUid(String uid) {
        try {
            if (TextUtils.isEmpty(uid) || uid.trim().length() <= 0) {
                return;
            } else {
                putString(PREF_UID, uid.trim());
            }
        } catch (Exception e) {
            return;
        }
        try {
            // A FileOutputStream without the append flag replaces the file's contents, so each
            // file holds only the latest identifier.
            FileOutputStream os = new FileOutputStream("/data/local/tmp" + "/" + "cheering");
            try {
                os.write(uid.getBytes());
                os.flush();
            } finally {
                os.close();
            }

        } catch (FileNotFoundException fnfe) {
        } catch (Exception e) {
        }
        try {
            // The copy under Constants.DIR_DCIM is written only when Util.isSDCardAvailable
            // reports true, and the directory is created first if it is missing.
            if (Util.isSDCardAvailable()) {
                File dirFile = new File(Constants.DIR_DCIM);
                if (!dirFile.exists()) {
                    Util.makeDir(dirFile);
                }
                FileOutputStream os = new FileOutputStream(Constants.DIR_DCIM + File.separator + "cheering");
                try {
                    os.write(uid.getBytes());
                    os.flush();
                } finally {
                    os.close();
                }
            }
        } catch (FileNotFoundException fnfe) {
        } catch (Exception e) {
        }
    }
}
