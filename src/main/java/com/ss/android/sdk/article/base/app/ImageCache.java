package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.sdk.article.base.ImageStorage;

/**
 * The image storage of a feed list, shared by its image loaders.
 */
public class ImageCache extends ImageStorage {
    public ImageCache(Context context) {
        super(context);
    }
}
