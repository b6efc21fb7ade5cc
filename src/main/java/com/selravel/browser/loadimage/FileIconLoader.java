/*
 * Loads icons for download URLs into ImageViews or TextViews, backed by a static cache of
 * soft-referenced bitmaps keyed by type, URL and corner flag. loadIcon shows a cached bitmap at
 * once, or records the view in mPendingRequests and posts a request to the main-thread handler,
 * which starts one LoaderThread and signals it. The loader thread fills each NEEDED cache entry
 * from an asset, a cached file or a download, then posts MESSAGE_ICON_LOADED back, where
 * processLoadedIcons applies the bitmaps and notifies the listener. Views still unresolved trigger
 * another round, and pause holds back new rounds until resume.
 */
package com.selravel.browser.loadimage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.MyApp;
import com.selravel.browser.net.HttpController;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

//加载文件图标
public class FileIconLoader implements Handler.Callback {
	
	private static final int MESSAGE_REQUEST_LOADING = 1;
	private static final int MESSAGE_ICON_LOADED = 2;

	private static final String LOADER_THREAD_NAME = "FileIconLoader";
	//暂存图标的ImageView 对应的Image的参数
	private final ConcurrentHashMap<View, FileId> mPendingRequests = new ConcurrentHashMap<View, FileId>();

	private final Context mContext;
	private Handler mMainThreadHandler;
	private LoaderThread mLoaderThread;

	/**
	 * Set while a MESSAGE_REQUEST_LOADING is queued, so many loadIcon calls post only one request
	 * until the main thread handles it.
	 */
	private boolean mLoadingRequested;
	/**
	 * While true, no loading round starts and loaded results are not applied to views; resume
	 * restarts pending work.
	 */
	private boolean mPaused;
	private IconLoadFinishListener iconLoadListener;
	
	public static class FileId {
		public int type;
		public String downloadUrl;
		public boolean corner;
		public FileId(int type, String downloadUrl,boolean corner) {
			this.type = type;
			this.downloadUrl = downloadUrl;
			this.corner = corner;
		}
	}
	
	public FileIconLoader(Context context,IconLoadFinishListener l) {
		mContext = context;
		iconLoadListener = l;
		// Bound to the main looper with this object as callback, so handleMessage below runs on
		// the UI thread whatever thread sends.
		mMainThreadHandler = new Handler(mContext.getMainLooper(), this);
	}
	//加载图标，fileImage为显示的ImageView ，参数。如果加载成功 则显示
	public boolean loadIcon(View fileImage, 
			int type, String downloadUrl,boolean corner) {
		// On a cache hit the view is shown and the listener called synchronously; otherwise the
		// view's request replaces any earlier one and a round is requested unless paused.
		boolean loaded = loadCachedIcon(fileImage, type, downloadUrl,corner);
		if (loaded) {
			mPendingRequests.remove(fileImage);
			iconLoadListener.onIconLoadFinished(fileImage, new FileId(type, downloadUrl,corner));
		} else {
			FileId p = new FileId(type, downloadUrl, corner);
			mPendingRequests.put(fileImage, p);
			if (!mPaused) {
				requestLoading();
			}
		}
		return loaded;
	}
	//取消图片的加载
	public void cancelRequest(View view) {
		mPendingRequests.remove(view);
	}
	//加载图标的引用。状态为已经加载
	private boolean loadCachedIcon(View fileImage, int type, String downloadUrl,boolean corner) {
		// Returns true when the view received a bitmap, or when a LOADED entry holds no bitmap,
		// which counts as finished and leaves the view empty. A missing entry is created, and
		// every other case (NEEDED, LOADING, or a bitmap the garbage collector reclaimed) is
		// marked NEEDED for the loader thread. Example: a cleared soft reference makes
		// setImageView return false, so the entry returns to NEEDED and is reloaded.
		boolean loaded = true;
		ImageHolder imageHolder;
		imageHolder = mImageCache.get(getImageCacheKey(type, downloadUrl,corner));

		if (imageHolder == null) {
			//如果没有，则创建
			imageHolder = new ImageHolder();
			mImageCache.put(getImageCacheKey(type, downloadUrl,corner), imageHolder);
		} else if (imageHolder.state == ImageHolder.LOADED){
			if (imageHolder.isNull()) {
				return loaded;
			}
			
			loaded = imageHolder.setImageView(fileImage);
			if (loaded)
				return true;
		}
		
		imageHolder.state = ImageHolder.NEEDED;
		return false;
	}
	
