package com.selravel.browser.fasticon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image that AUtils has fetched; null when it is not fetched or not an image.
 */
public class ImageUtils {

	public static Bitmap readImg(String url) {
		byte[] bytes = url == null ? null : AUtils.CACHE.get(url);
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
