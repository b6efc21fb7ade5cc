// Plain stand-in for the host service Umeng push: it never registers, so no registration id and
// no message arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setMessageChannel(String channel) {
    }

    public void enable() {
    }

    /** No registration takes place, so callback is never called. */
    public void enable(IUmengRegisterCallback callback) {
    }

    public void onAppStart() {
    }
}
