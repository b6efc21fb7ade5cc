package com.selravel.browser.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selravel.browser.MyApp;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.PackageUtil;

import java.io.File;

/**
 * Runs the app-download tasks of LauncherProvider one at a time: waiting and retrying rows are
 * fetched into the download folder (".tmp" until done, resumed from what is there), then marked
 * FINISH and handed to the installer. A failed task is paused; action "h" (Wi-Fi is up) sets
 * paused tasks waiting again.
 */
public class DownloadService extends Service {
	public static final String ACTION_RESUME_ON_WIFI = "h";
	private static final String EXTRA_ACTION = "action";

	private DownloadTask mCurrent;

	public static void actionDownloadService(Context context, String action) {
		context.startService(new Intent(context, DownloadService.class).putExtra(EXTRA_ACTION, action));
	}

	/** Stores the task as waiting (or sets its row waiting again) and starts the service. */
	public static void addDownloadTask(Context context, int type, DownloadTask task) {
		task.type = type;
		DownloadTask.addDownloadTask(context, task);
		actionDownloadService(context, null);
	}

	public static void downloadUrlWithId(Context context, int type, String url, String pkg) {
		DownloadTask task = new DownloadTask();
		task.downloadUrl = url;
		task.pkg = pkg;
		task.title = pkg;
		task.downloadTime = System.currentTimeMillis();
		addDownloadTask(context, type, task);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_RESUME_ON_WIFI.equals(intent.getStringExtra(EXTRA_ACTION))) {
			DownloadTask.goonAllAutoDownloadingTasks();
		}
		if (mCurrent == null) {
			runNext();
		}
		return START_NOT_STICKY;
	}

	private void runNext() {
		mCurrent = DownloadTask.loadOneDownloaddingTask(this, 0);
		if (mCurrent == null) {
			stopSelf();
			return;
		}
		final DownloadTask task = mCurrent;
		task.updateState(this, DownloadTask.STATE_ONGOING);
		final File apk = new File(Constants.DOWNLOADPATH, task.pkg + ".apk");
		final File tmp = new File(Constants.DOWNLOADPATH, task.pkg + ".apk.tmp");
		NotificationManager notification = MyApp.notifylist.get(task.pkg);
		if (notification == null) {
			notification = new NotificationManager(getApplicationContext(), String.valueOf(task.downloadUrl).hashCode(), task.title);
			MyApp.notifylist.put(task.pkg, notification);
		}
		final NotificationManager n = notification;
		new HttpUtils().download(task.downloadUrl, tmp.getPath(), true, false, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				task.currDownloadSize = current;
				if (total > 0) {
					n.showProgress((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				tmp.renameTo(apk);
				task.updateState(DownloadService.this, DownloadTask.STATE_FINISH);
				n.showFinished(apk);
				if (!PackageUtil.installApkSilent(DownloadService.this, apk.getPath())) {
					PackageUtil.installApkNormal(apk.getPath());
				}
				runNext();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				task.updateState(DownloadService.this, DownloadTask.STATE_PAUSE);
				n.cancel();
				runNext();
			}
		});
	}
}
