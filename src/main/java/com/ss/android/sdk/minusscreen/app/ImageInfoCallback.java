/*
 * Receives an ImageInfo once a loader has finished with it.
 */
package com.ss.android.sdk.minusscreen.app;

import com.ss.android.sdk.article.base.model.ImageInfo;

public interface ImageInfoCallback {
    void onImageInfoLoaded(ImageInfo imageInfo);
}
