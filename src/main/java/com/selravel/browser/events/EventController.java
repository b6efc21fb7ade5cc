package com.selravel.browser.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands download events to the registered listeners, on the main thread.
 */
public class EventController {
	private static EventController sInstance;
	private final List<IDownloadEventsListener> mDownloadListeners = new ArrayList<IDownloadEventsListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized EventController getInstance() {
		if (sInstance == null) {
			sInstance = new EventController();
		}
		return sInstance;
	}

	public synchronized void addDownloadListener(IDownloadEventsListener listener) {
		if (!mDownloadListeners.contains(listener)) {
			mDownloadListeners.add(listener);
		}
	}

	public synchronized void removeDownloadListener(IDownloadEventsListener listener) {
		mDownloadListeners.remove(listener);
	}

	/**
	 * event is one of the EventConstants names; data goes to each listener as it is.
	 */
	public void fireDownloadEvent(final String event, final Object data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<IDownloadEventsListener> listeners;
				synchronized (EventController.this) {
					listeners = new ArrayList<IDownloadEventsListener>(mDownloadListeners);
				}
				for (IDownloadEventsListener l : listeners) {
					l.onDownloadEvent(event, data);
				}
			}
		});
	}
}
