package com.ss.android.sdk.article.base.model;

import com.ss.android.common.util.HashUtils;
import com.ss.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of the API: its uri (also the cache key), the urls to fetch it from and its size.
 * JSON form: {"uri", "url" or "url_list":[{"url"}...], "width", "height"}.
 */
public class ImageInfo {
    public final String mUri;
    /** The url_list array as JSON text, or null. */
    public final String mUrlList;
    public final String mKey;
    public int mWidth;
    public int mHeight;
    public boolean mIsGif;
    public boolean mDownloaded;

    public ImageInfo(String uri, String urlList) {
        this(uri, urlList, 0, 0);
    }

    public ImageInfo(String uri, String urlList, int width, int height) {
        this.mUri = uri;
        this.mUrlList = urlList;
        this.mWidth = width;
        this.mHeight = height;
        this.mKey = StringUtils.isEmpty(uri) ? null : HashUtils.hash(uri);
    }

    /** An image given by its own url (uri) and size; isGif marks it as a GIF. */
    public ImageInfo(String uri, String urlList, int width, int height, boolean isGif) {
        this(uri, urlList, width, height);
        this.mIsGif = isGif;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(getUrlFromImageInfo(this, false));
    }

    /**
     * The urls to try in order: the url list, then the uri when it is itself a url.
     */
    public List<String> getUrls() {
        List<String> urls = new ArrayList<>();
        if (!StringUtils.isEmpty(mUrlList)) {
            try {
                JSONArray array = new JSONArray(mUrlList);
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    String url = o instanceof JSONObject ? ((JSONObject) o).optString("url") : String.valueOf(o);
                    if (!StringUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        if (mUri != null && (mUri.startsWith("http://") || mUri.startsWith("https://"))) {
            urls.add(mUri);
        }
        return urls;
    }

    /**
     * The first url of the image, or "" when there is none. With last set, the last one.
     */
    public static String getUrlFromImageInfo(ImageInfo info, boolean last) {
        if (info == null) {
            return "";
        }
        List<String> urls = info.getUrls();
        if (urls.isEmpty()) {
            return "";
        }
        return last ? urls.get(urls.size() - 1) : urls.get(0);
    }

    /**
     * Null for a null object or one with neither uri nor url. isGif marks the image as a GIF when
     * the JSON does not say so itself.
     */
    public static ImageInfo fromJson(JSONObject json, boolean isGif) {
        if (json == null) {
            return null;
        }
        String uri = json.optString("uri");
        JSONArray urlList = json.optJSONArray("url_list");
        String url = json.optString("url");
        if (StringUtils.isEmpty(uri)) {
            uri = url;
        }
        if (StringUtils.isEmpty(uri)) {
            return null;
        }
        if (urlList == null && !StringUtils.isEmpty(url)) {
            urlList = new JSONArray().put(url);
        }
        ImageInfo info = new ImageInfo(uri, urlList == null ? null : urlList.toString(),
                json.optInt("width"), json.optInt("height"));
        info.mIsGif = json.optBoolean("is_gif", isGif);
        return info;
    }

    public static List<ImageInfo> parseImageList(JSONArray array, boolean isGif) {
        List<ImageInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = fromJson(array.optJSONObject(i), isGif);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uri", mUri);
        if (mUrlList != null) {
            json.put("url_list", new JSONArray(mUrlList));
        }
        json.put("width", mWidth);
        json.put("height", mHeight);
        return json;
    }
}
