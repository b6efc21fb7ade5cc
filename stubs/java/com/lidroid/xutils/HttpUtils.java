// Working replacement of xUtils' HttpUtils for this app: GET requests and file downloads through
// HttpURLConnection from URL.openConnection() (so the JVM's proxy properties apply), run on
// background threads, with every RequestCallBack call posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_STEP = 64 * 1024;
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)", Pattern.CASE_INSENSITIVE);

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    /** Requests url and hands the response text to onSuccess; a status of 300 or more fails. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(url, method.name());
                int code = checkStatus(conn);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, out, 0, -1, null, null);
                }
                Matcher m = CHARSET.matcher(String.valueOf(conn.getContentType()));
                String result = out.toString(m.find() ? m.group(1) : "UTF-8");
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(code, result)));
            } catch (Exception e) {
                fail(main, callBack, e);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    /**
     * Saves url to target. With autoResume an existing file is continued from its length (a server
     * that has nothing more to send fails with "maybe the file has downloaded completely"); with
     * autoRename the file takes the name the server gives in Content-Disposition.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                File file = new File(target);
                long have = autoResume && file.isFile() ? file.length() : 0;
                conn = open(url, "GET");
                if (have > 0)
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                if (have > 0 && conn.getResponseCode() == 416)
                    throw new HttpException(416, "maybe the file has downloaded completely");
                int code = checkStatus(conn);
                if (code != 206)
                    have = 0;
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : have + length;
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null)
                    dir.mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                    copy(in, out, have, total, main, callBack);
                }
                Matcher m = FILE_NAME.matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
                if (autoRename && m.find()) {
                    File renamed = new File(dir, new File(m.group(1).trim()).getName());
                    if (file.renameTo(renamed))
                        file = renamed;
                }
                File result = file;
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(code, result)));
            } catch (Exception e) {
                fail(main, callBack, e);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        });
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static int checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300)
            throw new HttpException(code, conn.getResponseMessage());
        return code;
    }

    /** Copies in to out; with a callback, reports progress every PROGRESS_STEP bytes and at the end. */
    private static void copy(InputStream in, OutputStream out, long current, long total, Handler main,
                             RequestCallBack<?> callBack) throws IOException {
        byte[] buffer = new byte[8192];
        long reported = current;
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            current += n;
            if (callBack != null && current - reported >= PROGRESS_STEP) {
                reported = current;
                long now = current;
                main.post(() -> callBack.onLoading(total, now, false));
            }
        }
        if (callBack != null) {
            long now = current;
            main.post(() -> callBack.onLoading(total, now, false));
        }
    }

    private static void fail(Handler main, RequestCallBack<?> callBack, Exception e) {
        HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(0, e.toString());
        main.post(() -> callBack.onFailure(error, error.getMessage()));
    }
}
