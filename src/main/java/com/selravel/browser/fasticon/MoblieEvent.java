/*
 * Implements press-back-twice-to-exit: the first back press shows a toast and records the time,
 * and a second press within 2000 ms finishes the activity.
 */
package com.selravel.browser.fasticon;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

public class MoblieEvent {
	/**
	 * Because this field is static, every calling activity shares it, so a press in one activity
	 * counts toward a second press in another.
	 */
	private static long mExitTime = 0;

	private static boolean keyback(int keyCode, KeyEvent event,
			final Activity context, int resId, CharSequence txt) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				if (resId != 0) {
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}
				if (txt != null) {
					Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
				}

				mExitTime = System.currentTimeMillis();
			} else {
				context.finish();
			}
			return true;
		}
		return false;
	}

	public static boolean keyCodeBack(int keyCode, KeyEvent event,
			final Activity context, int resId) {

		return keyback(keyCode, event, context, resId, null);

	}

	public static boolean keyCodeBack(int keyCode, KeyEvent event,
			final Activity context, final CharSequence txt) {
		return keyback(keyCode, event, context, 0, txt);
	}
}
