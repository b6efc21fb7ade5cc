// Plain stand-in for the host service Umeng analytics: events are not sent anywhere (the app
// keeps its own record of them).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
