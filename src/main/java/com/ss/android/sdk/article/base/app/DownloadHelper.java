/*
 * Queues a file download with the Android system DownloadManager into the public Downloads folder,
 * and returns the manager's download id or -1 on any failure. The file name comes from the URL's
 * last path segment, with the caller's name or "default.apk" as fallbacks. APK mode forces an .apk
 * suffix and the package-archive MIME type. Caller headers are copied onto the request, roaming is
 * disallowed, and a toast can confirm the enqueue.
 */
package com.ss.android.sdk.article.base.app;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

@TargetApi(9)
public class DownloadHelper {

    /**
     * The API 11 notification call sits in its own class, which is only instantiated behind the
     * HONEYCOMB check in enqueueDownload.
     */
    @TargetApi(11)
    private static class NotificationVisibility {
        public void showInNotification(DownloadManager.Request request) {
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
    }

    public static long enqueueDownload(
            String url,
            String filename_arg,
            boolean forceApk,
            Context ctx,
            String mimeType,
            List<Header> headers,
            boolean toast) {
        // -1 is the failure value returned by every early exit and after any caught error.
        long id = -1;
        if (null == ctx) {
            return id;
        }
        DownloadManager manager;
        try {
            manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return id;
            }
        } catch (Exception e) {
            return id;
        }
        try {
            Uri uri = Uri.parse(url);
            String filename = uri.getLastPathSegment();
            if (StringUtils.isEmpty(filename)) {
                if (!StringUtils.isEmpty(filename_arg)) {
                    filename = filename_arg;
                } else if (forceApk) {
                    filename = "default.apk";
                } else {
                    return id;
                }
            }

            // The visible title prefers the caller's filename_arg even when the URL supplied the
            // file name.
            String title = filename_arg;
            if (StringUtils.isEmpty(title)) {
                title = filename;
            }
            DownloadManager.Request that = new DownloadManager.Request(uri);
            if (null != headers) {
                for (Header header : headers) {
                    that.addRequestHeader(header.getName(), header.getValue());
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new NotificationVisibility().showInNotification(that);
            }

            // With forceApk, "app" becomes "app.apk"; any name ending in .apk also overrides the
            // caller's mimeType, with or without forceApk.
            if (forceApk && !filename.endsWith(".apk")) {
                filename = filename + ".apk";
            }

            if (forceApk || filename.endsWith(".apk")) {
                mimeType = "application/vnd.android.package-archive";
            }

            if (!StringUtils.isEmpty(mimeType)) {
                that.setMimeType(mimeType);
            }

            that.setTitle(title);

            File destDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // A missing Downloads directory is created, and if that fails the method returns -1
            // before anything is enqueued.
            if (destDir != null && !destDir.exists()) {
                if (!destDir.mkdirs()) {
                    return -1;
                }
            }

            that.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            that.setAllowedOverRoaming(false);
            id = manager.enqueue(that);

            // The toast only appears after enqueue returned, since an exception jumps straight to
            // the catch.
            if (toast)
                ViewUtils2.showToast(ctx,
                        ResourcesId.inst().getId("string", "jrtt_toast_download_app"));
        } catch (Throwable e) {
            // Any Throwable from building or enqueuing the request is logged, and the id is reset
            // to -1.
            Logger.d("MyDownloadManager",
                    "add download task error:" + e);
            id = -1;
        }
        return id;
    }

}
