package com.ss.android.sdk.article.base;

import android.content.Context;

import java.io.File;

/**
 * Where the downloaded images are kept: decoded ones in memory (by key), their files in the
 * app's cache folder, "<key>.dat" when complete and "<key>.tmp" while being downloaded.
 */
public class ImageStorage extends UserCache {
    private final File dir;

    public ImageStorage(Context context) {
        super(context);
        dir = new File(context.getCacheDir(), "images");
    }

    /** The folder of the key's files. */
    public String getFilePath(String key) {
        return dir.getPath();
    }

    public String getFinalFilePath(String key) {
        return new File(dir, key + ".dat").getPath();
    }

    public String getTempFilePath(String key) {
        return new File(dir, key + ".tmp").getPath();
    }

    /** The complete file of the key, whether it exists or not. */
    public String getLocalPath(String key) {
        return getFinalFilePath(key);
    }

    public String getLocalTempPath(String key) {
        return getTempFilePath(key);
    }
}
