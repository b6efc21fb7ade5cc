package com.selravel.browser.fasticon;

import android.content.Context;

/**
 * Shortcut look-up, as FastIconUtil does it (the launcher's favorites table).
 */
public class ShortCutUtils {

	public static boolean hasShortcut(Context context, String title) {
		return FastIconUtil.hasShortcut(context, title);
	}
}
