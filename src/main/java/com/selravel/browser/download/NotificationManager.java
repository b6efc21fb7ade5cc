package com.selravel.browser.download;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;

import java.io.File;

/**
 * The notification of one download: progress while it runs, "done" when it ends. Its id is put
 * in Controller's list, so the browser clears it on exit.
 */
public class NotificationManager {
	private static final String CHANNEL = "download";
	private final Context mContext;
	private final int mId;
	private final String mTitle;
	private final android.app.NotificationManager mManager;

	public NotificationManager(Context context, int id, String title) {
		mContext = context;
		mId = id;
		mTitle = title;
		mManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			mManager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.Main_MenuDownload_manage), android.app.NotificationManager.IMPORTANCE_LOW));
		}
		if (!Controller.getInstance().getNitisList().contains(String.valueOf(id))) {
			Controller.getInstance().getNitisList().add(String.valueOf(id));
		}
	}

	private NotificationCompat.Builder builder() {
		Intent open = new Intent().setClassName(mContext, "com.selravel.browser.ui.activities.DownLoadManagerActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return new NotificationCompat.Builder(mContext, CHANNEL).setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(mTitle).setContentIntent(PendingIntent.getActivity(mContext, mId, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	public void showProgress(int percent) {
		mManager.notify(mId, builder().setOngoing(true).setProgress(100, percent, false)
				.setContentText(percent + "%").build());
	}

	public void showFinished(File file) {
		mManager.notify(mId, builder().setAutoCancel(true)
				.setContentText(mContext.getString(R.string.Main_DownloadFinishedMsg)).build());
	}

	public void cancel() {
		mManager.cancel(mId);
	}
}
