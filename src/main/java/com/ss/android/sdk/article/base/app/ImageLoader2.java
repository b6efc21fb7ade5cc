package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.DownloadConfig;
import com.ss.android.common.util.RequestQueue;
import com.ss.android.sdk.article.base.ImageStorage;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the images of lists and pages (ImageInfo) into image views: the placeholder first, then
 * the image from the storage's memory or file, else downloaded into the storage on a few worker
 * threads and decoded within the maximum size. Each view's plain tag is the key of the image it
 * shows. Under LoadImagePolicy.NEVER nothing is downloaded; while stopped, loads wait for
 * resume(). Subclasses hear the progress, the end of each download and, when they support GIFs,
 * the file of a GIF.
 */
public class ImageLoader2 implements ThreadPoolLoader.Callback<String, ImageInfo, Void, Void, String> {
    private final Context context;
    private final DownloadConfig queue;
    private final ImageStorage storage;
    private final int maxSide;
    /** The width the images are shown at. */
    protected final int imageWidth;
    private final int placeholderId;
    private final boolean gif;
    private final ThreadPoolLoader<String, ImageInfo, Void, Void, String> loader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, ImageInfo> bound = new WeakHashMap<>();
    private volatile LoadImagePolicy policy = LoadImagePolicy.ALWAYS;
    private boolean stopped;
    private boolean destroyed;

    public ImageLoader2(Context context, DownloadConfig queue, int threads, int queueSize, int retries,
                        ImageStorage storage, int maxWidth, int maxHeight) {
        this(context, queue, threads, queueSize, retries, storage, maxWidth, maxHeight, 0);
    }

    public ImageLoader2(Context context, DownloadConfig queue, int threads, int queueSize, int retries,
                        ImageStorage storage, int maxWidth, int maxHeight, int placeholderId) {
        this(context, queue, threads, queueSize, retries, storage, maxWidth, maxHeight, placeholderId, false);
    }

    /** retries is the callers' count; a failed image is tried again the next time it is shown. */
    public ImageLoader2(Context context, DownloadConfig queue, int threads, int queueSize, int retries,
                        ImageStorage storage, int maxWidth, int maxHeight, int placeholderId, boolean gif) {
        this.context = context.getApplicationContext();
        this.queue = queue;
        this.storage = storage;
        this.maxSide = Math.max(maxWidth, maxHeight);
        this.imageWidth = maxWidth;
        this.placeholderId = placeholderId;
        this.gif = gif;
        this.loader = new ThreadPoolLoader<>(Math.max(queueSize, threads), Math.min(threads, 4), this);
    }

    public void setLoadImagePolicy(LoadImagePolicy policy) {
        this.policy = policy == null ? LoadImagePolicy.ALWAYS : policy;
    }

    /** Shows the image in the view; the flag is the callers' display option, always false. */
    public void displayImage(ImageView view, ImageInfo info, boolean flag) {
        if (view == null) {
            return;
        }
        String key = info == null ? null : info.mKey;
        view.setTag(key);
        if (key == null) {
            bound.remove(view);
            setPlaceholder(view);
            return;
        }
        bound.put(view, info);
        Bitmap bitmap = storage.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        setPlaceholder(view);
        if (!stopped && !destroyed) {
            loader.loadData(key, info, null, null);
        }
    }

    private void setPlaceholder(ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /** displayImage under the names its callers use. */
    public void load(ImageView view, ImageInfo info, boolean flag) {
        displayImage(view, info, flag);
    }

    public void bindImage(ImageView view, ImageInfo info, boolean flag) {
        displayImage(view, info, flag);
    }

    public void loadImage(ImageView view, ImageInfo info, boolean flag) {
        displayImage(view, info, flag);
    }

    public void b(ImageView view, ImageInfo info, boolean flag) {
        displayImage(view, info, flag);
    }

    /** Forgets the view, so that a load still running does not reach it. */
    public void cancelDisplay(ImageView view) {
        bound.remove(view);
    }

    /** cancelDisplay under the names its callers use. */
    public void detach(ImageView view) {
        cancelDisplay(view);
    }

    public void cancelLoad(ImageView view) {
        cancelDisplay(view);
    }

    public void a(ImageView view) {
        cancelDisplay(view);
    }

    /** clearImage under the names its callers use. */
    public void release(ImageView view) {
        clearImage(view);
    }

    public void b(ImageView view) {
        clearImage(view);
    }

    public void clearImage(ImageView view) {
        if (view != null) {
            view.setTag(null);
            view.setImageDrawable(null);
        }
    }

    /** On a worker thread: the image's complete file (downloaded when missing), decoded into memory. */
    @Override
    public String doInBackground(final String key, ImageInfo info, Void unused) {
        String path = storage.getFinalFilePath(key);
        if (!new File(path).isFile()) {
            if (policy == LoadImagePolicy.NEVER || (queue != null && queue.isCanceled())) {
                return null;
            }
            RequestQueue<String> progress = new RequestQueue<String>() {
                @Override
                public void onProgress(String k, final int percent) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ImageView view : viewsOf(key)) {
                                ImageLoader2.this.onProgress(view, key, percent);
                            }
                        }
                    });
                }
            };
            if (!ArticleNavigator.downloadImage(context, -1, info.mUri, info.mUrlList, storage.getFilePath(key),
                    storage.getTempFilePath(key), path, progress, queue)) {
                return null;
            }
        }
        info.mDownloaded = true;
        Bitmap bitmap = BitmapUtils.loadBitmap(path, maxSide);
        if (bitmap == null) {
            return null;
        }
        storage.put(key, bitmap);
        return path;
    }

    @Override
    public void onLoaded(String key, ImageInfo info, Void a, Void b, String path) {
        if (destroyed) {
            return;
        }
        Bitmap bitmap = path == null ? null : storage.get(key);
        for (ImageView view : viewsOf(key)) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
            onDownloadFinished(key, view, bitmap != null);
            if (bitmap != null && info.mIsGif && isGifSupported()) {
                onGifLoaded(key, view, path);
            }
        }
    }

    private Iterable<ImageView> viewsOf(String key) {
        List<ImageView> views = new ArrayList<>();
        for (Map.Entry<ImageView, ImageInfo> e : bound.entrySet()) {
            if (key.equals(e.getValue().mKey) && key.equals(e.getKey().getTag())) {
                views.add(e.getKey());
            }
        }
        return views;
    }

    /** The download of the image the view shows has come to percent. */
    protected void onProgress(ImageView view, String key, int percent) {
    }

    /** The image the view shows is loaded (status true) or could not be. */
    protected void onDownloadFinished(String key, ImageView view, boolean status) {
    }

    protected boolean isGifSupported() {
        return gif;
    }

    /** The image the view shows is a GIF, kept in the file at gifPath. */
    protected void onGifLoaded(String key, ImageView view, String gifPath) {
    }

    public void stop() {
        stopped = true;
        loader.pause();
    }

    /** Loads what was bound while stopped. */
    public void resume() {
        stopped = false;
        loader.resume();
        for (Map.Entry<ImageView, ImageInfo> e : new WeakHashMap<>(bound).entrySet()) {
            if (storage.get(e.getValue().mKey) == null) {
                loader.loadData(e.getValue().mKey, e.getValue(), null, null);
            }
        }
    }

    public void destroy() {
        destroyed = true;
        bound.clear();
        loader.destroy();
        if (queue != null) {
            queue.stop();
        }
    }
}
