package com.selravel.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named file cache: one folder per name under the cache dir, one file per key.
 */
public class ACache {
	private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();
	private final File mDir;
	private final Context mContext;

	private ACache(Context context, File dir) {
		mContext = context.getApplicationContext();
		mDir = dir;
		mDir.mkdirs();
	}

	public static synchronized ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		ACache cache = sInstances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(context, dir);
			sInstances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File file(String key) {
		return new File(mDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public void put(String key, Bitmap value) {
		if (value == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Null when nothing is stored under the key or it cannot be read back.
	 */
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public Bitmap getAsBitmap(String key) {
		File f = file(key);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public Drawable getAsDrawable(String key) {
		Bitmap bitmap = getAsBitmap(key);
		return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