	/**
	 * Static, so every loader instance shares it until clear; concurrent because both the main
	 * thread and the loader thread read and write it.
	 */
	private final static ConcurrentHashMap<String,ImageHolder> mImageCache = new ConcurrentHashMap<String, ImageHolder>();
	
	public Bitmap getBitmapByKey(int type, String downloadUrl,boolean corner) {
		ImageHolder holder = mImageCache.get(getImageCacheKey(type, downloadUrl,corner));
		
		// Returns null both when no entry exists and when the soft reference was cleared.
		if (holder != null && holder.bitmapRef != null)
			return holder.bitmapRef.get();
		else
			return null;
	}
	//获取图片的唯一标识
	private String getImageCacheKey(int type, String downloadUrl,boolean corner) {
		// Example: type 0, URL "a.png", corner true gives "0_a.png_true"; the same URL with
		// another type or corner flag is a separate entry.
		return type+"_"+downloadUrl+"_"+corner;
	}
	
	private class LoaderThread extends HandlerThread implements Handler.Callback {
		private Handler mLoaderThreadHandler;

		public LoaderThread() {
			super(LOADER_THREAD_NAME);
		}

		public void requestLoading() {
			// Created lazily because getLooper waits until the started thread has prepared its
			// looper; this runs only after start.
			if (mLoaderThreadHandler == null) {
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			mLoaderThreadHandler.sendEmptyMessage(0);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Each round scans all pending requests, and only NEEDED entries are loaded, so a URL
			// shown in several views is fetched once per round. A failed load still ends as LOADED
			// with no bitmap.
			for (FileId id:mPendingRequests.values()) {
				ImageHolder holder = mImageCache.get(getImageCacheKey(id.type,id.downloadUrl,id.corner));
				
				if (holder != null){
					if(holder.state == ImageHolder.NEEDED) {
						holder.state = ImageHolder.LOADING;
						//获取Icon的图标
						Bitmap icon = getImageThumbnail(id.type, id.downloadUrl,id.corner);
						
						holder.setImage(icon);
						holder.state = ImageHolder.LOADED;
						mImageCache.put(getImageCacheKey(id.type, id.downloadUrl,id.corner), holder);
					}
				}
			}
			// Sent even when nothing was loaded, so the main thread rechecks every pending view.
			mMainThreadHandler.sendEmptyMessage(MESSAGE_ICON_LOADED);
			return true;
		}
	}
	
	/**
	 * A later round creates a fresh thread, but mPaused stays true until resume is called.
	 */
	public void stop() {
		pause();
		if (mLoaderThread != null) {
			mLoaderThread.quit();
			mLoaderThread = null;
		}
		clear();
	}

	public void clear() {
		mPendingRequests.clear();
		mImageCache.clear();
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}
	
	private void requestLoading() {
		if (!mLoadingRequested) {
			mLoadingRequested = true;
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING: {
			// Cleared first so requests arriving after this point post a new message.
			mLoadingRequested = false;
			if (!mPaused) {
				if (mLoaderThread == null) {
					mLoaderThread = new LoaderThread();
					mLoaderThread.start();
				}
				mLoaderThread.requestLoading();
			}
			return true;
		}

		case MESSAGE_ICON_LOADED: {
			// While paused, results stay in the cache and views stay pending; resume starts a new
			// round that then applies them.
			if (!mPaused) {
				processLoadedIcons();
			}
			return true;
		}
		}
		return false;
	}

