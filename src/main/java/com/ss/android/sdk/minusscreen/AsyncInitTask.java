/*
 * Background task for asynchronous SDK startup. doInBackground creates the MinusScreenSdkCore
 * singleton off the main thread, and onPostExecute then fires the init-complete notifications on
 * the main thread. Every logged cost is measured from startTime, the moment init was called, so
 * later figures include the earlier steps.
 */
package com.ss.android.sdk.minusscreen;

import android.content.Context;
import android.os.AsyncTask;

import com.ss.android.common.util.Logger;

final class AsyncInitTask extends AsyncTask<Void, Void, Void> {
    /**
     * Example: init at 1000 ms and doInBackground starting at 1030 ms logs 30ms; an end at 1200 ms
     * logs 200ms, not 170ms.
     */
    final long startTime;
    final Context context;
    final String appKey;
    final ISsNewsSdkCallback callback;

    AsyncInitTask(long startTime, Context context, String appKey, ISsNewsSdkCallback callback) {
        this.startTime = startTime;
        this.context = context;
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... bg) {
        long endTime = System.currentTimeMillis();
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "doInBackground start costTime = " + (endTime - this.startTime) + "ms");
        }
        MinusScreenSdkCore.createInstance(this.context, this.appKey, this.callback);
        endTime = System.currentTimeMillis();
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "doInBackground end costTime = " + (endTime - this.startTime) + "ms");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        long endTime = System.currentTimeMillis();
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "onPostExecute start costTime = " + (endTime - this.startTime) + "ms");
        }
        // Follows createInstance in doInBackground, so the singleton exists by now unless its
        // constructor threw.
        MinusScreenSdkCore.getInstance().notifyInitComplete();
        endTime = System.currentTimeMillis();
        if (Logger.debug()) {
            Logger.d("MinusScreenSdk", "onPostExecute end costTime = " + (endTime - this.startTime) + "ms");
        }
    }
}
