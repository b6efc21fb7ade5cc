package com.ss.android.sdk.article.base.app;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ss.android.common.util.DownloadConfig;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.UserCache;
import com.ss.android.sdk.article.base.model.ImageInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads small images (avatars) into image views: the placeholder first, then the image fetched
 * through Universal Image Loader, scaled to the size given and with rounded corners, kept in the
 * UserCache. While disabled (no network images) only the placeholder shows; while stopped, loads
 * wait for resume().
 */
public class ArticleDataSource {
    private final int placeholderId;
    private final DownloadConfig queue;
    private final UserCache cache;
    private final int size;
    private final int cornerRadius;
    private final Map<ImageView, String> bound = new WeakHashMap<>();
    private boolean enabled = true;
    private boolean stopped;
    private boolean destroyed;

    /** The two flags are the callers' display options; this loader does not tell them apart. */
    public ArticleDataSource(int placeholderId, DownloadConfig queue, UserCache cache, int size,
                             boolean flag1, int cornerRadius, boolean flag2) {
        this.placeholderId = placeholderId;
        this.queue = queue;
        this.cache = cache;
        this.size = size;
        this.cornerRadius = cornerRadius;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void bindAvatar(ImageView view, String url) {
        if (view == null) {
            return;
        }
        bound.put(view, url);
        Bitmap bitmap = cache == null ? null : cache.get(url);
        if (bitmap != null) {
            show(view, bitmap);
            return;
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        if (!stopped) {
            load(view, url);
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
        drawable.setCornerRadius(cornerRadius);
        view.setImageDrawable(drawable);
    }

    private void load(final ImageView view, final String url) {
        if (!enabled || destroyed || StringUtils.isEmpty(url)) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        loader.loadImage(url, new ImageSize(size, size), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (destroyed || loadedImage == null) {
                    return;
                }
                if (cache != null) {
                    cache.put(url, loadedImage);
                }
                if (url.equals(bound.get(view))) {
                    show(view, loadedImage);
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }

    /** Loads what was bound while stopped. */
    public void resume() {
        stopped = false;
        for (Map.Entry<ImageView, String> e : new WeakHashMap<>(bound).entrySet()) {
            if (cache == null || cache.get(e.getValue()) == null) {
                load(e.getKey(), e.getValue());
            }
        }
    }

    public void destroy() {
        destroyed = true;
        bound.clear();
        if (queue != null) {
            queue.stop();
        }
    }

    // feed: the list rows hand the image as an ImageInfo

    /** bindAvatar with the image's first url. */
    public void setImageInfo(ImageView view, ImageInfo info) {
        bindAvatar(view, ImageInfo.getUrlFromImageInfo(info, false));
    }

    public void a(ImageView view, ImageInfo info) {
        setImageInfo(view, info);
    }

    /** Forgets the view and shows nothing in it. */
    public void releaseImage(ImageView view) {
        if (view != null) {
            bound.remove(view);
            view.setImageDrawable(null);
        }
    }

    public void b(ImageView view) {
        releaseImage(view);
    }
}
