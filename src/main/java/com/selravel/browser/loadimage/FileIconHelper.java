/*
 * Wraps one FileIconLoader in a lazily created singleton and gives callers a short way to show an
 * icon for a download URL on a view, or to fetch the Bitmap directly. setIcon clears the view,
 * cancels its pending request and asks the loader to show a cached image or queue a background
 * load. When the loader reports a finished view, any frame registered for that view is made
 * visible and the view, URL and type go to the registered IconLoadFinish callback.
 */
package com.selravel.browser.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.MyApp;

import java.util.HashMap;

public class FileIconHelper implements FileIconLoader.IconLoadFinishListener{

	private FileIconLoader mIconLoader;
	/**
	 * Static map from a view to a frame ImageView made visible once that view's icon finishes;
	 * entries are removed when shown and all are dropped by clear.
	 */
	private static HashMap<ImageView, ImageView> imageFrames = new HashMap<ImageView, ImageView>();
	
	private static FileIconHelper mInstance;
	private IconLoadFinish mCallBack;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; every later call
	 * returns the same helper and loader.
	 */
	public static synchronized FileIconHelper getInstance() {
		if (mInstance == null)
			mInstance = new FileIconHelper();
		return mInstance;
	}
	
	private FileIconHelper() {
		Context context = MyApp.getInstance().getApplicationContext();
		mIconLoader = new FileIconLoader(context, this);
	}
	
	public void setIconLoadCallback(IconLoadFinish iconloadCallback) {
		// Only one callback is kept; a later call replaces the earlier one, and null stops
		// notifications.
		mCallBack = iconloadCallback;
	}
	
	//加载图片
	public void setIcon(View fileImage, String downloadUrl) {
		setIcon(fileImage, 0, downloadUrl,false);
	}
	public void setIcon(ImageView fileImage, int type, String downloadUrl) {
		setIcon(fileImage, type, downloadUrl,false);
	}
	
	public void setIcon(ImageView fileImage,String downloadUrl,boolean corner) {
		setIcon(fileImage, 0, downloadUrl,corner);
	}
	/**
	 * Empty or null URLs are ignored and leave the view as it was. Otherwise the old image is
	 * cleared first so a reused view does not keep showing its previous icon, and the view's
	 * earlier request is cancelled so the loader holds at most one request per view.
	 */
	public void setIcon(View fileImage, final int type, final String downloadUrl,boolean corner) {
		if(!TextUtils.isEmpty(downloadUrl)) {
			if (fileImage instanceof ImageView)
				((ImageView)fileImage).setImageBitmap(null);
			else if (fileImage instanceof TextView)
				((TextView)fileImage).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mIconLoader.cancelRequest(fileImage);
			boolean loadCacheSuccess = mIconLoader.loadIcon(fileImage, type, downloadUrl,corner);
			if (!loadCacheSuccess) {
			}
		} 
	}
	
	//获取文件的Bitmap
	public Bitmap getIcon(String downloadUrl) {
		return getIcon(0, downloadUrl);
	}
	
	public Bitmap getIcon(int type, String downloadUrl) {
		return getIcon(type, downloadUrl,false);
	}
	
	public Bitmap getIcon(int type, String downloadUrl,boolean corner) {
		// Runs the asset, disk and network lookup synchronously on the calling thread without
		// using the loader cache, so it can block on a download.
		return TextUtils.isEmpty(downloadUrl)?null:mIconLoader.getImageThumbnail(type, downloadUrl,corner);
	}
	
	@Override
	public void onIconLoadFinished(View view, FileIconLoader.FileId fileId) {
		ImageView frame = imageFrames.get(view);
		if (frame != null) {
			frame.setVisibility(View.VISIBLE);
			imageFrames.remove(view);
		}
		onIconLoadFinish(view,fileId.downloadUrl,fileId.type);
	}
	
	private void onIconLoadFinish(View view ,String downloadUrl,int type) {
		if(mCallBack!=null) {
			mCallBack.onIconLoadFinish(view,downloadUrl, type);
		}
	}

	/**
	 * Also empties the loader's pending requests and shared bitmap cache, so later setIcon calls
	 * reload from assets, disk or network.
	 */
	public void clear() {
		imageFrames.clear();
		mIconLoader.clear();
	}
	
	public interface IconLoadFinish{
		public void onIconLoadFinish(View view,String url,int type);
        public void onIconLoadFailure(View view,String url,int type);
	}

}
