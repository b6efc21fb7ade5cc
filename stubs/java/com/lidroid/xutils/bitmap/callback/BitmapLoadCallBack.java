// Working replacement of xUtils' BitmapLoadCallBack for this app: BitmapUtils.display calls one
// of these on the main thread once the image is loaded or has failed.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** drawable is the failure image; none is configured, so it is null. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
