package com.ss.android.common;

import org.json.JSONObject;

public class ApiResult {
    public static boolean isSuccess(JSONObject json) {
        return ApiThread.isApiSuccess(json);
    }
}
