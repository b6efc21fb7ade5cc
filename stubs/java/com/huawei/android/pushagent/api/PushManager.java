// Plain stand-in for the host service Huawei push: no token is requested and no tags are sent,
// so PushEventReceiver hears nothing.
package com.huawei.android.pushagent.api;

import android.content.Context;

import java.util.Map;

public class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }

    public static void setTags(Context context, Map<String, String> tags) {
    }
}
