/*
 * Connects LargeImageLoader to its thread pool. doInBackground reads or downloads the bitmap
 * through loadImage, and onLoaded passes the key and bitmap, null on failure, to onImageLoaded,
 * which forwards them to the listener.
 */
package com.ss.android.sdk.minusscreen.control;

import android.graphics.Bitmap;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.sdk.article.base.model.ImageInfo;

class LargeImageLoadCallback implements ThreadPoolLoader.LoaderCallback<String, ImageInfo, Void, Void, Bitmap> {
    final LargeImageLoader owner;
    LargeImageLoadCallback(LargeImageLoader loader){
        this.owner = loader;
    }
    @Override
    public Bitmap doInBackground(String key, ImageInfo info, Void param) {
        return owner.loadImage(key, info);
    }
    @Override
    public void onLoaded(String key, ImageInfo info, Void arg2, Void arg3, Bitmap bitmap) {
        owner.onImageLoaded(key, bitmap);
    }
}