	private void processLoadedIcons() {
		// The key set iterator supports remove, so finished views are dropped during the scan.
		Iterator<View> iterator = mPendingRequests.keySet().iterator();
		while (iterator.hasNext()) {
			View view = iterator.next();
			FileId fileId = mPendingRequests.get(view);
			//如果图片加载成功
			boolean loaded = loadCachedIcon(view, fileId.type, fileId.downloadUrl, fileId.corner);
			if (loaded) {
				iterator.remove();
				iconLoadListener.onIconLoadFinished(view,fileId);
			}
		}
		
		// Views still pending, for example because a reclaimed bitmap put their entry back to
		// NEEDED, start another round, so rounds repeat until all pending views resolve.
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}

	public interface IconLoadFinishListener{
		public void onIconLoadFinished(View view,FileId fileId);
	}

	/**
	 * Per-key state: NEEDED, then LOADING on the loader thread, then LOADED; the bitmap is held
	 * softly so the garbage collector can free it under memory pressure.
	 */
	private static class ImageHolder {
        public static final int NEEDED = 0;
        public static final int LOADING = 1;
        public static final int LOADED = 2;
        int state;
        SoftReference<Bitmap> bitmapRef;
        
        public boolean setImageView(View v) {
        	// Expects bitmapRef to be non-null; loadCachedIcon checks isNull before calling.
        	if (bitmapRef.get() == null) return false;
        	if (v instanceof ImageView) {
        		((ImageView)v).setImageBitmap(bitmapRef.get());
        	} else if (v instanceof TextView) {
        		((TextView)v).setCompoundDrawablesWithIntrinsicBounds(
        				new BitmapDrawable(bitmapRef.get()), null, null, null);
        	}
        	return true;
        }
        
        public boolean isNull() {
        	return bitmapRef == null;
        }
        
        public void setImage(Object image) {
        	bitmapRef = image == null ? null : 
        			new SoftReference<Bitmap>((Bitmap)image);
        }
    }
	
	
	/**
	 * Looks in order at a bundled asset under images/ named by the URL-encoded URL, then a file of
	 * that name in the app image cache directory, then downloads into that directory. A cached
	 * file that fails to decode is downloaded again. Example: "a b.png" is encoded to the name
	 * "a+b.png".
	 */
	public Bitmap getImageThumbnail(int type, String downloadUrl,boolean corner) {
		Bitmap bit = null;
		bit = getImageFromAssetsFile("images/"+URLEncoder.encode(downloadUrl));
		if (bit != null) {
			return bit;
		}
		File sFile = new File(
				MyApp.getInstance().getImageCacheDir() + File.separator + URLEncoder.encode(downloadUrl));
		if (sFile != null && sFile.exists()) {
			bit = decodeImage(type, sFile.getPath(), corner);
			if (bit == null) {
				bit = downloadThumbnail(type, downloadUrl,corner);
			}
		} else {
			bit = downloadThumbnail(type, downloadUrl,corner);
		}
		return bit;
	}

	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = MyApp.getInstance().getApplicationContext().getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			// A missing asset throws and is logged, leaving null so the caller falls back to disk
			// and network.
			e.printStackTrace();
		}

		return image;
	}
	
	private Bitmap downloadThumbnail(int type, String downloadUrl,boolean corner) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(downloadUrl)) {
			// Blocks on the network; on success the bitmap is decoded from the same cache path
			// getImageThumbnail checks.
			boolean downloadSuccess = HttpController.getInstance().downloadThumbnail(downloadUrl);
			if (downloadSuccess) {
				String path = MyApp.getInstance().getImageCacheDir()
						+ File.separator + URLEncoder.encode(downloadUrl);
				bitmap = decodeImage(type, path, corner);
			} else {
				bitmap = null;
			}
		}

		return bitmap;
	}
	
	
	
	private Bitmap decodeImage(int type, String path, boolean corner) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the decode is tried once more; a second failure gives null,
			// which callers treat as no image.
			try {
				bitmap = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError e2) {
				bitmap = null;
			}
		}

		return bitmap;
	}
	
	
	
}
