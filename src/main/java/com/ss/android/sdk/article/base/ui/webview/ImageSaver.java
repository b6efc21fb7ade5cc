package com.ss.android.sdk.article.base.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.common.util.HashUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves an image of a page into a folder on a background thread and tells the media scanner.
 */
public class ImageSaver {
    public static void saveImage(final Context context, final String url, final String dir, final String userAgent,
                                 final String referer, final String fileName, final Runnable onDone) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("save-image") {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    File folder = new File(dir);
                    folder.mkdirs();
                    File out = new File(folder, StringUtils.isEmpty(fileName) ? HashUtils.hash(url) + ".jpg" : fileName);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (userAgent != null) {
                        conn.setRequestProperty("User-Agent", userAgent);
                    }
                    if (referer != null) {
                        conn.setRequestProperty("Referer", referer);
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
                    ok = true;
                } catch (Exception e) {
                    Logger.w("ImageSaver", "save failed: " + e);
                }
                final boolean saved = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils2.showToast(app, ResourcesId.inst().getId("string",
                                saved ? "jrtt_toast_save_image_ok" : "jrtt_toast_save_image_fail"));
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
            }
        }.start();
    }
}
