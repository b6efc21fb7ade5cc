/*
 * Shows one preloaded app as an icon tile with its label and, on request, installs or opens it
 * while a timed, simulated progress bar fills over the icon. startMiaoZhuangProgress is the entry
 * point. A package that is already installed gets ten progress steps and a launch after three
 * seconds. A package that is not installed is installed silently on a worker thread, and a normal
 * install is started if that fails. MyHandler delivers the progress steps and the delayed launch
 * to the thread that built the view, and isInstall blocks a second start until a launch or a
 * failure clears it.
 */
package com.selravel.browser.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.db.PreLoad;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.utils.Crc32Util;
import com.selravel.browser.utils.PackageUtil;

import java.io.File;

/**
 * 自定义view,显示图标与文字
 */
public class PreAppView extends FrameLayout {

	/**
	 * Created in initView with no Looper argument, so it runs its messages and posted runnables on
	 * the thread that constructs this view; the worker thread in startMiaoZhuangProgress changes
	 * the views only by queuing work here.
	 */
	private MyHandler mHandler;

	private PackageManager sPackageManager;
	private ApplicationInfo sApplicationInfo;

	private ImageView mImageView;
	private View mProgressbarContainer;
	private ProgressBar mDownloadProgress;

	private TextView title;

	private PackageUtil.AppSnippet snippet;

	private ImageView miaowanView;
	private Context context;
	/**
	 * Re-entry guard: set when startMiaoZhuangProgress begins, and cleared after the launch runs,
	 * after a silent-install failure, or when the file is not a valid APK; while it is set,
	 * further calls return at once.
	 */
	private boolean isInstall = false;

	public PreAppView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		mHandler = new MyHandler();

		inflate(getContext(), R.layout.preloadapp_item, this);

		mProgressbarContainer = findViewById(R.id.layout_progressbar_container);
		mDownloadProgress = (ProgressBar) findViewById(R.id.pb_download);
		mImageView = (ImageView) findViewById(R.id.icon);
		miaowanView = (ImageView) findViewById(R.id.iv_sign_miaozhuang);
		title = (TextView) findViewById(R.id.title);

