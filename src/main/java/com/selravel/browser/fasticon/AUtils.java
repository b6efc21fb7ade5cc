package com.selravel.browser.fasticon;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a url on a background thread into a memory cache (read back by ImageUtils) and answers on
 * the main thread. A failed fetch answers with null bytes.
 */
public class AUtils {

	public interface Callback {
		boolean isCancelled(String url);

		void response(String url, byte[] result);
	}

	static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** tries: how many times the fetch is attempted before it gives up. */
	public static void getAsync(final int tries, final String url, final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			public void run() {
				byte[] bytes = CACHE.get(String.valueOf(url));
				for (int i = 0; bytes == null && i < tries && !callback.isCancelled(url); i++) {
					bytes = fetch(url);
				}
				if (bytes != null) {
					CACHE.put(url, bytes);
				}
				final byte[] result = bytes;
				main.post(new Runnable() {
					public void run() {
						if (!callback.isCancelled(url)) {
							callback.response(url, result);
						}
					}
				});
			}
		});
	}

	private static byte[] fetch(String url) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
