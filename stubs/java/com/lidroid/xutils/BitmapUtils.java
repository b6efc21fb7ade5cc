// Working replacement of xUtils' BitmapUtils for this app: display loads an image from an http(s)
// URL (URL.openConnection(), so the JVM's proxy properties apply), a file path or a content URI on
// a background thread, keeps it in a memory cache and hands it to the callback on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final int TIMEOUT_MS = 15000;

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    /** The last uri asked for each container (main thread only), so a recycled view keeps only its newest image. */
    private final Map<View, String> wanted = new WeakHashMap<>();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        wanted.put(container, uri);
        Bitmap cached = uri == null ? null : CACHE.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = open(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                // bitmap stays null: reported through onLoadFailed
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null)
                    CACHE.put(uri, result);
                if (!wanted.containsKey(container) || !Objects.equals(uri, wanted.get(container)))
                    return;
                wanted.remove(container);
                if (result != null)
                    callBack.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
                else
                    callBack.onLoadFailed(container, uri, null);
            });
        });
    }

    private InputStream open(String uri) throws IOException {
        if (uri == null || uri.isEmpty())
            throw new IOException("no image uri");
        if (uri.startsWith("/"))
            return new FileInputStream(uri);
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            URLConnection conn = new URL(uri).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            return conn.getInputStream();
        }
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
        if (in == null)
            throw new IOException("cannot open " + uri);
        return in;
    }
}
