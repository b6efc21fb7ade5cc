/*
 * Extends ImageLoader2 to update feed image holders, found through the view tag stored under the
 * "jrtt_tag_image_holder" id. A finished download shows the holder's layer, progress sets the
 * level of the placeholder drawable, and a loaded gif replaces the view's image with an animated
 * GifDrawable sized to the loader's width. Each callback acts only when the key matches the
 * holder's current imageInfo.mKey. Results for a view that has since been bound to another image
 * are therefore dropped.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.common.util.DownloadConfig;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.ImageStorage;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedActionViews;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedImageHolder;

import pl.droidsonroids.gif.GifDrawable;

public class GifAwareImageLoader extends ImageLoader2 {
    public GifAwareImageLoader(Context ctx, DownloadConfig cfg, int cacheSize, int poolThreads, int poolQueue, ImageStorage storage, int maxImageWidth,
                               int maxImageHeight, int defaultRadius) {
        super(ctx, cfg, cacheSize, poolThreads, poolQueue, storage, maxImageWidth, maxImageHeight, defaultRadius, true);
    }

    /**
     * Shows the layer only for a successful download whose key matches the holder's image, and
     * only if it is not already visible; a tag that is not a FeedActionViews is ignored.
     */
    @Override
    protected void onDownloadFinished(String key, ImageView imageView, boolean status) {
        if (key == null || imageView == null)
            return;

        Object tag = imageView.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_holder"));
        FeedActionViews holder = (tag instanceof FeedActionViews ) ? (FeedActionViews) tag : null;
        if (holder != null && holder.article != null && holder.imageInfo != null) {
            ImageInfo info = holder.imageInfo;
            if (holder.layer.getVisibility() != View.VISIBLE && info != null) {
                if (key.equals(info.mKey) && status)
                    holder.layer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs only while the layer is visible. The percent is scaled to the Drawable level range of 0
     * to 10000, so 45 percent sets level 4500.
     */
    @Override
    protected void onProgress(final ImageView imageView, String key, int percent) {
        if (key == null || imageView == null)
            return;

        Object tag = imageView.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_holder"));
        FeedImageHolder holder = (tag instanceof FeedImageHolder) ? (FeedImageHolder) tag : null;
        if (holder != null && holder.article != null && holder.imageInfo != null && holder.layer.getVisibility() == View.VISIBLE) {
            if (key.equals(holder.imageInfo.mKey)) {
                if (holder.imageView.getVisibility() != View.VISIBLE)
                    holder.imageView.setVisibility(View.VISIBLE);
                Drawable drawable = holder.imageView.getDrawable();
                if (drawable != null)
                    drawable.setLevel(percent * 100);
            }
        }
    }

    @Override
    protected boolean isGifSupported() {
        return true;
    }

    /**
     * Requires both the holder's image key and the view's plain tag to equal the loaded key.
     */
    @Override
    protected void onGifLoaded(String key, ImageView iv, String gifPath) {
        if (key == null || iv == null)
            return;

        Object tag = iv.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_holder"));
        FeedImageHolder holder = (tag instanceof FeedImageHolder) ? (FeedImageHolder) tag : null;
        if (holder != null && holder.article != null && holder.imageInfo != null && holder.layer.getVisibility() == View.VISIBLE) {
            if (!key.equals(iv.getTag()))
                return;
            // The placeholder is hidden before decoding, so it stays hidden even when no
            // GifDrawable can be built; a decode error is swallowed and the view keeps its old
            // image.
            holder.imageView.setVisibility(View.INVISIBLE);

            ImageInfo info = holder.imageInfo;
            if (key.equals(info.mKey)) {
                GifDrawable d = null;
                if (gifPath != null) {
                    try {
                        d = new GifDrawable(gifPath);
                    } catch (Throwable t) {
                    }
                }
                ViewUtils2.setViewVisibility(holder.imageView, View.INVISIBLE);
                if (d != null) {
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    if (layoutParams != null && info.mWidth > 0) {
                        int width = imageWidth;
                        // Keeps the gif's aspect ratio with integer math: width 720 and a 400 by
                        // 300 gif give a height of 720 * 300 / 400 = 540. The mWidth check above
                        // prevents division by zero.
                        int height = imageWidth * info.mHeight / info.mWidth;
                        // Layout params are reassigned only when the size differs, so no layout
                        // request is made when nothing changed.
                        if (layoutParams.width != width || layoutParams.height != height) {
                            layoutParams.width = width;
                            layoutParams.height = height;
                            iv.setLayoutParams(layoutParams);
                        }
                    }
                    iv.setImageDrawable(d);
                }
            }
        }
    }
}