		sPackageManager = getContext().getPackageManager();

	}

	public void setData(PackageUtil.AppSnippet snippet) {
		this.snippet = snippet;

		// The icon is set as the image background rather than its source, so the bar container
		// drawn over it can be masked to the same outline.
		mImageView.setBackgroundDrawable(snippet.icon);
		title.setText(snippet.label);
	}

	public void setMiaoWanVisible(boolean b) {
		miaowanView.setVisibility(View.GONE);
	}

	/**
	 * Drives the simulated progress: a step message carries a percentage in its data bundle under
	 * the key "progress", and the end message hides the bar container.
	 */
	class MyHandler extends Handler {
		private static final int MSG_REFRES_VIRTUAL_PROGRESS = 1;
		private static final int MSG_END_VIRTUAL_PROGRESS = 2;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRES_VIRTUAL_PROGRESS:
				int progress = msg.getData().getInt("progress");
				refreshDownloadProgress(progress);
				break;
			case MSG_END_VIRTUAL_PROGRESS:
				mProgressbarContainer.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}

		/**
		 * Queues one step that shows progress after delay milliseconds; several steps can be
		 * pending at once, each with its own delay.
		 */
		public void refreshVirtualProgress(int progress, int delay) {
			Message sMessage = obtainMessage(MSG_REFRES_VIRTUAL_PROGRESS);
			sMessage.getData().putInt("progress", progress);
			sendMessageDelayed(sMessage, delay);
		}

		/**
		 * Drops every pending step before queuing the hide, so a queued step cannot make the
		 * container visible again after it has been hidden.
		 */
		public void endVirtualProgress() {
			removeMessages(MSG_REFRES_VIRTUAL_PROGRESS);
			sendEmptyMessage(MSG_END_VIRTUAL_PROGRESS);
		}
	}

	/**
	 * Called from handleMessage but posts again to the same handler, so the bar update runs one
	 * queue turn after the step message.
	 */
	private void refreshDownloadProgress(int progress) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showDownloadProgress();
				mDownloadProgress.setProgress(progress);
			}
		});

	}


	/**
	 * Makes the container visible and, on first use only, gives it a background masked to the icon
	 * outline; the null-background check keeps later steps from rebuilding the bitmap.
	 */
	private void showDownloadProgress() {

		if (mProgressbarContainer.getVisibility() != View.VISIBLE) {
			mProgressbarContainer.setVisibility(View.VISIBLE);
		}
		if (mProgressbarContainer.getBackground() == null) {

			int width = mImageView.getWidth();
			int height = mProgressbarContainer.getHeight();
			// Before layout the container height is 0, so the bar falls back to a fifth of the
			// icon height, e.g. 20 px for a 100 px icon.
			if (height == 0) {
				height = mImageView.getHeight() / 5;
			}

			int bgColor = getResources().getColor(
					R.color.bg_icon_download_progressbar);
			Bitmap sBgDownloadProgress = getRoundedCornerBitmap(width, height,
					bgColor);

			mProgressbarContainer
					.setBackgroundDrawable(new BitmapDrawable(getResources(),
							sBgDownloadProgress));
		}
	}

	/**
	 * Queues ten steps of 0, 10, … 90 percent, with step i after rate*i ms; with rate 300 they
	 * land between 0 and 2700 ms, just before the 3000 ms launch used for installed apps, so the
	 * bar never receives 100 from here.
	 */
	private void startVirtualProgress(int rate) {
		for (int i = 0; i < 10; i++) {
			int progress = i * 10;
			mHandler.refreshVirtualProgress(progress, rate * i);
		}
	}

	private void endVirtualProgress() {
		mHandler.endVirtualProgress();
	}

	public void startMiaoZhuangProgress(final PackageUtil.AppSnippet appSnippet) {

		// Only the first call proceeds; later calls return until a launch or a failure clears the
		// flag.
		if (!isInstall) {
			isInstall = true;
		} else {
			return;
		}

		final String packageName = appSnippet.packageName;
		boolean isInstalled = PackageUtil.isInstalledApk(getContext(),
				packageName);
		// Installed case: nothing is installed, only the simulated progress runs, a launch is
		// queued for 3 s, and the CRC strings of the installed APK and of the file at
		// appSnippet.path are compared; the local-install statistic is recorded only when they
		// match.
		if (isInstalled) {
			startVirtualProgress(300);
			startMiaoZhuangApp(appSnippet, 3000L);
			try {
				sApplicationInfo = sPackageManager.getApplicationInfo(
						appSnippet.packageName, 0);
				String recomCRC32 = Crc32Util
						.getApkFileSFCrc32(sApplicationInfo.sourceDir);
				String downCRC32 = Crc32Util
						.getApkFileSFCrc32(appSnippet.path);

				if (recomCRC32.equals(downCRC32)) {
					StatisticsUtil.addLocalRecommendInstall(
							appSnippet.packageName, recomCRC32);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// Lookup failure skips only the statistic; the launch is already queued.
				e.printStackTrace();
			}
		} else {
			
			// The install work runs off the calling thread; progress steps and the hide still go
			// through mHandler, which only queues messages for its own thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String path = appSnippet.path;
					if (PackageUtil.isApkFile(getContext(), path)) {
						startVirtualProgress(300);
						boolean success = PackageUtil.installApkSilent(
								getContext(), path);
						// Hides the bar once the install call returns, whatever its result, and
						// cancels any steps not yet shown.
						endVirtualProgress();
						// The CRC is read here, before the success branch deletes the file, so the
						// statistic below has a value in both outcomes.
						String recomCRC32 = Crc32Util.getApkFileSFCrc32(appSnippet.path);

						// 静默安装失败时，改为普通安装
						if (!success) {
							// On failure, a broadcast carrying the file size in bytes is sent, the
							// normal install flow is started, and the guard is cleared so the user
							// can try again.
							Intent sInsertReceiverDownloadAppFinish = new Intent("com.dalrarel.communicate.ACTION_INSTALL");

							sInsertReceiverDownloadAppFinish.putExtra("size", new File(path).length());
							context.sendBroadcast(sInsertReceiverDownloadAppFinish);
							PackageUtil.installApkNormal(path);
							isInstall = false;
						} else {

							// After a silent install succeeds, the APK file is deleted and the app
							// is launched after 100 ms; isInstall stays set until that launch
							// runs.
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
							startMiaoZhuangApp(appSnippet, 100L);
						}
						StatisticsUtil.addLocalRecommendInstall(appSnippet.packageName, recomCRC32);
					} else {
						// Not a valid APK: no progress was started, and only the guard is cleared,
						// on the handler thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// 不是有效的安装文件
								isInstall = false;
							}
						});
					}
				}
			}).start();
			
		}

	}

	/**
	 * Runs on mHandler after delay ms: opens the app, clears the guard, hides the marker, and
	 * marks the snippet as installed before saving it through PreLoad.update.
	 */
	private void startMiaoZhuangApp(final PackageUtil.AppSnippet shortcutInfo, long delay) {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PackageUtil.startApp(shortcutInfo.packageName);
				isInstall = false;

				setMiaoWanVisible(false);

				shortcutInfo.isInstall = true;

				PreLoad.update(shortcutInfo);

			}
		}, delay);

	}

	/**
	 * Builds the bar background. A colour strip of width x height is drawn at the bottom of an
	 * icon-sized bitmap, then bg_icon, scaled to the icon size, is composited with DST_IN, which
	 * keeps the strip only where bg_icon is opaque, so the bar follows the icon outline. For a
	 * 100x100 icon and a 20 px bar, the strip covers y 80 to 100. Any exception, such as a zero
	 * width before layout, yields null.
	 */
	private Bitmap getRoundedCornerBitmap(int width, int height, int color) {
		Bitmap sBitmap = null;
		try {
			Bitmap sRawBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColor(color);
			Rect sRect = new Rect(0, 0, sRawBitmap.getWidth(),
					sRawBitmap.getHeight());
			Canvas sCanvas_raw = new Canvas(sRawBitmap);
			sCanvas_raw.drawRect(sRect, paint);
			sBitmap = Bitmap.createBitmap(mImageView.getWidth(),
					mImageView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas sCanvas = new Canvas(sBitmap);
			sCanvas.drawBitmap(sRawBitmap, 0,
					sBitmap.getHeight() - sRawBitmap.getHeight(), paint);

			paint.setAntiAlias(true);
			paint.setColor(0xFF000000);
			paint.setStyle(Paint.Style.FILL);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			Bitmap sBitmapBackground = BitmapFactory.decodeResource(
					getContext().getResources(), R.drawable.bg_icon);
			float scaleWidth = ((float) sBitmap.getWidth())
					/ sBitmapBackground.getWidth();
			float scaleHeight = ((float) sBitmap.getHeight())
					/ sBitmapBackground.getHeight();
			Matrix sMatrix = new Matrix();
			sMatrix.postScale(scaleWidth, scaleHeight);
			sBitmapBackground = Bitmap.createBitmap(sBitmapBackground, 0, 0,
					sBitmapBackground.getWidth(),
					sBitmapBackground.getHeight(), sMatrix, true);
			Rect sRect_bg = new Rect(0, 0, sBitmapBackground.getWidth(),
					sBitmapBackground.getHeight());
			sCanvas.drawBitmap(sBitmapBackground, sRect_bg, sRect_bg, paint);// 以Mode.DST_IN模式合成图片

		} catch (Exception e) {
			e.printStackTrace();
			sBitmap = null;
		}

		return sBitmap;
	}

}
