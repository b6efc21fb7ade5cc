package com.ss.android.sdk.article.base.model;

import com.ss.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ad track urls come as one url or as an array of urls; both are kept as a list and as the JSON
 * text of an array, the form the cache stores.
 */
public class TrackUrlUtils {
    /**
     * Reads a url or an array of urls; out[0] gets the array's JSON text (null when there is no
     * url). Returns null when there is no url.
     */
    public static List<String> parseUrlList(Object value, String[] out) {
        List<String> urls = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (!StringUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        } else if (value instanceof String && !StringUtils.isEmpty((String) value)) {
            urls.add((String) value);
        }
        if (out != null && out.length > 0) {
            out[0] = urls.isEmpty() ? null : new JSONArray(urls).toString();
        }
        return urls.isEmpty() ? null : urls;
    }

    /**
     * Reads back the JSON text written by parseUrlList (or a single url).
     */
    public static List<String> parseUrlList(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return parseUrlList(new JSONArray(json), null);
        } catch (JSONException e) {
            return parseUrlList((Object) json, null);
        }
    }
}
