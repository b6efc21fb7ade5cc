package com.selravel.browser.ui.runnables;

import android.os.Handler;
import android.os.Looper;

import com.selravel.browser.ui.activities.IToolbarsContainer;

/**
 * Hides the container's tool bars after a delay, unless disabled in the meantime.
 */
public class HideToolbarsRunnable implements Runnable {

	private IToolbarsContainer mParent;
	private int mDelay;
	private volatile boolean mDisabled = false;

	public HideToolbarsRunnable(IToolbarsContainer parent, int delay) {
		mParent = parent;
		mDelay = delay;
	}

	public void setDisabled() {
		mDisabled = true;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(mDelay);
		} catch (InterruptedException e) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mDisabled && mParent != null) {
					mParent.hideToolbars();
				}
			}
		});
	}
}
