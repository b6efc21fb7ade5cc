package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.sdk.article.base.ImageStorage;

/**
 * The image storage of an essay page, shared by its image loaders and its large-image popup.
 */
public class ImageFetcher extends ImageStorage {
    public ImageFetcher(Context context) {
        super(context);
    }
}
