package com.ss.android.common;

import org.json.JSONObject;

/**
 * {@link ApiThread} with the parsing helpers of list requests.
 */
public abstract class BaseApiThread extends ApiThread {
    public BaseApiThread(Priority priority) {
        super(priority);
    }

    public BaseApiThread(String name, Priority priority) {
        super(name, priority);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean def) {
        return JsonHelper.optBoolean(json, key, def);
    }

    public static boolean parseHasMore(JSONObject json, boolean def) {
        return JsonHelper.optBoolean(json, "has_more", def);
    }
}
