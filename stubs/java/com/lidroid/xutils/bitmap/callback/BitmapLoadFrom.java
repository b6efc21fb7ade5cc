// Working replacement of xUtils' BitmapLoadFrom for this app: where BitmapUtils got a bitmap.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
