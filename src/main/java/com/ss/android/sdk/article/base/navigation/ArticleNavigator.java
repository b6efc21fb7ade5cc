package com.ss.android.sdk.article.base.navigation;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.ss.android.common.util.DownloadConfig;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.RequestQueue;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.model.HttpResponse2;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.model.Article;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The module's shared helpers for opening links and pages, error codes and page fetches.
 * Links are opened by intent: module links (sslocal://, snssdk13://, localsdk://) by the
 * activity of this app that declares their scheme (the URL router), web links by the module's
 * browser screen, other links by whatever app handles them.
 */
public class ArticleNavigator {
    private static final String TAG = "ArticleNavigator";
    private static final String BROWSER_ACTIVITY = "com.ss.android.sdk.article.base.activity.BrowserActivity";

    // ---- errors

    /**
     * Like {@link NetworkUtils#getErrorCode}, but 12 (no connection) whenever the device is
     * offline.
     */
    public static int getErrorCode(Context context, Throwable t) {
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            return 12;
        }
        return NetworkUtils.getErrorCode(t, null);
    }

    public static int getErrorStatus(Context context, Throwable t) {
        return getErrorCode(context, t);
    }

    /**
     * Server and unknown errors are worth a report; connection trouble on the device is not.
     */
    public static boolean isReportableError(int errorCode) {
        return errorCode == 15 || errorCode == 16 || errorCode == 17 || errorCode == 18 || errorCode == 19;
    }

    /**
     * The string resource that tells the user about an error code.
     */
    public static int getErrorMessage(int errorCode) {
        String name;
        switch (errorCode) {
            case 12: name = "jrtt_ss_error_no_connections"; break;
            case 13: name = "jrtt_ss_error_connect_timeout"; break;
            case 14: name = "jrtt_ss_error_network_timeout"; break;
            case 15: name = "jrtt_ss_error_network_error"; break;
            case 16: name = "jrtt_ss_error_server_error"; break;
            case 17: name = "jrtt_ss_error_api_error"; break;
            case 19: name = "jrtt_ss_error_service_unavailable"; break;
            default: name = "jrtt_ss_error_unknown"; break;
        }
        return ResourcesId.inst().getId("string", name);
    }

    // ---- urls

    public static boolean isValidUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Opens a module link, a web page or another app's link. False when nothing could open it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || StringUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (isValidUrl(url)) {
            Intent intent = new Intent().setClassName(context, BROWSER_ACTIVITY);
            intent.setData(uri);
            intent.putExtra("swipe_mode", 2);
            return startActivity(context, intent);
        }
        Intent own = new Intent(Intent.ACTION_VIEW, uri);
        own.setPackage(context.getPackageName());
        own.putExtra("is_from_self", true);
        if (PackageUtils.isIntentResolvable(context, own)) {
            return startActivity(context, own);
        }
        Intent other = new Intent(Intent.ACTION_VIEW, uri);
        if (PackageUtils.isIntentResolvable(context, other)) {
            other.putExtra("open_url", url);
            return startActivity(context, other);
        }
        return false;
    }

    private static boolean startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger.w(TAG, "cannot start " + intent + " " + e);
            return false;
        }
    }

    public static boolean open(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openUri(Context context, String url) {
        return openUrl(context, url);
    }

    /**
     * Opens an app's link; appName is only for the log.
     */
    public static boolean openByUrl(Context context, String url, String appName) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        boolean opened = openUrl(context, url);
        if (!opened && Logger.debug()) {
            Logger.d(TAG, "cannot open " + appName + " link " + url);
        }
        return opened;
    }

    /**
     * Opens the tip's own link, or else its web page.
     */
    public static boolean openTipsUrl(Context context, String openUrl, String webUrl) {
        if (!StringUtils.isEmpty(openUrl) && openUrl(context, openUrl)) {
            return true;
        }
        if (isValidUrl(webUrl)) {
            openWebPage(webUrl, null, context, true, null);
            return true;
        }
        return false;
    }

    /**
     * Whether the app is installed.
     */
    public static boolean checkApp(Context context, String packageName, String appName) {
        return PackageUtils.isAppInstalled(context, packageName);
    }

    public static boolean canOpenWithApp(Context context, String packageName, String url) {
        if (!PackageUtils.isAppInstalled(context, packageName) || StringUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        return PackageUtils.isIntentResolvable(context, intent);
    }

    public static boolean canOpenSchema(Context context, String packageName, String schema) {
        return canOpenWithApp(context, packageName, schema);
    }

    /**
     * Opens a web page in the module's browser screen.
     */
    public static void openWebPage(String url, String title, Context context, boolean swipe, JSONObject extJson) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, BROWSER_ACTIVITY);
        intent.setData(Uri.parse(url));
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (swipe) {
            intent.putExtra("swipe_mode", 2);
        }
        if (extJson != null) {
            intent.putExtra("gd_ext_json", extJson.toString());
        }
        startActivity(context, intent);
    }

    // ---- ad tracking: there is no ad service, so track urls are only logged

    public static void sendTrackUrl(String url, Context context, boolean isClick) {
        if (!StringUtils.isEmpty(url) && Logger.debug()) {
            Logger.d(TAG, (isClick ? "click" : "show") + " track " + url);
        }
    }

    public static void sendTrackUrls(List<String> urls, Context context) {
        sendAdTrackUrls(urls, context, false);
    }

    public static void sendAdTrack(String url, Context context) {
        sendTrackUrl(url, context, true);
    }

    public static void sendAdTrackUrls(List<String> urls, Context context, boolean isClick) {
        if (urls != null) {
            for (String url : urls) {
                sendTrackUrl(url, context, isClick);
            }
        }
    }

    // ---- misc

    public static ProgressDialog createProgressDialog(Context context, boolean nightMode) {
        ProgressDialog dialog = new ProgressDialog(context, nightMode
                ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The items of from that to does not hold yet, in from's order.
     */
    public static <T> List<T> diff(List<T> to, List<T> from) {
        List<T> added = new ArrayList<>();
        if (from != null) {
            for (T item : from) {
                if (item != null && (to == null || !to.contains(item)) && !added.contains(item)) {
                    added.add(item);
                }
            }
        }
        return added;
    }

    /**
     * GETs a page with the given headers, following redirects, and keeps at most maxLength bytes
     * of it. Null when the page could not be reached.
     */
    public static HttpResponse2 fetch(String url, int maxLength, List<Header> headers) {
        HttpResponse2 resp = new HttpResponse2();
        resp.url = url;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            if (headers != null) {
                for (Header h : headers) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            resp.statusCode = conn.getResponseCode();
            String finalUrl = conn.getURL().toString();
            if (!finalUrl.equals(url)) {
                resp.redirectUrl = finalUrl;
            }
            resp.contentType = conn.getContentType();
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                resp.body = NetworkUtils.readBody(conn, maxLength);
            }
            return resp;
        } catch (IOException e) {
            Logger.w(TAG, "fetch failed " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // feed

    /**
     * Downloads the image (its url list, then its uri) into tmpPath inside dir and renames it to
     * finalPath when complete. maxLength limits the size (-1: none); progress hears the image's
     * key; a stopped config ends the download. True when finalPath holds the image.
     */
    public static boolean downloadImage(Context context, int maxLength, String uri, String urlList, String dir,
                                        String tmpPath, String finalPath, RequestQueue<String> progress,
                                        DownloadConfig config) {
        ImageInfo info = new ImageInfo(uri, urlList);
        new File(dir).mkdirs();
        for (String url : info.getUrls()) {
            if (config != null && config.isCanceled()) {
                return false;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    continue;
                }
                int total = conn.getContentLength();
                File tmp = new File(tmpPath);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    int done = 0;
                    while ((n = in.read(buf)) > 0) {
                        if ((config != null && config.isCanceled()) || (maxLength > 0 && done + n > maxLength)) {
                            throw new IOException("download stopped");
                        }
                        out.write(buf, 0, n);
                        done += n;
                        if (progress != null && total > 0) {
                            progress.onProgress(info.mKey, done * 100 / total);
                        }
                    }
                }
                if (tmp.renameTo(new File(finalPath))) {
                    return true;
                }
            } catch (IOException e) {
                Logger.w(TAG, "image download failed " + url + " " + e);
                new File(tmpPath).delete();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return false;
    }

    /** Opens the article: its own link, else its detail page through the app's router. */
    public static boolean openArticle(Context context, Article article) {
        if (article == null) {
            return false;
        }
        if (!StringUtils.isEmpty(article.mOpenUrl) && openUrl(context, article.mOpenUrl)) {
            return true;
        }
        return openUrl(context, "sslocal://detail?item_id=" + article.mItemId + "&groupid=" + article.mGroupId
                + "&aggr_type=" + article.mAggrType);
    }

    // detail: URL tests and web view calls of the article page

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A page of the web, as an article's own page is (not a local or inline page). */
    public static boolean isArticleUrl(String url) {
        return isHttpUrl(url);
    }

    /** The same page: equal once any #fragment is dropped. */
    public static boolean isSameUrl(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        int i = a.indexOf('#');
        int j = b.indexOf('#');
        return (i < 0 ? a : a.substring(0, i)).equals(j < 0 ? b : b.substring(0, j));
    }

    public static void loadUrl(String url, WebView webView) {
        if (webView != null && !StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Logs which page a web view shows, under the caller's tag. */
    public static void log(WebView webView, String tag, String type) {
        if (webView != null && Logger.debug()) {
            Logger.d(tag, type + " " + webView.getUrl());
        }
    }

    /**
     * Hands a file the page offers for download to the system's download manager (with the
     * page's cookie, shown in the notifications) and logs it with the page's ad data.
     */
    public static void startDownload(Context context, ArticleHost host, String url, String mimeType,
                                     String contentDisposition, String cookie, long contentLength,
                                     JSONObject adJson, Object extra) {
        if (context == null || !isHttpUrl(url)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (!StringUtils.isEmpty(mimeType)) {
            request.setMimeType(mimeType);
        }
        if (!StringUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);
        EventLogger.onEvent(context, "detail", "download", 0L, contentLength, adJson);
    }
}
