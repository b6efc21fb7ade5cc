// Working replacement of xUtils' BitmapDisplayConfig for this app: the display settings
// BitmapUtils hands to BitmapLoadCallBack.onLoadCompleted; the app sets none.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
