/*
 * Represents one download job as a Parcelable record and maps it to rows of a download table
 * reached through CONTENT_URI. Tasks are built in memory (for example by convert), stored with
 * addDownloadTask, which inserts or updates by type, package and push ID, then moved between
 * states by updateState and the bulk pause and resume methods, and read back through cursors
 * decoded by getContent. CONTENT_PROJECTION and getContent share one column order, and
 * writeToParcel and the parcel constructor share one field order, so each pair must change
 * together. The static database methods are synchronized on the class, while updateState locks
 * only its own instance.
 */
package com.selravel.browser.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selravel.browser.MyApp;
import com.selravel.browser.db.LauncherProvider;
import com.selravel.browser.entity.NetApplicationInfo;
import com.selravel.browser.log.StatisticsUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class DownloadTask implements Parcelable {

    // 下载状态
    public static final int STATE_WAIT = 1;

    public static final int STATE_RETRY = 2;

    public static final int STATE_ONGOING = 3;

    /**
     * Queries depend on the numeric order of these states: state < STATE_PAUSE selects WAIT, RETRY
     * and ONGOING, and state < STATE_FINISH also includes PAUSE, so renumbering them changes what
     * every filter below matches.
     */
    public static final int STATE_PAUSE = 4;
    
    public static final int STATE_FINISH = 5;

    // 下载类型

    /**
     * 自更新
     */
    public static final int TYPE_SELF_UPDATE = -1;
    /**
     * ota更新
     */
    public static final int TYPE_OTA = -2;
    /**
     * Launcher列表
     */
    public static final int TYPE_LAUNCHER = 1;
    
    /**
     * 信息流下载应用
     */
    public static final int TPYE_INFO_FLOW = 3;
    
    public static final int TPYE_MIAOZHUANG = 4;
    
    public static final int TPYE_VIDEO_WIDGET = 5;
    
    /**
     * addDownloadTask writes an extra push download log only when a task has this type.
     */
    public static final int TYPE_PUSH = 7;
    
    //文件mimeType类型
    /**
     * mime-type为：application/vnd.android.package-archive
     */
    public static final int MIME_TYPE_APK = 0;
    
    public static final int MIME_TYPE_APK_URL = 1;
    
    /**
     * 当前任务状态
     */
    public int state = STATE_WAIT;

    /**
     * 服务器指定ID
     */
    public String sId;

    /**
     * 当前下载类型
     * <ul>
     * <li>{@link #TYPE_SELF_UPDATE} 自更新 </li>
     * <li>{@link #TYPE_LAUNCHER} Launcher列表</li>
     * </ul>
     */
    public int type;

    /**
     * 任务名称
     */
    public String title;

    /**
     * 当前版本
     */
    public String version;

    /**
     * 当前版本的code
     */
    public int versionCode;

    /**
     * 图标url
     */
    public String imageUrl;

    /**
     * 图标drawable
     */
    public Drawable iconDrawable;

    /**
     * 当前包大小，字节为单位
     */
    public long taskSize;

    /**
     * 下载 url 地址
     */
    public String downloadUrl;

    /**
     * 包名
     */
    public String pkg;

    /**
     * 数据库记录ID
     */
    public long mId;

    /**
     * 任务下载时间
     */
    public long downloadTime;

    /**
     * 已下载文件的Crc32哈希值
     */
    public String crc32;
    
    public int mimeType;
    
    /**
     * convert fills this from NetApplicationInfo.state; it is stored in column mz and carried
     * through the parcel.
     */
    public int miaozhuang;
    
    /**
     * convert copies NetApplicationInfo.folderId into this field.
     */
    public long fromId;
    
    /**
     * Part of the row key in addDownloadTask and in getDownloadTask(Context, long, String), so
     * tasks that differ only by pushId are separate rows; convert leaves it at 0.
     */
    public long pushId;
    
    /**
     * 已下载任务大小
     */
    public long currDownloadSize;
    
    /**
     * Kept only in memory and in the parcel, never in the table, so tasks read through getContent
     * always start as false; compare and ComparatorImpl sort by it.
     */
    public boolean isInstalled;

    public DownloadTask() {
        state = STATE_WAIT;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. The stream carries
     * currDownloadSize and isInstalled twice, so both are read twice at matching positions;
     * dropping either read would shift every later field. crc32, mId and iconDrawable are not in
     * the stream and stay at their defaults.
     */
    private DownloadTask(Parcel in) {
        state = STATE_WAIT;
        sId = in.readString();
        pkg = in.readString();
        title = in.readString();
        version = in.readString();
        versionCode = in.readInt();
        taskSize = in.readLong();
        downloadUrl = in.readString();
        downloadTime = in.readLong();
        imageUrl = in.readString();
        currDownloadSize = in.readLong();
        state = in.readInt();
        isInstalled = in.readInt() != 0;
        type = in.readInt();
        mimeType = in.readInt();
        currDownloadSize = in.readLong();
        isInstalled = in.readInt() != 0;
        miaozhuang = in.readInt();
        fromId = in.readLong();
        pushId = in.readLong();
    }
    
    /**
     * mId is left out, so an insert lets the table assign _id and an update keeps the existing
     * one; currDownloadSize, isInstalled and iconDrawable are not persisted.
     */
    public ContentValues toContentValues(){
        ContentValues sContentValues = new ContentValues();
        sContentValues.put(DownloadTask.COLUMN_SERVER_ID, sId);
        sContentValues.put(DownloadTask.COLUMN_TYPE, type);
        sContentValues.put(DownloadTask.COLUMN_TASK_NAME, title);
        sContentValues.put(DownloadTask.COLUMN_TASK_VERSION, version);
        sContentValues.put(DownloadTask.COLUMN_TASK_VERSION_CODE, versionCode);
        sContentValues.put(DownloadTask.COLUMN_TASK_SIZE, taskSize);
        sContentValues.put(DownloadTask.COLUMN_DOWNLOAD_URL, downloadUrl);
        sContentValues.put(DownloadTask.COLUMN_DOWNLOAD_TIME, downloadTime);
        sContentValues.put(DownloadTask.COLUMN_IMAGE_URL, imageUrl);
        sContentValues.put(DownloadTask.COLUMN_STATE, state);
        sContentValues.put(DownloadTask.COLUMN_PKG, pkg);
        sContentValues.put(DownloadTask.COLUMN_CRC32, crc32);
        sContentValues.put(DownloadTask.COLUMN_MIME_TYPE, mimeType);
        sContentValues.put(DownloadTask.COLUMN_MIAOZHUANG, miaozhuang);
        sContentValues.put(DownloadTask.COLUMN_FROM_ID, fromId);
        sContentValues.put(DownloadTask.COLUMN_PUSHID, pushId);
        return sContentValues;
    }
    
    /**
     * Reads by column index, so the cursor must have been queried with CONTENT_PROJECTION; index 0
     * is _id, index 16 is pushid. Fields that have no column keep their constructor defaults.
     */
    public static DownloadTask getContent(Cursor cursor){
        DownloadTask sDownloadTask = new DownloadTask();
        sDownloadTask.mId = cursor.getLong(0);
        sDownloadTask.sId = cursor.getString(1);
        sDownloadTask.type = cursor.getInt(2);
        sDownloadTask.title = cursor.getString(3);
        sDownloadTask.version = cursor.getString(4);
        sDownloadTask.versionCode = cursor.getInt(5);
        sDownloadTask.taskSize = cursor.getLong(6);
        sDownloadTask.downloadUrl = cursor.getString(7);
        sDownloadTask.downloadTime = cursor.getLong(8);
        sDownloadTask.imageUrl = cursor.getString(9);
        sDownloadTask.state = cursor.getInt(10);
        sDownloadTask.pkg = cursor.getString(11);
        sDownloadTask.crc32 = cursor.getString(12);
        sDownloadTask.mimeType = cursor.getInt(13);
        sDownloadTask.miaozhuang = cursor.getInt(14);
        sDownloadTask.fromId = cursor.getLong(15);
        sDownloadTask.pushId = cursor.getLong(16);
        return sDownloadTask;
    }
    
    /**
     * 下载任务表的列名
     */
    public static final String COLUMN_RECORD_ID = "_id";
    public static final String COLUMN_SERVER_ID = "sId";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TASK_NAME = "tn";
    public static final String COLUMN_TASK_VERSION = "tv";
    public static final String COLUMN_TASK_VERSION_CODE = "tvc";
    public static final String COLUMN_TASK_SIZE = "ts";
    public static final String COLUMN_DOWNLOAD_URL = "du";
    public static final String COLUMN_DOWNLOAD_TIME = "dt";
    public static final String COLUMN_IMAGE_URL = "iu";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_PKG = "pkg";
    public static final String COLUMN_CRC32 = "c32"; 
    public static final String COLUMN_MIME_TYPE = "mimeType";
    public static final String COLUMN_MIAOZHUANG = "mz";
    public static final String COLUMN_FROM_ID = "fromId";
    public static final String COLUMN_PUSHID = "pushid";
    private static String TAG = "DownloadTask";
    
    /**
     * Every query, insert, update and delete in this class targets this single table URI.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.selravel.browser.widget/download");
    
    /**
     * The position of each name here is the index getContent reads, so adding or reordering a
     * column also means changing getContent.
     */
    public final static String[] CONTENT_PROJECTION = new String[] { 
        COLUMN_RECORD_ID, COLUMN_SERVER_ID, COLUMN_TYPE,
        COLUMN_TASK_NAME, COLUMN_TASK_VERSION, COLUMN_TASK_VERSION_CODE,
        COLUMN_TASK_SIZE, COLUMN_DOWNLOAD_URL, COLUMN_DOWNLOAD_TIME,
        COLUMN_IMAGE_URL,
        COLUMN_STATE,
        COLUMN_PKG,
        COLUMN_CRC32,
        COLUMN_MIME_TYPE,
        COLUMN_MIAOZHUANG,
        COLUMN_FROM_ID,
        COLUMN_PUSHID,
        };

    /**
     * Returns the shared static array itself, not a copy.
     */
    public String[] getContentProjection(){
        return CONTENT_PROJECTION;
    }
    
    @Override
    public int hashCode() {
        // Combines type and package only; for type 1 this is (1 + 527) * 31 = 16368 plus
        // pkg.hashCode(). pkg must be non-null, or the call throws a NullPointerException.
        return (((type + 31 * 17)) * 31) + pkg.hashCode();
    }

    /**
     * Field order here is the wire format the private constructor reads back, including the
     * repeated currDownloadSize and isInstalled entries; isInstalled is written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sId);
        dest.writeString(pkg);
        dest.writeString(title);
        dest.writeString(version);
        dest.writeInt(versionCode);
        dest.writeLong(taskSize);
        dest.writeString(downloadUrl);
        dest.writeLong(downloadTime);
        dest.writeString(imageUrl);
        dest.writeLong(currDownloadSize);
        dest.writeInt(state);
        dest.writeInt(isInstalled ? 1 : 0);
        dest.writeInt(type);
        dest.writeInt(mimeType);
        dest.writeLong(currDownloadSize);
        dest.writeInt(isInstalled ? 1 : 0);
        dest.writeInt(miaozhuang);
        dest.writeLong(fromId);
        dest.writeLong(pushId);
    }
    
    /**
     * Uninstalled tasks order before installed ones: -1 when only the right-hand task is installed,
     * 1 when only this one is, otherwise 0.
     */
    public int compare(DownloadTask rhs) {
        if (rhs.isInstalled && !isInstalled) {
            return -1;
        }
        if (isInstalled && !rhs.isInstalled) {
            return 1;
        }
        return 0;
    }
    
    /**
     * Sorting a list with this comparator moves uninstalled tasks ahead of installed ones; since
     * it returns 0 for equal groups, a stable sort such as Collections.sort keeps the earlier
     * order within each group.
     */
    public static class ComparatorImpl implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            // A pair in which either side is not a DownloadTask compares as equal and keeps its
            // place.
            if (lhs instanceof DownloadTask && rhs instanceof DownloadTask) {
                DownloadTask lTask = (DownloadTask) lhs;
                DownloadTask rTask = (DownloadTask) rhs;
                return lTask.compare(rTask);
            }
            return 0;
        }

    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Parcelable requires a public static field with this name; it rebuilds tasks through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadTask> CREATOR
    = new Parcelable.Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel source) {
            return new DownloadTask(source);
        }
        
        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };


    /**
     * Copies the catalog fields of a NetApplicationInfo into a new waiting task stamped with the
     * current time. type, sId, pushId and mimeType are not set and stay 0, so callers set type
     * before storing, since lookups and deletes filter on it.
     */
    public static DownloadTask convert(NetApplicationInfo info) {
        DownloadTask task = new DownloadTask();
        // title is a CharSequence that may be null; null becomes the empty string so the stored
        // name is never null.
        task.title = info.title == null ? "" : info.title.toString();
        task.version = info.versionName;
        task.versionCode = info.versionCode;
        task.taskSize = info.size;
        task.downloadUrl = info.apkUrl;
        task.downloadTime = System.currentTimeMillis();
        task.imageUrl = info.iconUrl;
        task.state = STATE_WAIT;
        task.pkg = info.packName;
        task.crc32 = info.crc32;
        task.miaozhuang = info.state;
        task.fromId = info.folderId;
        return task;
    }

    /**
     * Upserts by the triple type, pkg and pushId: a matching row is overwritten with all of the
     * task's columns, otherwise a new row is inserted; either way a download start log is written.
     */
    public static synchronized void addDownloadTask(Context mContext, DownloadTask task) { 
        final String whereType = COLUMN_TYPE + " = ? and " +
                COLUMN_PKG + " = ? and " + COLUMN_PUSHID + " = ? ";
        final String[] typeArg = { String.valueOf(task.type), task.pkg, String.valueOf(task.pushId) };
        Cursor query = null;
        try {
            query = LauncherProvider.query(mContext, CONTENT_URI, CONTENT_PROJECTION,
                    whereType, typeArg, null);
            // A row already exists, so the task is forced back to STATE_WAIT before its values are
            // written; a finished or paused task added again restarts from the queue.
            if (query.moveToFirst()) {
                // 已存在的任务重置为等待状态
                task.state = DownloadTask.STATE_WAIT;
                LauncherProvider.closeCursor(query);
                LauncherProvider.update(mContext, CONTENT_URI, task.toContentValues(), whereType,
                        typeArg);
            } else {
                LauncherProvider.closeCursor(query);
                // The resolver insert is used here rather than a LauncherProvider helper.
                mContext.getContentResolver().insert(CONTENT_URI, task.toContentValues());
            }
            if (task.type == TYPE_PUSH) {
                StatisticsUtil.addPushDownloadLog(task.pushId, task.pkg);
            }
            com.selravel.browser.widget.log.StatisticsUtil.getInstance(mContext).addDownloadStartLog(task);
        } catch (Exception e) {
            e.printStackTrace();
            LauncherProvider.closeCursor(query);
            mContext.getContentResolver().insert(CONTENT_URI, task.toContentValues());
            com.selravel.browser.widget.log.StatisticsUtil.getInstance(mContext).addDownloadStartLog(task);
        } finally {
            LauncherProvider.closeCursor(query);
        }

    }

    /**
     * Sets the in-memory state, then rewrites the state and display columns of every row with this
     * task's type and pkg, whatever its pushId. An empty or null pkg skips both steps, so the
     * field is not changed either.
     */
    public synchronized void updateState(Context mContext, int state) {
        if (!TextUtils.isEmpty(this.pkg)) {
            this.state = state;
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_STATE, state);
            cv.put(COLUMN_SERVER_ID, this.sId);
            cv.put(COLUMN_TASK_NAME, this.title);
            cv.put(COLUMN_TASK_SIZE, this.taskSize);
            cv.put(COLUMN_TASK_VERSION, this.version);
            cv.put(COLUMN_TASK_VERSION_CODE, this.versionCode);
            cv.put(COLUMN_IMAGE_URL, this.imageUrl);
            // pushId is not part of this filter, unlike the key used by addDownloadTask.
            final String whereType = COLUMN_TYPE + " = ? and " + COLUMN_PKG + " = ?";
            final String[] typeArg = { this.type + "", this.pkg };
            LauncherProvider.update(mContext, CONTENT_URI, cv, whereType, typeArg);
        }
    }

    /**
     * Deletes only finished rows for the package, across all types; rows that are waiting, ongoing
     * or paused are kept.
     */
    public static synchronized void deleteDownloadTask(Context mContext, String pkg) {
        final String whereType = COLUMN_PKG + " = ? and "+ COLUMN_STATE + " = ? ";
        final String[] typeArg = { pkg, String.valueOf(STATE_FINISH)};
        LauncherProvider.delete(mContext, CONTENT_URI, whereType, typeArg);
    }

    /**
     * Deletes every row with the task's type and pkg, whatever its state or pushId.
     */
    public static synchronized void deleteDownloadTask(Context mContext, DownloadTask task) {
        final String whereType = COLUMN_TYPE + " = ? and " + COLUMN_PKG + " = ? ";
        final String[] typeArg = { String.valueOf(task.type), task.pkg };
        LauncherProvider.delete(mContext, CONTENT_URI, whereType, typeArg);
    }

    /**
     * 取得下载中的任务个数
     * @return 下载中任务的个数
     */
    public static synchronized int getDownloaddingCount() {
        // Counts rows in WAIT, RETRY or ONGOING state; if the count throws, the exception is
        // swallowed and 0 is returned.
        int count = 0;
        try{
            Context mContext = MyApp.getInstance().getApplicationContext();
            final String whereType = COLUMN_STATE + " < ? ";
            final String[] typeArg = { "" + STATE_PAUSE };
            count = LauncherProvider.count(mContext, CONTENT_URI, whereType, typeArg);
        }catch(Exception e){
            
        }
        return count;
    }

    /**
     * 按状态升序取出第offset个下载中的任务
     */
    public static synchronized DownloadTask loadOneDownloaddingTask(Context mContext, int offset) {
        // A fresh cursor sits before its first row at position -1, so move(offset + 1) lands on
        // row offset; offset 0 gives the first row. Rows are ordered by state ascending, so
        // waiting tasks come before retrying and ongoing ones. An offset past the end makes move
        // return false and the method returns null, as does any exception.
        final String whereType = COLUMN_STATE + " < ?";
        final String[] typeArg = { STATE_PAUSE + "" };

        final String whereOrder = COLUMN_STATE + " asc ";
        Cursor query = null;
        try {
            query = mContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, whereType,
                    typeArg, whereOrder);
            if (query.move(offset + 1)) {
                return getContent(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LauncherProvider.closeCursor(query);
        }
        return null;
    }

    public static synchronized ArrayList<DownloadTask> getDownloadTask(Context mContext, String pkg) {
        
        // An empty or null package returns null rather than an empty list, so callers must check
        // for both.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        final String whereType = COLUMN_PKG + " = ? ";
        final String[] typeArg = { pkg };

        Cursor query = null;
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        try {
            query = mContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, whereType,
                    typeArg, null);
            while (query.moveToNext()) {
                tasks.add(getContent(query));
            }
            // On success this returns the full list; if reading fails part way, the catch falls
            // through to the final return, which gives back the rows read so far.
            return tasks;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LauncherProvider.closeCursor(query);
        }
        return tasks;
    }

    /**
     * Same as the package lookup but narrowed by pushId; with null or empty pkg it returns null,
     * and a failure returns whatever rows were read before it.
     */
    public static synchronized ArrayList<DownloadTask> getDownloadTask(Context mContext, long pushId, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        final String whereType = COLUMN_PKG + " = ? and " + COLUMN_PUSHID + " = ? ";
        final String[] typeArg = { pkg, String.valueOf(pushId) };

        Cursor query = null;
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        try {
            query = mContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, whereType,
                    typeArg, null);
            while (query.moveToNext()) {
                tasks.add(getContent(query));
            }
            return tasks;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LauncherProvider.closeCursor(query);
        }
        return tasks;
    }

    /**
     * Returns the first row whose type and download URL match, or null for an empty URL, no match
     * or a query error.
     */
    public static synchronized DownloadTask getDownloadTaskWithUrl(Context mContext, int type,
            String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String whereType = COLUMN_TYPE + " = ? and " + COLUMN_DOWNLOAD_URL + " = ? ";
        final String[] typeArg = { type + "", url };
        Cursor query = null;
        try {
            query = mContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, whereType,
                    typeArg, null);
            if (query.moveToNext()) {
                return getContent(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LauncherProvider.closeCursor(query);
        }
        return null;
    }
    
    public static synchronized DownloadTask getDownloadTask(Context mContext, int type, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        // Matches on package and type only, so when several pushId rows share them the first row
        // the cursor returns is used.
        final String whereType = COLUMN_PKG + " = ? and " + COLUMN_TYPE + " = ? ";
        final String[] typeArg = { pkg, type + "" };
        return getDownloadTask(mContext, whereType, typeArg);
    }

    /**
     * Runs the given selection and decodes only the first row; null means no row or an exception,
     * which is printed and not rethrown.
     */
    private static DownloadTask getDownloadTask(Context mContext, final String whereType,
            final String[] typeArg) {
        Cursor query = null;
        try {
            query = mContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, whereType,
                    typeArg, null);
            if (query.moveToFirst()) {
                return getContent(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LauncherProvider.closeCursor(query);
        }
        return null;
    }
    /**
     * 取得所有的下载任务
     */
    public static synchronized ArrayList<DownloadTask> getAllDownloadTasks() {
        // A null selection and null arguments ask the provider for every row, finished ones
        // included.
        return getDownloadTasks(null, null);
    }

    /**
     * 取得所有未完成的下载任务
     */
    public static synchronized ArrayList<DownloadTask> getAllAutoUpdateTasks() {
        // state < STATE_FINISH keeps every unfinished task, paused ones included.
        final String whereType = COLUMN_STATE + " < ? ";
        final String[] typeArg = { STATE_FINISH + "" };
        return getDownloadTasks(whereType, typeArg);
    }

    /**
     * 取得暂停状态的任务
     */
    public static synchronized ArrayList<DownloadTask> getAllPausedTasks() {
        final String whereType = COLUMN_STATE + " = ? ";
        final String[] typeArg = { STATE_PAUSE + "" };
        return getDownloadTasks(whereType, typeArg);
    }

    /**
     * 取得下载状态的任务
     */
    public static synchronized ArrayList<DownloadTask> getAllDownloadingTasks() {
        // state < STATE_PAUSE keeps WAIT, RETRY and ONGOING rows and leaves out paused and
        // finished ones.
        final String whereType = COLUMN_STATE + " < ? ";
        final String[] typeArg = { STATE_PAUSE + "" };
        return getDownloadTasks(whereType, typeArg);
    }

    private static ArrayList<DownloadTask> getDownloadTasks(final String whereType, final String[] typeArg) {
        // Always queries through the application context from MyApp, so the public callers need no
        // Context. Any exception leaves the list with the rows already read, and never null.
        Context mContext = MyApp.getInstance().getApplicationContext();
        Cursor query = null;
        ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        try {
            query = mContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, whereType,
                    typeArg, null);

            while (query.moveToNext()) {
                DownloadTask downloadTask = getContent(query);
                downloadTasks.add(downloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LauncherProvider.closeCursor(query);
        }
        return downloadTasks;
    }
    
    /**
     * 按类型取得下载任务，以包名为键
     */
    public static synchronized HashMap<String, DownloadTask> getDownloadTasks(int type) {
        // Rows are keyed by package; if two rows of the given type share a pkg, the one later in
        // cursor order replaces the earlier.
        Context mContext = MyApp.getInstance().getApplicationContext();
        HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
        Cursor query = null;
        final String whereType = COLUMN_TYPE + " = ? ";
        final String[] typeArg = { type + "" };
        try {
            query = mContext.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, whereType,
                    typeArg, null);

            while (query.moveToNext()) {
                DownloadTask downloadTask = getContent(query);
                downloadTasks.put(downloadTask.pkg, downloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LauncherProvider.closeCursor(query);
        }
        
        return downloadTasks;
    }
    
    /**
     * 将所有暂停的任务恢复为等待状态
     */
    public static synchronized void goonAllAutoDownloadingTasks() {
        // Only PAUSE rows move to WAIT; finished and retrying rows are left as they are.
        Context mContext = MyApp.getInstance().getApplicationContext();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, DownloadTask.STATE_WAIT);
        final String whereType = COLUMN_STATE + " = ? ";
        final String[] typeArg = { STATE_PAUSE + "" };
        mContext.getContentResolver().update(DownloadTask.CONTENT_URI, cv, whereType, typeArg);
    }

    /**
     * 暂停所有下载中的任务
     */
    public static synchronized void pauseAllAutoDownloadingTasks() {
        // Moves every WAIT, RETRY and ONGOING row to PAUSE in one update, leaving finished rows
        // alone; goonAllAutoDownloadingTasks reverses it by setting them to WAIT.
        Context mContext = MyApp.getInstance().getApplicationContext();
        final ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, DownloadTask.STATE_PAUSE);
        final String whereType = COLUMN_STATE + " < ? ";
        final String[] typeArg = { STATE_PAUSE + "" };
        mContext.getContentResolver().update(DownloadTask.CONTENT_URI, cv, whereType,
                        typeArg);
    }

    /**
     * Uses the same filter and values as pauseAllAutoDownloadingTasks, so both have the same
     * effect on the table.
     */
    public static synchronized void pauseAllDownloadingTasks() {
        Context mContext = MyApp.getInstance().getApplicationContext();
        final ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, DownloadTask.STATE_PAUSE);
        final String whereType = COLUMN_STATE + " < ? ";
        final String[] typeArg = { STATE_PAUSE + "" };
        mContext.getContentResolver().update(DownloadTask.CONTENT_URI, cv, whereType,
                        typeArg);
    }
}
