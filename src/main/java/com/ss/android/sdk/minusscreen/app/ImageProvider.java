package com.ss.android.sdk.minusscreen.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.ss.android.common.util.ParseUtils;
import com.ss.android.sdk.article.base.ImageStorage;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the article page's images to its web view: content://AUTHORITY/image?url=..&group_id=..
 * &index=..&ad=0|1 answers the image file, from the image cache or downloaded into it first, and
 * then tells the open detail pages that the image at that position has arrived.
 */
public class ImageProvider extends ContentProvider {
    /** An open page that wants to know when one of its images has been loaded. */
    public interface Callback {
        void onRemoteImageLoaded(long groupId, int position, boolean isAd, boolean videoShown);
    }

    private static final List<WeakReference<Callback>> callbacks = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void register(Callback callback) {
        synchronized (callbacks) {
            callbacks.add(new WeakReference<>(callback));
        }
    }

    public static void removeListener(Callback callback) {
        synchronized (callbacks) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                Callback c = callbacks.get(i).get();
                if (c == null || c == callback) {
                    callbacks.remove(i);
                }
            }
        }
    }

    private static void notifyLoaded(final long groupId, final int position, final boolean isAd) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Callback> live = new ArrayList<>();
                synchronized (callbacks) {
                    for (WeakReference<Callback> ref : callbacks) {
                        if (ref.get() != null) {
                            live.add(ref.get());
                        }
                    }
                }
                for (Callback c : live) {
                    c.onRemoteImageLoaded(groupId, position, isAd, false);
                }
            }
        });
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String url = uri.getQueryParameter("url");
        if (url == null || getContext() == null) {
            throw new FileNotFoundException(uri.toString());
        }
        ImageInfo info = new ImageInfo(url, null);
        ImageStorage storage = new ImageStorage(getContext());
        File file = new File(storage.getLocalPath(info.mKey));
        if (!file.isFile()) {
            boolean loaded = ArticleNavigator.downloadImage(getContext(), 5 * 1024 * 1024, url, null,
                    storage.getFilePath(info.mKey), storage.getLocalTempPath(info.mKey), file.getPath(), null, null);
            if (!loaded || !file.isFile()) {
                throw new FileNotFoundException(url);
            }
            notifyLoaded(ParseUtils.parseLong(uri.getQueryParameter("group_id"), 0L),
                    ParseUtils.parseInt(uri.getQueryParameter("index"), -1), "1".equals(uri.getQueryParameter("ad")));
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
