/*
 * Callback that reports an outcome as a success flag, a numeric status and a message.
 */
package com.ss.android.sdk.article.base.account;

public interface MessageCallback {
    void onResult(boolean success, int status, String msg);
}
