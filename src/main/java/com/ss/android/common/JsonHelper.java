package com.ss.android.common;

import org.json.JSONObject;

public class JsonHelper {
    /**
     * Reads a flag sent as true/false, 1/0 or "true"/"1".
     */
    public static boolean optBoolean(JSONObject json, String key, boolean def) {
        if (json == null || !json.has(key)) {
            return def;
        }
        Object v = json.opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return def;
    }
}
