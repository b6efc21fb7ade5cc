/*
 * Loads data for an ImageInfo and reports back through the given callback.
 */
package com.ss.android.sdk.minusscreen.app;

import com.ss.android.sdk.article.base.model.ImageInfo;

public interface ImageInfoLoader {
    void loadImageInfo(ImageInfo imageInfo, ImageInfoCallback callback);
}
