/*
 * load queues an ImageInfo under its mKey on a ThreadPoolLoader. Through LargeImageLoadCallback,
 * the worker uses the final or temp file from ImageStorage, downloads with ArticleNavigator when
 * neither exists, and decodes the file into a smaller RGB_565 bitmap. The result goes back through
 * onImageLoaded to the ImageLoadListener. The enabled flag is checked both when a load is
 * requested and when its result arrives.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.DownloadConfig;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.RequestQueue;
import com.ss.android.sdk.article.base.ImageStorage;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Loads large images in the background, downloading them when no local copy exists.
 */
public class LargeImageLoader {
    public interface ImageLoadListener {
        void onImageReady(String key, Bitmap bitmap);
    }

    final Context appContext;
    final DownloadConfig downloadConfig;
    final ImageStorage storage;
    final RequestQueue<String> requestQueue;
    final ImageLoadListener listener;
    ThreadPoolLoader.LoaderCallback<String, ImageInfo, Void, Void, Bitmap> loadCallback;
    ThreadPoolLoader<String, ImageInfo, Void, Void, Bitmap> loader;
    boolean enabled;

    public LargeImageLoader(Context appContext, DownloadConfig config, ImageStorage storage, RequestQueue<String> requestQueue,
                            ImageLoadListener listener) {
        // Passes 16 as maxThreadCount and 2 as maxQueue.
        this(appContext, config, storage, requestQueue, listener, 16, 2);
    }

    public LargeImageLoader(Context appContext, DownloadConfig config, ImageStorage storage, RequestQueue<String> requestQueue,
                            ImageLoadListener listener, int maxThreadCount, int maxQueue) {
        this.appContext = appContext.getApplicationContext();
        downloadConfig = config;
        this.storage = storage;
        this.listener = listener;
        this.requestQueue = requestQueue;
        this.loadCallback = new LargeImageLoadCallback(this);
        this.loader = new ThreadPoolLoader<String, ImageInfo, Void, Void, Bitmap>(maxThreadCount, maxQueue, loadCallback);
        enabled = true;
    }

    /**
     * When disabled, the request is dropped with no callback. A null info or null key calls the
     * listener at once on the caller's thread, with a null key and a null bitmap.
     */
    public void load(ImageInfo info) {
        if (!enabled)
            return;

        String key = (info != null) ? info.mKey : null;
        if (key == null) {
            listener.onImageReady(key, null);
        } else
            loader.loadData(key, info, null, null);
    }

    /**
     * Returns null when the file cannot be read or memory runs out; the Throwable branch catches
     * OutOfMemoryError.
     */
    Bitmap loadLocalBitmap(String localPath) {
        Bitmap bitmap = null;
        try {
            Bitmap source = BitmapUtils.loadBitmap(localPath, -1);
            if (source != null) {
                // re-encode as JPEG and decode as RGB_565 to reduce memory use
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                // The source is recycled right after compressing, so the full-size bitmap is freed
                // before the smaller copy is decoded.
                source.recycle();
                byte[] byteData = stream.toByteArray();
                stream.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                // RGB_565 uses 2 bytes per pixel instead of 4 and drops any transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length, options);
            }
        } catch (Exception e) {
            Logger.w("LargeImageLoader2", "loadLocal exception " + e);
        } catch (Throwable t) {
            Logger.d("LargeImageLoader2", "loadLocal oom:" + t);
        }
        return bitmap;
    }

    /**
     * Returns null on any failure, including a Throwable, which is logged.
     */
    Bitmap loadImage(String key, ImageInfo info) {
        try {
            String localPath = storage.getLocalPath(key);
            String localPathTmp = storage.getLocalTempPath(key);
            File localFile = new File(localPath);
            File localFileTmp = localPathTmp != null ? new File(localPathTmp) : null;
            boolean result;
            // A final or temp file left by an earlier load is used without downloading, so info
            // may be null in that case; a download needs info.
            if (localFile.isFile() || (localFileTmp != null && localFileTmp.isFile()))
                result = true;
            else {
                if (info == null)
                    return null;

                String filePath = storage.getFilePath(key);
                String fileFinalPath = storage.getFinalFilePath(key);
                String tmpFileFinalPath = storage.getTempFilePath(key);

                result = ArticleNavigator.downloadImage(appContext, -1, info.mUri,
                    info.mUrlList, filePath, tmpFileFinalPath, fileFinalPath, requestQueue, downloadConfig);
            }
            if (result) {
                // Prefers the final file and falls back to the temp path when the final file is
                // missing.
                Bitmap image = loadLocalBitmap(!new File(localPath).isFile() ? localPathTmp : localPath);
                // mDownloaded is set only when a bitmap was actually decoded.
                if (image != null && info != null)
                    info.mDownloaded = true;

                return image;
            }
        } catch (Throwable t) {
            Logger.d("LargeImageLoader2", "loadImage exception " + t);
        }

        return null;
    }

    void onImageLoaded(String key, Bitmap bitmap) {
        // Results that arrive after the loader is disabled are dropped.
        if (!enabled)
            return;

        listener.onImageReady(key, bitmap);
    }
}
