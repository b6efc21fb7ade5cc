package com.ss.android.sdk.article.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The users' avatars already loaded, by url, kept in memory up to an eighth of the heap.
 */
public class UserCache {
    private final LruCache<String, Bitmap> bitmaps;

    public UserCache(Context context) {
        int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        bitmaps = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String url) {
        return url == null ? null : bitmaps.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            bitmaps.put(url, bitmap);
        }
    }
}
