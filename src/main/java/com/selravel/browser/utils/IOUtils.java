/*
 * Resolves the app's storage folders on Android. Each getter picks external storage when it is
 * mounted, or the app cache directory otherwise, and creates the wanted subfolder before returning
 * it. The bookmarks export folder sits inside the application folder, and the export listing reads
 * that folder for .xml files. Each getter can return null when no usable parent folder is found.
 */
package com.selravel.browser.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.selravel.browser.MyApp;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IOUtils {

    /**
     * Returns the cache directory of the MyApp instance, and a null passes through unchanged, so
     * callers must check the result.
     */
    public static File getCacheFile() {
        File cacheFile = MyApp.getInstance().getCacheDir();
        if (cacheFile == null)
            cacheFile = null;

        return cacheFile;
    }

    public final static String APPLICATION_FOLDER = "Android/data/com.selravel.browser/cache";
    public final static String APPLICATION_FOLDER1 = "Android1/data/com.selravel.browser/cache";
    private final static String BOOKMARKS_EXPORT_FOLDER = "bookmarks-exports";
    public final static String DOWNLOAD_FOLDER = "BRDownload";

    /**
     * Returns the application folder on the SDCARD, or under the cache folder
     * when no SDCARD is mounted.
     */
    public static File getApplicationFolder() {
        File parentFolder;
        // The parent is chosen again on each call, so the result can move between external storage
        // and the cache directory as the card is mounted or removed.
        if (isSDCardAvailable()) {
            parentFolder = Environment.getExternalStorageDirectory();
        } else {
            parentFolder = IOUtils.getCacheFile();
        }
        File applicationFolder = null;
        if (parentFolder != null) {
            String tmpFolder = APPLICATION_FOLDER1;
            String phoneModle = Build.MODEL;
            if (TextUtils.equals(phoneModle, "HUAWEI TIT-AL00")) {
                tmpFolder = APPLICATION_FOLDER1;
            }
            applicationFolder = new File(parentFolder, tmpFolder);
            // mkdirs creates every missing level of the nested path. Its result is not checked, so
            // the File is returned whether or not creation succeeded.
            if (!applicationFolder.exists()) {
                applicationFolder.mkdirs();
            }
        }

        return applicationFolder;
    }

    /**
     * Returns whether the primary SDCARD is available.
     */
    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Returns the download folder on the SDCARD, or under the cache folder
     * when no SDCARD is mounted. Returns null if the parent is not writable.
     */
    public static File getDownloadFolder() {
        File downloadFolder = null;
        File parentFolder;
        if (isSDCardAvailable()) {
            parentFolder = Environment.getExternalStorageDirectory();
        } else {
            parentFolder = IOUtils.getCacheFile();
        }

        // Unlike getApplicationFolder, this also requires a writable parent and returns null
        // otherwise. A single-level mkdir is enough because the folder sits directly under an
        // existing parent.
        if (parentFolder != null && parentFolder.canWrite()) {
            downloadFolder = new File(parentFolder, DOWNLOAD_FOLDER);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdir();
            }
        }

        return downloadFolder;
    }

    /**
     * Returns the bookmarks export folder.
     */
    public static File getBookmarksExportFolder() {
        File applicationFolder = getApplicationFolder();

        File exportedFolder = null;

        // getApplicationFolder has already created the parent, so a single-level mkdir is enough
        // here.
        if (applicationFolder != null) {
            exportedFolder = new File(applicationFolder,
                    BOOKMARKS_EXPORT_FOLDER);
            if (!exportedFolder.exists()) {
                exportedFolder.mkdir();
            }
        }

        return exportedFolder;
    }

    /**
     * Returns all the exported bookmarks file name.
     */
    public static List<String> getExportedBookmarksFileList() {
        List<String> pathList = new ArrayList<String>();

        File exportedFolder = getBookmarksExportFolder();

        if (exportedFolder != null) {
            // Keeps only regular files whose path ends in lower-case .xml, so directories and
            // other names are skipped.
            FileFilter fileFilter = new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile()
                            && pathname.getPath().endsWith(".xml");
                }
            };

            File[] bookmarksFileList = exportedFolder.listFiles(fileFilter);

            // listFiles yields null when the folder cannot be listed, which leaves the list empty
            // instead of failing.
            if (bookmarksFileList != null) {
                for (File f : bookmarksFileList) {
                    pathList.add(f.getName());
                }
            }

        }

        // Sorts names in reverse lexical order, so [a.xml, c.xml, b.xml] becomes [c.xml, b.xml,
        // a.xml]. The returned list is never null and is empty when nothing matches.
        Collections.sort(pathList, new Comparator<String>() {

            @Override
            public int compare(String arg0, String arg1) {
                return arg1.compareTo(arg0);
            }
        });

        return pathList;
    }

}
