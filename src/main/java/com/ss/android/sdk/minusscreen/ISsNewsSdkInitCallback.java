/*
 * Notification that notifyInitComplete fires once the SDK singleton exists.
 */
package com.ss.android.sdk.minusscreen;

public interface ISsNewsSdkInitCallback {
    void sdkInitComplete();
}
