package com.selravel.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by SystemReceiver once the device has run for more than eight days. Nothing in the
 * program says what more it should do, so it stops as soon as it is started.
 */
public class BrowserService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
