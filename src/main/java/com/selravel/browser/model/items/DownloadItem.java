package com.selravel.browser.model.items;

import android.content.Context;
import android.text.TextUtils;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.download.NotificationManager;
import com.selravel.browser.events.EventConstants;
import com.selravel.browser.events.EventController;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.UrlUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One web download: it runs on a background thread into Constants.DOWNLOADPATH under the name
 * plus ".tmp", resumes from the bytes already there, and on success renames the file, records
 * the finished row and fires EVT_DOWNLOAD_ON_FINISHED (also fired on failure, with an error
 * message).
 */
public class DownloadItem {
	/** Pause is 0: DownloadProviderWrapper.queryUnfinishDownloadIsPause reads staus 0 as paused. */
	public static final int STATUS_PAUSE = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_WAIT = 2;
	public static final int STATUS_FAIL = 3;
	/** Key (app preferences) of the flag that a finished download is not seen yet. */
	public static final String HAS_NEW_DOWNLOADED_TASK = "HAS_NEW_DOWNLOADED_TASK";

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private Context mContext;
	private String mUrl;
	private String mFileName;
	private String mPackageName;
	private String mFileLength;
	private String mFinish_time;
	private String mErrorMessage;
	private int mId;
	private int mProgress;
	private long mReadLength;
	private boolean mConnection = true;
	private DownloadRunnable mRunnable;
	private Future<?> mFuture;
	private NotificationManager mNotification;
	/** One transfer at a time writes the file: a resumed run waits for the paused one to stop. */
	private final Object mFileLock = new Object();

	public int staus = STATUS_WAIT;
	public int type;
	/** Bytes on disk, and bytes per second of the running transfer. */
	public long completed;
	public long speed;
	public String filePath;

	public DownloadItem() {
	}

	public DownloadItem(Context context, String url) {
		mContext = context.getApplicationContext();
		mUrl = url;
		mFileName = UrlUtils.getFileNameFromUrl(url);
		mFileLength = mContext.getString(R.string.calculating);
	}

	public String getUrl() {
		return mUrl;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String url) {
		mUrl = url;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	/** Size in MB as text ("12.34"), or the "calculating" text before the server says. */
	public String getmFileLength() {
		return mFileLength;
	}

	public void setmFileLength(String fileLength) {
		mFileLength = fileLength;
	}

	public String getFinish_time() {
		return mFinish_time;
	}

	public void setFinish_time(String finish_time) {
		mFinish_time = finish_time;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setmProgress(int progress) {
		mProgress = progress;
	}

	public long getmReadLength() {
		return mReadLength;
	}

	public void setmReadLength(long readLength) {
		mReadLength = readLength;
		completed = readLength;
	}

	public int isStaus() {
		return staus;
	}

	public void setStaus(int status) {
		staus = status;
	}

	/** null while the download succeeds or runs. */
	public String getErrorMessage() {
		return mErrorMessage;
	}

	/** false makes the next start drop the bytes already fetched. */
	public void setConnection(boolean connection) {
		mConnection = connection;
	}

	/** Set while the transfer runs or is queued. */
	public Future<?> getFuture() {
		return mFuture;
	}

	public DownloadRunnable getRunable() {
		return mRunnable;
	}

	private File tmpFile() {
		return new File(Constants.DOWNLOADPATH + mFileName + ".tmp");
	}

	public synchronized void startDownload() {
		if (mFuture != null) {
			return;
		}
		mErrorMessage = null;
		staus = STATUS_DOWNLOADING;
		synchronized (Controller.lock) {
			Controller.getInstance().downLoadingMap.put(mUrl, this);
		}
		mRunnable = new DownloadRunnable();
		mFuture = sExecutor.submit(mRunnable);
		EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_START, this);
	}

	/** Stops for a network change; the item stays listed as running and resumes on Wi-Fi. */
	public synchronized void pause() {
		if (mRunnable != null) {
			mRunnable.myPause();
		}
		staus = STATUS_PAUSE;
		mFuture = null;
	}

	/** Stops at the user's wish. */
	public synchronized void pauseDownLoad() {
		pause();
		Controller.getInstance().removeDownLoadingItem(this);
	}

	/** Stops and drops the partial file. */
	public synchronized void abortDownload() {
		pause();
		tmpFile().delete();
	}

	public synchronized void reDownLoad() {
		abortDownload();
		mConnection = false;
		startDownload();
	}

	public void cancleNotification() {
		if (mNotification != null) {
			mNotification.cancel();
		}
	}

	private void fireProgress() {
		EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_PROGRESS, this);
	}

	public class DownloadRunnable implements Runnable {
		private volatile boolean mPaused;

		public void myPause() {
			mPaused = true;
		}

		@Override
		public void run() {
			synchronized (mFileLock) {
				if (!mPaused) {
					transfer();
				}
			}
		}

		private void transfer() {
			HttpURLConnection conn = null;
			File tmp = tmpFile();
			try {
				new File(Constants.DOWNLOADPATH).mkdirs();
				if (!mConnection) {
					tmp.delete();
					mConnection = true;
				}
				long start = tmp.length();
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new java.io.IOException("HTTP " + code);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					start = 0;
				}
				long total = conn.getContentLengthLong();
				if (total >= 0) {
					total += start;
					mFileLength = String.format(java.util.Locale.US, "%.2f", total / 1048576f);
				}
				if (mNotification == null) {
					mNotification = new NotificationManager(mContext, mUrl.hashCode(), mFileName);
				}
				RandomAccessFile out = new RandomAccessFile(tmp, "rw");
				InputStream in = conn.getInputStream();
				try {
					out.setLength(start);
					out.seek(start);
					byte[] buf = new byte[8192];
					long done = start, mark = System.currentTimeMillis(), markBytes = done;
					int n;
					while (!mPaused && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						mReadLength = completed = done;
						long now = System.currentTimeMillis();
						if (now - mark >= 500) {
							speed = (done - markBytes) * 1000 / (now - mark);
							mark = now;
							markBytes = done;
							if (total > 0) {
								mProgress = (int) (done * 100 / total);
							}
							mNotification.showProgress(mProgress);
							fireProgress();
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (mPaused) {
					return;
				}
				finished(tmp);
			} catch (Exception e) {
				if (!mPaused) {
					failed(e);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void finished(File tmp) {
			File file = new File(Constants.DOWNLOADPATH + mFileName);
			tmp.renameTo(file);
			filePath = file.getAbsolutePath();
			mProgress = 100;
			mFileLength = String.format(java.util.Locale.US, "%.2f", file.length() / 1048576f);
			synchronized (DownloadItem.this) {
				mFuture = null;
			}
			Controller.getInstance().removeDownloadItem(DownloadItem.this);
			Controller.getInstance().removeDownLoadingItem(DownloadItem.this);
			DownloadProviderWrapper.deleteUnfinishDownload(mContext.getContentResolver(), DownloadItem.this);
			DownloadProviderWrapper.insertDownload(mContext.getContentResolver(), DownloadItem.this);
			mNotification.showFinished(file);
			EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_FINISHED, DownloadItem.this);
		}

		private void failed(Exception e) {
			mErrorMessage = TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
			synchronized (DownloadItem.this) {
				staus = STATUS_FAIL;
				mFuture = null;
			}
			Controller.getInstance().removeDownLoadingItem(DownloadItem.this);
			DownloadProviderWrapper.updateUnfinishDownloadProgress(mContext.getContentResolver(), DownloadItem.this);
			cancleNotification();
			EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_FINISHED, DownloadItem.this);
		}
	}
}
