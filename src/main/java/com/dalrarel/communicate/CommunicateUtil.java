package com.dalrarel.communicate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Files and packages for the cleaner. */
public class CommunicateUtil {

    /** What an APK file holds. */
    public static class AppSnippet {
        public String packageName;
        public int versionCode;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Bytes of a file, or of all the files a folder holds. */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /** Free bytes on external storage, 0 when it is not mounted. */
    public static long getSDCardAvailableSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** The package an APK file holds, or null when it is no APK. */
    public static AppSnippet getAppSnippet(Context context, Uri uri) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(uri.getPath(), 0);
        if (info == null) {
            return null;
        }
        AppSnippet snippet = new AppSnippet();
        snippet.packageName = info.packageName;
        snippet.versionCode = info.versionCode;
        return snippet;
    }

    public static boolean isInstalledApk(Context context, String packageName) {
        return isInstalledApk(context, packageName, 0);
    }

    /** Whether the package is installed in this version or a newer one. */
    public static boolean isInstalledApk(Context context, String packageName, int versionCode) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
